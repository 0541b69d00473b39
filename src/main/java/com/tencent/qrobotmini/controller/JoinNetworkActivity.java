/*
 * Sends the home Wi-Fi name and password to a robot picked by the serial number from the intent,
 * then binds that robot and opens JoinNetworkSuccessActivity. onCreate reads and trims the extras
 * and creates the WifiInfoSender, and onResume rebuilds the device search model and binder and
 * makes sure the user is logged in. A join click starts sending the credentials. The binder's
 * Wi-Fi config report then binds matching unbound devices, and either a bind result or a device
 * list with the robot already bound leads to gotoJoinNetworkSuccess. In join-new-Wi-Fi mode, a
 * robot that is still bound is unbound first so it can be bound again.
 */
package com.tencent.qrobotmini.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.device.appsdk.DeviceInfo;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory;
import com.tencent.qrobotmini.model.smartlink.SearchDevicesModel;
import com.tencent.qrobotmini.model.support.smartlink.DeviceBinder;
import com.tencent.qrobotmini.model.support.smartlink.WifiInfoSender;
import com.tencent.qrobotmini.view.view.IJoinNetworkView;

import java.util.List;

/**
 * 加入WiFi 网络页面
 *
 */
public class JoinNetworkActivity extends Activity{
    private static final String TAG = "JoinNetworkActivity";
    
    /**
     * Intent keys. The serial is required and the PID is optional; a PID, when present, is parsed
     * as an int when the join button is clicked.
     */
    public static final String EXTRA_DEVICE_SN = "EXTRA_DEVICE_SN";
    public static final String EXTRA_DEVICE_PID = "EXTRA_DEVICE_PID";
    /** 是否是加入新的wifi网络 true:加入新的wifi, false:加入当前的连接的wifi */
    public static final String EXTRA_IS_JOIN_NEW_WIFI = "EXTRA_IS_JOIN_NEW_WIFI";
    
    private IJoinNetworkView mView;
    private String mExtraDeviceSn = "";
    private String mExtraDevicePid = "";
    /**
     * Set to false after the first bind success, or after a code-64 failure that is accepted as
     * success, so later device lists stop unbinding the robot.
     */
    private boolean mExtraIsJoinNewWifi = false;
    private WifiInfoSender mWifiInfoSender;
    private DeviceBinder mDeviceBinder;
    private SearchDevicesModel mSearchDevicesModel;
    /**
     * Stored by bindDevice just before bind, so the code-64 failure branch can still open the
     * success screen with the device that was being bound.
     */
    private DeviceInfo mBindDeviceInfo;
    /**
     * Set only after startSend returns without an exception, and reset by gotoJoinNetworkSuccess.
     * While it is true, a matching bound device in a device list counts as success instead of
     * being unbound.
     */
    private boolean isJoinButtonClick = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExtraDeviceSn = getIntent().getStringExtra(EXTRA_DEVICE_SN);
        mExtraDevicePid = getIntent().getStringExtra(EXTRA_DEVICE_PID);
        mExtraIsJoinNewWifi = getIntent().getBooleanExtra(EXTRA_IS_JOIN_NEW_WIFI, false);
        // A missing extra gives null, and null or empty aborts creation, because every device
        // match compares against this serial.
        if(TextUtils.isEmpty(mExtraDeviceSn)) {
            throw new IllegalArgumentException("getIntent().getStringExtra(EXTRA_DEVICE_SN) empty !!");
        }

        // For example "AB12&x=1" becomes "AB12", and a serial that starts with "&" becomes empty.
        if (mExtraDeviceSn.contains("&")) {//sn只保留&之前的部分
            mExtraDeviceSn = mExtraDeviceSn.substring(0, mExtraDeviceSn.indexOf("&"));
        }


        setContentView(R.layout.activity_join_network_layout);

        setupTabBarView();

        mView = (IJoinNetworkView) findViewById(R.id.join_network_view);
        mView.dismissProgressBar();
        mView.setOnJoinNetworkClickListener(mJoinButtonListener);

        // The sender is created only here, not in onResume. After stopSmartlinkService has cleared
        // it, the join button only shows the not-logged-in warning and no SSID is filled in.
        setupWifiInfoSender();
    }

    private void setupTabBarView() {
        IBaseTitleBarView titleBar = (IBaseTitleBarView) findViewById(R.id.join_network_tabbar_view);
        titleBar.setIconVisible(View.GONE);
        titleBar.setCenterTitle("加入Wi-Fi网络");
        titleBar.setBackTextVisible(View.VISIBLE);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume throws away and rebuilds the search model and the binder, so listeners from
        // before a pause are replaced.
        setupSearchDeviceModel();
        setupDeviceBinder();
        
        loginQQAndSmartLinkIfNeeded(false);

        // mWifiInfoSender is null after gotoJoinNetworkSuccess or onDestroy has stopped it.
        if(mWifiInfoSender != null) {
            mView.setWifiSSID(mWifiInfoSender.getSsid(getApplicationContext()));
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSmartlinkService();
        // The binder stays registered; a destroyed screen no longer takes the Wi-Fi config report.
        if(mDeviceBinder != null) {
            mDeviceBinder.setOnWifiConfigListener(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Every result is passed to LoginFactory so that a login started by simpleLogin can
        // finish; super is not called.
        LoginFactory.onActivityResult(requestCode, resultCode, data);
    }
    
    private void setupWifiInfoSender() {
        // The old sender is stopped first, so two senders never broadcast at the same time.
        destroyWifiInfoSender();
        mWifiInfoSender = new WifiInfoSender(this);
    }
    
    private void setupSearchDeviceModel() {
        destroySearchDevicesModel();
        mSearchDevicesModel = new SearchDevicesModel(this);
        mSearchDevicesModel.setOnDeviceChangeListener(mDeviceChangeListener);
    }
    
    private void setupDeviceBinder() {
        // The earlier binder stays registered until its own operation ends; only the new one takes
        // the Wi-Fi config report, so one report binds the robot once.
        if(mDeviceBinder != null) {
            mDeviceBinder.setOnWifiConfigListener(null);
        }
        mDeviceBinder = new DeviceBinder(this);
        mDeviceBinder.setOnWifiConfigListener(mOnWifiConfigListener);
    }
    
    private void destroySearchDevicesModel() {
        if(mSearchDevicesModel != null) {
            mSearchDevicesModel.onDestroy();
            mSearchDevicesModel = null;
        }
    }
    
    private void destroyWifiInfoSender() {
        if(mWifiInfoSender != null) {
            mWifiInfoSender.stopSending();
            mWifiInfoSender = null;
        }
    }
    
    /**
     * 如果需要，登录QQ并且获取SmartLink登录
     */
    private void loginQQAndSmartLinkIfNeeded(final boolean force) {

        // force == true skips the check and always asks for authorization again; the SmartLink
        // failure retry uses this.
        if(LoginFactory.isQQLogined() && force == false) {
            loginSmartLinkAndSetupSearchDeviceModel();
            
        }else {
            logTipsToUiAndConsole("正在请求QQ授权...");
            LoginFactory.simpleLogin(JoinNetworkActivity.this, new LoginFactory.OnSimpleLoginListener() {
                @Override
                public void onLoginSuccess() {
                }

                @Override
                public void onLoginFail(String msg) {
                    logWarningToUiAndConsole("无法登录: " + msg);
                }
            });
        }
        
    }
    
    private void loginSmartLinkAndSetupSearchDeviceModel() {
        // This only performs the SmartLink login with the locally stored login info. The search
        // model is set up in setupSearchDeviceModel.
        LoginFactory.ITencentLoginModel tencentLoginModel = LoginFactory.getImplOf(LoginFactory.ITencentLoginModel.class);
        LoginFactory.ITencentLoginModel.LoginInfoBean bean = tencentLoginModel.getLocalLoginInfoBean();
        LoginFactory.ISmartLinkLoginModel smartLinkLoginModel = LoginFactory.getImplOf(LoginFactory.ISmartLinkLoginModel.class);
        smartLinkLoginModel.loginSmartLink(JoinNetworkActivity.this, bean, new LoginFactory.ISmartLinkLoginModel.OnLoginSmartLinkListener() {

            @Override
            public void onLoginSmartLinkSuccess() {

                logTipsToUiAndConsole("登录QQ物联成功");
            }

            @Override
            public void onLoginSmartLinkFail(int failCode) {

                logWarningToUiAndConsole("登录QQ物联失败, 错误码: " + failCode + ", 正在重试登录");
                // Each SmartLink failure forces a new authorization request, which reaches this
                // method again the next time a non-forced call finds the user logged in.
                loginQQAndSmartLinkIfNeeded(true);
            }
        });
    }
    
    /**
     * Both helpers null their fields. The binder is left alone here.
     */
    private void stopSmartlinkService() {
        destroySearchDevicesModel();
        destroyWifiInfoSender();
    }
    
    private boolean isTargetDeviceForBinding(DeviceInfo device) {
        // deviceInfoToString shows status 1 as "unbinded" and status 3 as "binded".
        return device.status == 1 && isDeviceSnMach(device);
    }
    
    private boolean isTargetDeviceForUnbinding(DeviceInfo device) {
        return device.status == 3 && isDeviceSnMach(device);
    }
    
    private boolean isDeviceSnMach(DeviceInfo deviceInfo) {
        if (mExtraDeviceSn.contains("&")) {//sn只保留&之前的部分
            mExtraDeviceSn = mExtraDeviceSn.substring(0, mExtraDeviceSn.indexOf("&"));
        }
        // This is an exact, case-sensitive comparison. A null serialNum never matches, because
        // mExtraDeviceSn is non-empty after onCreate.
        return TextUtils.equals(deviceInfo.serialNum, mExtraDeviceSn);
    }
    
    private IJoinNetworkView.OnJoinNetworkClickListener mJoinButtonListener
                                                = new IJoinNetworkView.OnJoinNetworkClickListener() {

        @Override
        public void onJoinNetworkClick(String ssid, String wifiPassword) {
            
            // The sender is null once stopSmartlinkService has run.
            if(mWifiInfoSender == null) {
                logWarningToUiAndConsole("未登录成功,无法加入");
                
            }else {
                try {
                    // A missing PID is sent as 0.
                    final int pid = mExtraDevicePid != null ? Integer.parseInt(mExtraDevicePid) : 0;
                    // The search model is rebuilt so that device-change reports for this attempt
                    // start with a fresh model.
                    setupSearchDeviceModel();
                    mWifiInfoSender.startSend(JoinNetworkActivity.this, pid, mExtraDeviceSn, ssid, wifiPassword);
                    mView.showProgressBar();
                    isJoinButtonClick = true;
                } catch (WifiInfoSender.WifiNotConnectedException e) {
                    e.printStackTrace();
                    mView.dismissProgressBar();
                    logWarningToUiAndConsole("WiFi未连接!!");
                }
            }
        }
    };
    
    private DeviceBinder.OnBindResultListener mOnBindResultListener = new DeviceBinder.OnBindResultListener() {
        
        @Override
        public void onBindSuccess(DeviceInfo device) {
            
            if(mExtraIsJoinNewWifi) {
                mExtraIsJoinNewWifi = false;
            }
            
            gotoJoinNetworkSuccess(device);
        }
        
        @Override
        public void onBindFail(int resultCode, String detailMsg) {
            // When joining a new Wi-Fi and resultCode is 64, a failure is treated as success.
            // It uses the device saved in bindDevice, not anything reported by the failure.
            if(mExtraIsJoinNewWifi && resultCode == 64) {
                mView.dismissProgressBar();
                // Unlike gotoJoinNetworkSuccess, this branch leaves the sender and the search
                // model running and does not change isJoinButtonClick.
                startJoinNetworkSuccessActivity(mBindDeviceInfo);
                Log.w(TAG, "onBindFail, resultCode == 64, but mExtraIsJoinNewWifi == true, we still consider that binding is success ");
                mExtraIsJoinNewWifi = false;
                
            }else {
                mView.dismissProgressBar();
                logWarningToUiAndConsole("绑定失败, Error code = " + resultCode + " ," + detailMsg);
            }
            
        }
    };
    
    private SearchDevicesModel.OnDeviceChangeListener mDeviceChangeListener = new SearchDevicesModel.OnDeviceChangeListener() {
        
        @Override
        public void onDeviceChange(List<DeviceInfo> allDevices) {

            printDeviceInfo(allDevices);

            // In join-new-Wi-Fi mode, every matching bound device is unbound and processing stops.
            // When none matched, the loop below finds no matching bound device either, so it only
            // acts outside this mode.
            if(mExtraIsJoinNewWifi) {
                // 如果是已经绑定的模组加入新的wifi
                boolean isJustUnbind = false;
                for(DeviceInfo d : allDevices) {
                    
                    if(isTargetDeviceForUnbinding(d)) {
                        mDeviceBinder.unbind(d, null);
                        isJustUnbind = true;
                    }
                }
                
                if(isJustUnbind) {
                    // 已开始解绑, 此处不再继续处理
                    return;
                }
                
            }
            
            // Only the first matching bound device is handled. After a join click it means
            // success; otherwise the robot is unbound so it can be configured again.
            for(DeviceInfo d : allDevices) {
                if(isTargetDeviceForUnbinding(d)) {
                    if (isJoinButtonClick) {
                        gotoJoinNetworkSuccess(d);
                        break;
                    } else {
                        mDeviceBinder.unbind(d, null);
                        break;
                    }
                }
            }
        }
    };
    
    private DeviceBinder.OnWifiConfigListener mOnWifiConfigListener = new DeviceBinder.OnWifiConfigListener() {
        
        @Override
        public void onConfigSuccess(List<DeviceInfo> nfcDevices) {
            Log.d(TAG, "wifi config success devices:");
            printDeviceInfo(nfcDevices);
            
            // Each matching unbound device is bound, and each bindDevice call overwrites
            // mBindDeviceInfo with the latest one.
            for(DeviceInfo d : nfcDevices) {
                if(isTargetDeviceForBinding(d)) {
                    bindDevice(d);
                }
            }
        }
        
        @Override
        public void onConfigFail(int resultCode, String msg) {
            android.util.Log.d(TAG, "config wifi fail-->code:" + resultCode + ",msg:" + msg);
        }
    };
    
    private void bindDevice(DeviceInfo deviceInfo) {
        // The SmartLink login is only started here. The bind below runs right away without waiting
        // for that login's result.
        if(!LoginFactory.getImplOf(LoginFactory.ISmartLinkLoginModel.class).isSmartLinkLogined()) {
            loginSmartLinkAndSetupSearchDeviceModel();
        }
        mBindDeviceInfo = deviceInfo;
        //连接成功,进行绑定
        Log.d(TAG, "wifi connect success,bind device.");
        mDeviceBinder.bind(deviceInfo, mOnBindResultListener);
    }
    
    private void gotoJoinNetworkSuccess(DeviceInfo device) {
        
        // Sending and searching stop before navigation so that no further reports reach this
        // screen.
        stopSmartlinkService();
        mView.dismissProgressBar();
        isJoinButtonClick = false;
        logTipsToUiAndConsole("绑定成功");

        startJoinNetworkSuccessActivity(device);
    }

    private void startJoinNetworkSuccessActivity(DeviceInfo device) {

        Log.d(TAG, "start activity to JoinNetworkSuccessActivity.");
        Intent intent = new Intent(JoinNetworkActivity.this, JoinNetworkSuccessActivity.class);
        // Gson matches fields by name, and the success screen parses into
        // com.tencent.device.datadef.DeviceInfo, so only fields whose names match carry over.
        intent.putExtra(JoinNetworkSuccessActivity.EXTRA_DEVICE_INFO_BEAN_JSON, new Gson().toJson(device));
        startActivity(intent);
        // This screen is added to PreHomeActivityKiller's pending list instead of calling
        // finish().
        PreHomeActivityKiller.addPendingKillActivity(this);
    }
    
    /**
     * Messages go both to the view and to the log, tips at debug level and warnings at warn level.
     */
    private void logTipsToUiAndConsole(String msg) {
        mView.showTipsMsg(msg);
        Log.d(TAG, msg);
    }
    
    private void logWarningToUiAndConsole(String msg) {
        mView.showErrorMsg(msg);
        Log.w(TAG, msg);
    }
    
    private void printDeviceInfo(List<DeviceInfo> allDevices) {
        int devicesCount = allDevices.size();
        for (int i = 0; i < devicesCount; i++) {
            DeviceInfo deviceInfo = allDevices.get(i);
            // The index is 1-based, for example "onDeviceChange(2/3): DeviceInfo: serialNum=...,
            // status=binded". An empty list logs nothing.
            String msg = String.format("onDeviceChange(%d/%d): %s", i + 1, devicesCount, deviceInfoToString(deviceInfo));
            Log.v(TAG, msg);
        }
    }
    
    private String deviceInfoToString(DeviceInfo deviceInfo) {
        String status;
        switch (deviceInfo.status) {
            case 1:
                status = "unbinded";
                break;
            case 2:
                status = "bingding";
                break;
            case 3:
                status = "binded";
                break;
            default:
                status = "unknown";
                break;
        }
        return String.format("DeviceInfo: serialNum=%s, status=%s" , deviceInfo.serialNum, status);
    }
}
