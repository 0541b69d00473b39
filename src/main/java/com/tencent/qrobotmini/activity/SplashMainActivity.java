/*
 * Shows the splash layout, then after a one-second delay on the main thread routes the user to the
 * next screen. Meanwhile a background thread opens the database and requests music data, and
 * nothing orders the two tasks relative to each other. Routing reads the saved open ID and
 * Bluetooth address from preferences and maps the address to a robot DID. It then opens the
 * first-run screen, the home screen or the connect screen, or runs a background robot login whose
 * result chooses between name editing and home before starting an RFCOMM connection.
 */
package com.tencent.qrobotmini.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.qr.client.QRResult;
import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.qrobotmini.app.BaseActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.app_init.BuletoothApplicationManager;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.DBHelper;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.utils.net.ResourceLoader;

public class SplashMainActivity extends BaseActivity {

	/**
	 * Delay in milliseconds before goMain runs on the main thread.
	 */
	private static long intervalMilliSeconds = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android fixes window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		getValidDeviceAddress();
		ThreadManager.getMainThreadHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				goMain();
			}
		}, intervalMilliSeconds);
		// Open the database once off the main thread, then fetch the music data
		ThreadManager.getSubThreadHandler().post(new Runnable() {
			
			@Override
			public void run() {
	            SQLiteDatabase db = DBHelper.getInstance(getApplicationContext()).getReadableDatabase();
	            
	            ResourceLoader.getInstance().downloadMusicJsonData();
			}
		});
		
	}
	
	
	/**
	 * Chooses the next screen: first-run splash, home, login or connect.
	 */
	private void goMain() {
		// Stays empty when no address is saved, and that sends a returning user to the connect
		// screen.
		String did = "";
		String openId = SharePrefUtils.load(BuletoothApplicationManager.getApplication(), "openid", "");
		String address = SharePrefUtils.load(BuletoothApplicationManager.getApplication(), "bt_addr", "");
		if(!TextUtils.isEmpty(address)){
			did = BaseApplication.getInstance().getRfUser().getRobotDID(address);
		}
		Boolean aleradyEnter = SharePrefUtils.load("first_enter");
		// Unboxes the stored flag; false routes to the first-run SplashActivity.
		if (!aleradyEnter) {
			Intent register = new Intent(SplashMainActivity.this, SplashActivity.class);
			startActivity(register);
			finish();
		}else{
			if(!TextUtils.isEmpty(openId)&&!TextUtils.isEmpty(did)){
				// Equal IDs open home directly; different IDs go through RobotLogin2, which picks
				// the screen only after the login task returns.
				if(openId.equals(did)){
					WebServerManager.getInstance().resetTarilDoMain();
					Intent intent = new Intent(this,HomeActivity.class);
					startActivity(intent);
					finish();
				}else{
					RobotLogin2(openId, did, address);
				}
			} else {
				Intent intent = new Intent(this,MiniConnectActivity.class);
				startActivity(intent);
				finish();
			}
		}
		// Runs on every branch, since finish() does not return early.
		WebServerManager.getInstance().insertUserLog("USER_LOGIN_CONNECT", 1, "enter_connect");
		
	}
	
	
	
	
	
	/**
	 * Runs RobotLoginTask on the application worker. The listener picks the next screen, connects
	 * RFCOMM with 2 as the second argument to the currently valid address or, if that is empty, to
	 * the passed address, and then finishes this activity.
	 */
	public void RobotLogin2(final String openid, final String did, final String address){
		BaseApplication.getInstance().getWorkerJob().submit(new RobotLoginTask(openid, did), new WorkerJob.WorkerListener<QRResult>() {
			@Override
			public void onWorkerDone (QRResult result) {
				String already_address = getValidDeviceAddress();
				// The cast runs only when isRet() is true, so a successful result must carry a
				// Boolean; false leads to EditNameActivity and anything else to home.
				if(result.isRet()&&!((Boolean)result.getResult())){
					Intent intent = new Intent(SplashMainActivity.this,EditNameActivity.class);
					startActivity(intent);
				}else{
					Intent intent  = new Intent(SplashMainActivity.this,HomeActivity.class);
					startActivity(intent);
				}
				if(!TextUtils.isEmpty(already_address)){
					RfCommManager.getInstance().connect(already_address, 2);
				}else{
					RfCommManager.getInstance().connect(address, 2);
				}
				SplashMainActivity.this.finish();
				
			}
		});
	}
	
}
