/*
 * Sets up process-wide services when the application starts: PRNG fixes, factories, leak
 * detection, statistics, the image task processor, file logging, the Bluetooth manager, the
 * context manager, the music service, the connectivity broadcast and the XMPP listeners. It then
 * loads the stored openId and device SN into fields through mLoadUserObserver. When connectivity
 * returns and setEnableReConnectXmpp has enabled reconnecting, the network observer uses those ids
 * to set the XMPP login parameters and resync battery and play state. XMPP state callbacks switch
 * the remote flag on the music and volume models and post rate-limited error toasts, but only on
 * three screens. As the restart callback, the change-device, change-version and change-network
 * actions stop music, clear notifications and then open the next screen.
 */
package com.tencent.qrobotmini.application;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.squareup.leakcanary.LeakCanary;
import com.tencent.isux.tonytony.factory.AbsFactory;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.app_init.ApplicationManagerUtils;
import com.tencent.qrobotmini.app_init.BuletoothApplicationManager;
import com.tencent.qrobotmini.app_init.IBuletoothApplicationManager;
import com.tencent.qrobotmini.controller.DeviceVersionChooseActivity;
import com.tencent.qrobotmini.controller.HomeActivity;
import com.tencent.qrobotmini.controller.JoinNetworkActivity;
import com.tencent.qrobotmini.controller.SearchDevicesActivity;
import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.bridge.handle.VolumeHandleModel;
import com.tencent.qrobotmini.model.bridge.loginqrobot.IUserLoginModel;
import com.tencent.qrobotmini.model.bridge.loginqrobot.UserModelFactory;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.IRemotePlayMusicModel;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteRegisterModel;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.bridge.remote.state.AbsXmppActionState;
import com.tencent.qrobotmini.model.bridge.remote.state.IXmppActionState;
import com.tencent.qrobotmini.model.dialog.ToastUtils;
import com.tencent.qrobotmini.model.network.ConnectivityBroadcast;
import com.tencent.qrobotmini.model.network.IConnectivityBroadcast;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.context.IRestartCallback;
import com.tencent.qrobotmini.model.support.feedback.PRNGFixes;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenDownloadActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRemotePlayMusicActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class GarbeliaApplication extends Application implements IRestartCallback {

	/**
	 * Minimum gap, 5000 ms, between two send-failure toasts.
	 */
	private final static long INTERVAL_TIME = 5 * 1000;
	private static final String TAG = "GarbeliaApplication";

	private String mUserOpenId;
	private String mUserDeviceId;

	private ConnectivityBroadcast mConnectBroadcast;
	private boolean isEnableReConnectXmpp = false;
	private boolean isNetworkCurrentConnect = false;
	private boolean isConnectNetwork;

	private static IBuletoothApplicationManager mBuleoothApplication;

	/**
	 * Valid only after onCreate has assigned mApplicationRef; before that the field is null.
	 */
	public static GarbeliaApplication getInstance() {
		return mApplicationRef.get();
	}

	private static WeakReference<GarbeliaApplication> mApplicationRef;

	/**
	 * Time of the last send-failure toast check that passed. It starts at 0, so the first failure
	 * always passes the interval test.
	 */
	private long mHideTime = 0;

	private IXmppActionState.OnXmppStateChangeListener mXmppStateChangeListener = new IXmppActionState.OnXmppStateChangeListener() {

		@Override
		public void onXmppNormal() {
			HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).setRemoteFlag(true);
			VolumeHandleModel.getInstance().setRemoteFlag(true);
		}

		@Override
		public void onXmppException(int errorType) {
			// The log texts mark 3 as an XMPP connection failure, 2 as the device not being
			// connected to XMPP, and 1 as a failed send. Only 2 and 1 can show a toast, and every
			// errorType still clears the remote flags below.
			if (errorType == 3) {
				Log.w(TAG, "XMPP->XMPP连接失败!");
			} else if (errorType == 2) {
				Log.w(TAG, "XMPP->小小Q没有连接XMPP!");
				if (isTopActivity()) {
					ToastUtils.postToastShort(getInstance(), "小小Q断开了,请重启小小Q或小小Q切换网络");
				}
			} else if (errorType == 1) {
				Log.w(TAG, "XMPP->发送消息失败!");

				// Example: with the last toast at 10,000 ms, a failure at 13,000 gives 3000 ≤
				// 5000, so there is no toast and mHideTime is unchanged. A failure at 16,000 gives
				// 6000 > 5000, so mHideTime becomes 16,000. The time is updated even when no toast
				// shows because another screen is on top.
				long intervalTime = System.currentTimeMillis() - mHideTime;
				if (intervalTime > INTERVAL_TIME) {
					mHideTime = System.currentTimeMillis();
					String errorMessage = null;
					// isConnectNetwork is written only by the network observer, so it stays false
					// until the first connectivity callback.
					if (!isConnectNetwork) {
						errorMessage = getString(R.string.not_network_message);
					} else {
						errorMessage = "正在与小小Q重新建立通讯,请稍后再操作";
					}
					if (isTopActivity()) {
						ToastUtils.postToastShort(getInstance(), errorMessage);
					}
				}
			}

			// Any XMPP error switches music and volume control off the remote path until
			// onXmppNormal turns it back on.
			HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).setRemoteFlag(false);
			VolumeHandleModel.getInstance().setRemoteFlag(false);
		}

	};

	//同步数据(播放状态...)
	private IXmppActionState.OnInformationSynchronizationListener mOnInformationSynchronizationListener
			= new IXmppActionState.OnInformationSynchronizationListener() {

		@Override
		public void onSynchronizationInfo() {
			// Battery is requested first, then the recently played state, matching the order used
			// after a network reconnect.
			IRemoteBattery remoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
			remoteBattery.sendBatteryCommand();

			//同步播放状态
			IRemotePlayMusicModel playMusicModel = RemoteControlFactory.getImplOf(IRemotePlayMusicModel.class);
			playMusicModel.onRemoteRecentlyPlay(true);
		}
	};

	//监听网络的连接
	private IConnectivityBroadcast.OnNetwrokConnectChangeObserver mNetworkConnectObserver
			= new IConnectivityBroadcast.OnNetwrokConnectChangeObserver() {

		@Override
		public void onConnectChange(boolean isConnect, int netWorkType) {
			// Stored before the early return, so a disconnect still changes the toast text chosen
			// on send failures.
			isConnectNetwork = isConnect;
			//先判断网络是否是连接的状态->然后进行重新连接服务器
			if (!isConnect || !isEnableReConnectXmpp) {
				return;
			}

			isNetworkCurrentConnect = true;
			// Any type other than Wi-Fi is labelled mobile; the label is used only in the log
			// line.
			final String netWorkTypeTip = netWorkType == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";

			Log.d("GarbeliaApplication", "network connect succ -> reconnect(), networktype: " + netWorkTypeTip);

			// The open id and device id come from mLoadUserObserver, read again when reconnecting is
			// enabled.
			IRemoteRegisterModel.RegiterParam param = new IRemoteRegisterModel.RegiterParam("", mUserOpenId, mUserDeviceId);
			// If loadLocalForUserInfo has not yet called back, the ids passed here are still null.
			AbsXmppActionState.getInstance().setLoginXmppParam(param);
			//同步后台电量数据
			IRemoteBattery remoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
			remoteBattery.sendBatteryCommand();

			//同步播放状态
			IRemotePlayMusicModel playMusicModel = RemoteControlFactory.getImplOf(IRemotePlayMusicModel.class);
			playMusicModel.onRemoteRecentlyPlay(true);
		}
	};

	/**
	 * Set enable reconnect xmpp
	 *
	 * @param isEnable change status
	 */
	public void setEnableReConnectXmpp(boolean isEnable) {
		// The flag is read only in onConnectChange, so reconnecting starts at the next
		// connectivity change, not here.
		this.isEnableReConnectXmpp = isEnable;
		// the ids read in onCreate are empty when set-up stored them later in this process
		UserModelFactory.getUserLoginModel(this).loadLocalForUserInfo(mLoadUserObserver);
	}

	public void unregiterConnectChangeBroadcast() {
		// Null until onCreate builds the broadcast, so an earlier call does nothing.
		if (mConnectBroadcast != null) {
			mConnectBroadcast.unregiterBroadcast();
		}
	}

	//获取用户信息->主要为了获取用户的openId,deviceSN
	private IUserLoginModel.OnLoadUserInfoObserver mLoadUserObserver = new IUserLoginModel.OnLoadUserInfoObserver() {
		@Override
		public void onLoadFinish(String openId, String deviceSN) {
			// Each load overwrites both ids, including with empty values if that is what is
			// stored.
			mUserOpenId = openId;
			mUserDeviceId = deviceSN;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		PRNGFixes.apply();

		// Must be set before any step below that ends up calling getInstance, such as toasts and
		// listeners.
		mApplicationRef = new WeakReference<>(this);

		try {
			// Wraps the checked failure so that factory set-up errors abort application start.
			AbsFactory.DefaultFactoriesHolder.init(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		LeakCanary.install(this);

		ViewReportInitializer.init(this);

		// This is the only AsyncImageInitializer call here; any second init call in the process
		// would throw IllegalStateException.
		AsyncImageInitializer.initWithSimpleIAsyncImageTaskProcessor();

		configLog();

		//初始化蓝牙连接管理者
		mBuleoothApplication = new BuletoothApplicationManager();
		// The manager is also kept in a static field so that onTerminate can forward to it.
		ApplicationManagerUtils.setApplication(mBuleoothApplication);
		ApplicationManagerUtils.setOnStartApplicationListener(mOnStartApplicationListener);

		//注册application环境给万能工具类
		ApplicationContextManager.getInstance().regiterApplicationContext(this);
		// Registers this class as the restart callback, which is what routes the onChange*Action
		// methods here.
		ApplicationContextManager.getInstance().regiterRestartAction(this);

		//开启音乐服务
		IPlayMusicHandlerModel playMusicModel = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class);
		playMusicModel.startLocalMusicService();

		//注册网络连接广播
		mConnectBroadcast = new ConnectivityBroadcast(this);
		mConnectBroadcast.regiterBroadcast();
		mConnectBroadcast.setnNetwrokConnectChangeObserver(mNetworkConnectObserver);

		//同步回显数据
		AbsXmppActionState.getInstance().setOnInformationSynchronizationListener(mOnInformationSynchronizationListener);

		//注册xmpp状态监听
		AbsXmppActionState.getInstance().addOnXmppStateChangeListener(mXmppStateChangeListener);

		//保存用户信息
		Context context = ApplicationContextManager.getInstance().getApplicationContext();
		// Loads the ids asynchronously through the observer, so the fields can still be null right
		// after onCreate returns.
		IUserLoginModel userLoginModel = UserModelFactory.getUserLoginModel(context);
		userLoginModel.loadLocalForUserInfo(mLoadUserObserver);
	}

	/**
	 * Log output goes to files only, with logcat off. If the configured log directory is unusable,
	 * the cache directory is used instead.
	 */
	private void configLog() {
		Log.Config logConfig = Log.Config.getDefault()
				.setLogcatEnable(false)
				.setWriteLogToFileEnable(true);

		logConfig.setLogFilesDirWithCacheDirFallback(this, getCacheDir().getAbsolutePath());

		Log.setConfig(logConfig);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		mBuleoothApplication.onTerminate();
	}


	@Override
	public void onChangeDeviceAction() {
		// Releases music and notifications before the next screen starts.
		quitReleaseAction();

		//跳转到版本选择页面.
		Intent intent = new Intent(GarbeliaApplication.this, DeviceVersionChooseActivity.class);
		// NEW_TASK is required to start an activity from an Application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onChangeVersionAction() {
		quitReleaseAction();

		//跳转到搜索蓝牙页面
		Intent intent = new Intent(GarbeliaApplication.this, SearchDevicesActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTRA_BOOLEAN_AUTO_USE_BINDED_DEVICE", false);
		startActivity(intent);
	}

	/**
	 * Pauses only when something is playing. The null check on the notification manager lets
	 * clean-up go on even if the service is unavailable.
	 */
	private void quitReleaseAction() {
		//1.停止背景音乐
		IPlayMusicHandlerModel playMusicModel = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class);
		if (playMusicModel.isPlaying()) {
			playMusicModel.onPuaseSong();
		}

		//.2.清除通知栏里面的消息
		NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (notifyMgr != null) {
			notifyMgr.cancelAll();
		}
	}

	//读取本地用户信息后->登录SmartLink并跳转到配网页面
	private IUserLoginModel.OnLoadUserInfoObserver mLoadLocalForUserInfoListener = new IUserLoginModel.OnLoadUserInfoObserver() {
		@Override
		public void onLoadFinish(String openId, String deviceSN) {

			// The join-network screen starts right after the SmartLink login is requested; the
			// login result goes only to mOnLoginSmartLinkListener.
			LoginFactory.ITencentLoginModel.LoginInfoBean mLoginInfoBean = LoginFactory.getImplOf(LoginFactory.ITencentLoginModel.class).getLocalLoginInfoBean();
			LoginFactory.getImplOf(LoginFactory.ISmartLinkLoginModel.class).loginSmartLink(getInstance(), mLoginInfoBean, mOnLoginSmartLinkListener);

			Intent intent = new Intent(getInstance(), JoinNetworkActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// deviceSN comes from the stored user info read in onChangeNetworkAction.
			intent.putExtra("EXTRA_DEVICE_SN", deviceSN);
			intent.putExtra("EXTRA_IS_JOIN_NEW_WIFI", true);
			startActivity(intent);
		}
	};

	private LoginFactory.ISmartLinkLoginModel.OnLoginSmartLinkListener mOnLoginSmartLinkListener = new LoginFactory.ISmartLinkLoginModel.OnLoginSmartLinkListener() {
		@Override
		public void onLoginSmartLinkSuccess() {

		}

		@Override
		public void onLoginSmartLinkFail(int errorCode) {
		}
	};


	@Override
	public void onChangeNetworkAction() {
		quitReleaseAction();
		// Uses a separate observer, so this load opens the join-network screen and leaves
		// mUserOpenId and mUserDeviceId untouched.
		IUserLoginModel userLoginModel = UserModelFactory.getUserLoginModel(this);
		userLoginModel.loadLocalForUserInfo(mLoadLocalForUserInfoListener);
	}

	private boolean isTopActivity() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one task, the most recent one, and treats an empty or null answer as not on
		// top.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
			return false;
		}
		ComponentName cn = runningTaskInfos.get(0).topActivity;
		boolean isUse = false;
		// Matching uses contains on the full class name, so a name such as HomeActivity$Inner also
		// counts as a match.
		if(cn.getClassName().contains(ListenRemotePlayMusicActivity.class.getName())) {
			//播放音乐界面
			isUse = true;
		}
		if(cn.getClassName().contains(HomeActivity.class.getName())) {
			//主界面
			isUse = true;
		}
		if(cn.getClassName().contains(ListenDownloadActivity.class.getName())) {
			//下载的歌单界面
			isUse = true;
		}
		return isUse;
	}

	/**
	 * Runs when ApplicationManagerUtils signals an application start; it opens the version-choose
	 * screen in a new task.
	 */
	private ApplicationManagerUtils.OnStartApplicationListener mOnStartApplicationListener = new ApplicationManagerUtils.OnStartApplicationListener() {
		@Override
		public void onStartApplication() {
			Intent intent = new Intent(getInstance(), DeviceVersionChooseActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	};
}
