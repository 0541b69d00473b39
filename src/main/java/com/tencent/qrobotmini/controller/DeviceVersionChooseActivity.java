/*
 * Lets the user choose between the Bluetooth and the Wi-Fi device version. The choice is saved as
 * "bluetooth" or "wifi" under the "version_change" flag in SharedFlagManage. The Bluetooth entry
 * re-runs the application manager's onCreate with the GarbeliaApplication instance and then calls
 * its startActivityForResource. The Wi-Fi entry opens SearchDevicesActivity, registers this
 * activity with PreHomeActivityKiller, and asks the listen model to load track and album
 * resources.
 */
package com.tencent.qrobotmini.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.app_init.ApplicationManagerUtils;
import com.tencent.qrobotmini.application.GarbeliaApplication;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.listen.IListenHomeModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.view.view.IDeviceVersionChooseView;

/**
 * 版本选择界面
 *
 */

public class DeviceVersionChooseActivity extends Activity {

    /** 标记 */
    private static final String TAG = DeviceVersionChooseActivity.class.getSimpleName();
    /** 头部控件 */
    private IBaseTitleBarView mTitleBar;
    /** 版本选择控件 */
    private IDeviceVersionChooseView mDeviceVersionChooseView;
    /**集成多个机器人版本号数据*/
    private SharedFlagManage mSharedFlagManage;


    /**
     * Closes only this screen and saves no choice.
     */
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * The flag is saved after the application manager has been started. The Wi-Fi path saves it
     * first.
     */
    private View.OnClickListener mBluetoothClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ApplicationManagerUtils.getApplication().onCreate(GarbeliaApplication.getInstance());
            ApplicationManagerUtils.getApplication().startActivityForResource();
            mSharedFlagManage.saveFlag("version_change", "bluetooth");
        }
    };

    /**
     * The resource loads start after SearchDevicesActivity has been launched and do not hold up
     * the navigation.
     */
    private View.OnClickListener mWifiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSharedFlagManage.saveFlag("version_change", "wifi");
            toSearchDevicesActivity();
            initBaseResource();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // mSharedFlagManage is assigned after the listeners are attached in initViews. This still
        // works because clicks only arrive after onCreate returns.
        mSharedFlagManage = SharedFlagManage.getSharedFlagManage();

    }

    /**
     * 控件设置
     */
    private void initViews() {
        setContentView(R.layout.activity_device_version);


        mTitleBar = (IBaseTitleBarView) findViewById(R.id.device_version_tabbar);
        mDeviceVersionChooseView = (IDeviceVersionChooseView) findViewById(R.id.device_version_view);

        mDeviceVersionChooseView.setBluetoothEntranceClickListener(mBluetoothClickListener);
        mDeviceVersionChooseView.setWifiEntranceClickListener(mWifiClickListener);

        mTitleBar.setIconVisible(View.GONE);
        mTitleBar.setBackTextVisible(View.VISIBLE);
        mTitleBar.setCenterTitle("连接小小Q");
        mTitleBar.setBackClickListener(mBackClickListener);
    }
    
    
    /**
     * Calls getImplOf separately for each load and passes null to both. Whatever the loads produce
     * is not received here.
     */
    public void initBaseResource(){
    	
    	ListenDataFactory.getImplOf(IListenHomeModel.class).loadTrackResource(null);
    	ListenDataFactory.getImplOf(IListenHomeModel.class).loadAlbumResource(null);
    	
    }


    /**
     * Registered with PreHomeActivityKiller instead of being finished, like the other setup
     * screens.
     */
    private void toSearchDevicesActivity() {
        Intent intent = new Intent(this, SearchDevicesActivity.class);
        startActivity(intent);
        PreHomeActivityKiller.addPendingKillActivity(this);
    }

}
