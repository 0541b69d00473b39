/*
 * Application entry point: on creation it hands a new bluetooth application manager to
 * ApplicationManagerUtils, runs BaseApplication and AppConfig setup only in the process whose name
 * equals the package name, then stores itself as the static instance and registers for XGPush. A
 * network-thread task then marks shared-content flags in BaseApplication. It sets the flags for
 * UPC 4, 5 and 7 one by one when the server reports them shared, or all three together when the
 * last stored splash message has no receive date or is more than a week old. onTerminate tears
 * down the RFCOMM and audio controller singletons.
 */
package com.tencent.qrobotmini.app;

import android.app.ActivityManager;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.qr.client.QRResult;
import com.garbelia.audio.controller.MiniAudioController;
import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.qrobotmini.app_init.ApplicationManagerUtils;
import com.tencent.qrobotmini.app_init.BuletoothApplicationManager;
import com.tencent.qrobotmini.app_init.IBuletoothApplicationManager;
import com.tencent.qrobotmini.push.SplashDAO;
import com.tencent.qrobotmini.push.SplashMessage;
import com.tencent.qrobotmini.utils.LogUtility;

import java.util.List;

public class BaseRealApplication extends Application {
	private static final String TAG = "BaseRealApplication";

	private static BaseRealApplication instance = null;

	/**
	 * Assigned on every onCreate, before the process check, so each process that creates this
	 * Application gets its own manager.
	 */
	private static IBuletoothApplicationManager mBuleoothApplication = null;

	@Override
	public void onCreate() {

		LogUtility.timePerfStart("FirstLaunch");

		super.onCreate();

		mBuleoothApplication = new BuletoothApplicationManager();
		mBuleoothApplication.setApplication(this);

		ApplicationManagerUtils.setApplication(mBuleoothApplication);

		// Finds this process's entry by pid to learn its name; a process whose name differs from
		// the package name, such as a ":remote" child, skips BaseApplication and AppConfig setup.
		int pid = android.os.Process.myPid();
		LogUtility.d(TAG, "-->pid = " + pid);
		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid != pid) {
				continue;
			}
			String currentProcName = appProcess.processName;

			// 只在主进程中初始化
			if (currentProcName.equals(getPackageName())) {
				BaseApplication.getInstance().onCreate(this);
				AppConfig.init(this);
				break;
			}
		}

		// getRealApplication returns null until this line runs, including during the main-process
		// setup above.
		instance = this;

		// Runs in every process, not only the main one; success only logs the token and reads the
		// cached register info, failure only logs a warning.
		XGPushManager.registerPush(this.getApplicationContext(), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {

				Log.d(TAG, "Register XGPush Succ. token:" + data);
				CacheManager.getRegisterInfo(getApplicationContext());
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.w(TAG, "Register XGPush Succ Fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);

			}
		});
		WebServerManager.getInstance();
		ThreadManager.executeOnNetWorkThread(new Runnable() {

			@Override
			public void run() {
				// A check counts only when the result is non-null, isRet() is true and its result
				// prints as exactly "true"; then getUPCToName(4), which is "ZQ", is marked shared.
				// A false or failed check leaves the flag unchanged.
				QRResult result = WebServerManager.getInstance().isShare(Integer.valueOf("4"));
				if (result != null && result.isRet() && result.getResult().toString().equals("true")) {
					String mName = SharedInfoHandler.getUPCToName(4);
					BaseApplication.setShared(mName, true);
				}
				QRResult result2 = WebServerManager.getInstance().isShare(Integer.valueOf("5"));
				if (result2 != null && result2.isRet() && result2.getResult().toString().equals("true")) {
					String mName = SharedInfoHandler.getUPCToName(5);
					BaseApplication.setShared(mName, true);
				}
				QRResult result3 = WebServerManager.getInstance().isShare(Integer.valueOf("7"));
				if (result3 != null && result3.isRet() && result3.getResult().toString().equals("true")) {
					String mName = SharedInfoHandler.getUPCToName(7);
					BaseApplication.setShared(mName, true);
				}

				// The last element of the list from findAll decides the fallback; with no stored
				// messages nothing more changes.
				List<SplashMessage> splashs = SplashDAO.getInstance(BaseRealApplication.this).findAll();
				if (splashs != null && splashs.size() != 0) {
					SplashMessage firstSpl = splashs.get(splashs.size() - 1);
					String receiveTime = firstSpl.getReceive_date();
					// An empty receive date unlocks all three and deletes every splash record, so
					// this branch cannot fire again for the same messages.
					if (TextUtils.isEmpty(receiveTime)) {
						setOpenAllFeaturedShared();
						SplashDAO.getInstance(BaseRealApplication.this).deleteAll();
					} else {
						// receive_date must hold epoch milliseconds as digits, since Long.valueOf
						// throws otherwise. A week is 7 × 86,400,000 = 604,800,000 ms; a message
						// received eight days ago gives dif of about 691,200,000, which unlocks
						// all three, while one from yesterday changes nothing.
						Long rec = Long.valueOf(receiveTime);
						long now = System.currentTimeMillis();
						long dif = now - rec;
						long day = 24 * 60 * 60 * 1000;
						long week = 7 * day;
						if (dif > week) {
							setOpenAllFeaturedShared();
						}
					}
				}
			}

			// Marks UPC 4, 5 and 7 (names "ZQ", "GQ", "SD") as shared; UPC 8 and 9 are left as
			// they are.
			private void setOpenAllFeaturedShared() {
				String zqName = SharedInfoHandler.getUPCToName(4);
				BaseApplication.setShared(zqName, true);
				String gqName = SharedInfoHandler.getUPCToName(5);
				BaseApplication.setShared(gqName, true);
				String sdName = SharedInfoHandler.getUPCToName(7);
				BaseApplication.setShared(sdName, true);
			}
		});
	}

	public static BaseRealApplication getRealApplication() {
		return instance;
	}


	/*
	 * @name 销毁应用程序对象
	 * (non-Javadoc)
	 * @see android.app.Application#onTerminate()
	 *
	 */
	@Override
	public void onTerminate() {

		super.onTerminate();

		// Exceptions from either teardown are swallowed; if RfCommManager's onDestroy throws,
		// MiniAudioController's onDestroy is skipped.
		if (null != RfCommManager.getInstance()) {
			try {
				RfCommManager.getInstance().onDestroy();
				MiniAudioController.getInstance().onDestroy();
			} catch (Exception ex) {

			}
		}
	}
}
