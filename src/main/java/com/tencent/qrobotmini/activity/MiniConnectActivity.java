/*
 * Guides the user through pairing the robot over Bluetooth. One button opens Bluetooth settings
 * and another moves on to the paired screen. The help and no-device views lead to help or to a
 * trial login. The screen registers itself with ActivityManagers and closes when an
 * INTENT_FINISH_SELF broadcast arrives. At start, an intent flag chooses between closing any
 * HomeActivity and resetting the server address, or calling goHomeView.
 */
package com.tencent.qrobotmini.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.qrobotmini.activity_manager.ActivityManagers;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;

public class MiniConnectActivity extends TitleBarActivity implements View.OnClickListener {

	private static final String TAG = "MiniConnectActivity";
	public static final String NAME = "MiniConnectActivity";
	
	public static final String PREF_NAME = "Qmini_login";
	public static final String INTENT_FINISH_SELF ="INTENT_FINISH_SELF";

	/**
	 * Progress through the hidden key sequence: 0 at start, 1 after volume up, 2 after volume
	 * down.
	 */
	private int longClick = 0;

	private String from;

	private Button _mBtnGoSettings;
	private Button _mBtnCompleted;

	private FinishSelfReceiver mFinishSelfReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buletooth_activity_mini_connect);
		Intent intent = getIntent();
		// from stays null when the extra is missing and is passed as is to goMiniPairedActivity.
		if (intent.hasExtra("from")) {
			from = intent.getStringExtra("from");
		}
		_mBtnGoSettings = (Button) this.findViewById(R.id.btn_to_settings);
		_mBtnGoSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBluetoothSettings(false);
			}
		} );

		_mBtnCompleted = (Button) this.findViewById(R.id.btn_complete_settings);
		_mBtnCompleted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goMiniPairedActivity(from);
			}
		});
		findViewById(R.id.connect_no_device).setOnClickListener(this);
		findViewById(R.id.connect_mini_help).setOnClickListener(this);
		    //   注册广播接收器
        mFinishSelfReceiver = new FinishSelfReceiver();
        IntentFilter intentFilter = new IntentFilter(INTENT_FINISH_SELF);
        // Registered here and unregistered in onDestroy, so any broadcast with this action
        // finishes the screen while it exists.
        registerReceiver(mFinishSelfReceiver, intentFilter);
        ActivityManagers.getInstance().addActivity(TAG, this);
        
        // When true, a HomeActivity registered under the name "HomeActivity" is finished and the
        // server address is reset instead of going home.
        boolean falg = intent.getBooleanExtra("trial_status_conn", false);
        if(falg){
        	if(ActivityManagers.getInstance().isExists("HomeActivity")){
        		ActivityManagers.getInstance().getActivity("HomeActivity").finish();
        	}
        	WebServerManager.getInstance().resetServerUrl();
        }else{
        	goHomeView();
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 if (mFinishSelfReceiver != null) {
	            unregisterReceiver(mFinishSelfReceiver);
	        }
	}

	private class FinishSelfReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

	/**
	 * A key out of order leaves the counter unchanged, and nothing resets it, so once it reaches 2
	 * each menu press opens HomeActivity again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// 彩蛋：音量加、音量减、菜单键依次按下进入主页
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && longClick == 0) {
			longClick = 1;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && longClick == 1) {
			longClick = 2;
		} else if (keyCode == KeyEvent.KEYCODE_MENU && longClick == 2) {
			Intent intent = new Intent(this,HomeActivity.class);
			startActivity(intent);
		}
		// The event still goes to the superclass, so the volume keys keep their normal effect.
		return super.onKeyDown(keyCode, event);
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Set on every start so the title bar shows the Bluetooth prompt again after returning to
		// this screen.
		setupLeftView(false, getString(R.string.bluetooth_to_miniq));
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.connect_mini_help){
			goToHelp(false);
		}else if(v.getId() == R.id.connect_no_device){
			goOnTrial();
		}
	}
}
