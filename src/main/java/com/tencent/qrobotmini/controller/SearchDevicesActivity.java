/*
 * Lists nearby devices once the user is logged in to QQ and SmartLink, and lets the user bind or
 * unbind them. Each onResume runs loginQQAndSmartLinkIfNeeded, whose login callbacks end in
 * setupSearchDeviceModel. The SearchDevicesModel created there reports device lists to
 * mDeviceChangeListener, and onPause destroys it so the next resume builds a fresh one. If a
 * reported list already holds a bound device, the screen can skip the list and go straight to
 * JoinNetworkSuccessActivity. Otherwise the list is rendered, and taps go to
 * mDeviceSelectListener, which binds or unbinds through DeviceBinder.
 * isToJoinNetworkSuccessActivity keeps these paths from opening that screen twice.
 */
package com.tencent.qrobotmini.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.gson.Gson;
import com.tencent.device.appsdk.DeviceInfo;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory.ISmartLinkLoginModel;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory.ISmartLinkLoginModel.OnLoginSmartLinkListener;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory.ITencentLoginModel;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory.ITencentLoginModel.LoginInfoBean;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory.OnSimpleLoginListener;
import com.tencent.qrobotmini.model.smartlink.SearchDevicesModel;
import com.tencent.qrobotmini.model.smartlink.SearchDevicesModel.OnDeviceChangeListener;
import com.tencent.qrobotmini.model.support.smartlink.DeviceBinder;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.view.view.ISearchDevicesView;
import com.tencent.qrobotmini.view.view.ISearchDevicesView.OnDeviceSelectListener;
import com.tencent.qrobotmini.view.view.ISearchDevicesView.OnDialogConfirmListener;
import com.tencent.qrobotmini.view.view.SearchDevicesView;

import java.util.Collections;
import java.util.List;

/**
 * 搜索设备Activity
 * 
 *
 */
public class SearchDevicesActivity extends Activity {

    private static final String TAG = "SearchDevicesActivity";

    /**
     * Read in onDeviceChange; when the starting intent lacks this extra, the default is true, so a
     * bound device is used automatically.
     */
    public static final String EXTRA_BOOLEAN_AUTO_USE_BINDED_DEVICE = "EXTRA_BOOLEAN_AUTO_USE_BINDED_DEVICE";

    private ISearchDevicesView mSearchDevicesView;
    /**
     * Replaced by each device callback, with an empty list standing in for null; getBindedDevice
     * scans it.
     */
    private List<DeviceInfo> mDevices;
    /**
     * Stops JoinNetworkSuccessActivity from being started twice by repeated device callbacks or
     * by a bind and its device callback. Reset on every resume.
     */
    private boolean isToJoinNetworkSuccessActivity = false; //是否跳转到JoinNetworkSuccessActivity

    /***
     * 搜索设备Model
     */
    private SearchDevicesModel mSearchDevicesModel;

    private OnClickListener onQRCodeButtonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // check whether jump to QR code page.
            boolean isSmartLinkLogin = LoginFactory.getImplOf(ISmartLinkLoginModel.class)
                    .isSmartLinkLogined();
            // Without a SmartLink login, only a warning is shown and the QR code page is not
            // opened.
            if (!isSmartLinkLogin) {
                mSearchDevicesView.showWarningMsg("QQ物联未登录");
            } else {
                startActivity(new Intent(SearchDevicesActivity.this, DeviceQRCodeActivity.class));
                // Registered after starting the QR code page, so this screen is finished once the
                // home screen is created.
                PreHomeActivityKiller.addPendingKillActivity(SearchDevicesActivity.this);
            }
        }
    };

    private OnDeviceChangeListener mDeviceChangeListener = new OnDeviceChangeListener() {

        @Override
        public void onDeviceChange(List<DeviceInfo> devices) {
            mDevices = devices;
            if (mDevices == null) {
                mDevices = Collections.emptyList();
            }

            // auto use last binded device.
            boolean isSmartLinkLogin = LoginFactory.getImplOf(ISmartLinkLoginModel.class)
                    .isSmartLinkLogined();
            if (isSmartLinkLogin) {
                // Read from the intent on every callback, not cached.
                boolean autoUseBindedDevice = getIntent().getBooleanExtra(
                        EXTRA_BOOLEAN_AUTO_USE_BINDED_DEVICE, true);
                if (autoUseBindedDevice) {
                    DeviceInfo bindedDevice = getBindedDevice();
                    if (bindedDevice != null) {
                        if (mSearchDevicesModel != null) {
                            // Stops the search before leaving. The field is kept, so onPause calls
                            // onDestroy on it again and then clears it.
                            mSearchDevicesModel.onDestroy();

                            mSearchDevicesView.showTipsMsg("发现已绑定的 " + bindedDevice.name);

                            if (!isToJoinNetworkSuccessActivity) {
                                goToJoinNetworkSuccess(bindedDevice);
                                isToJoinNetworkSuccessActivity = true;
                            }

                            // Finishes whether or not this callback started the jump, since an
                            // earlier callback or a bind may already have done so.
                            finish();
                        } else {
                            LogUtility.w(TAG, "set search listener mSearchDevicesModel == null.",
                                    new NullPointerException());
                        }
                        // Returning here skips rendering the list, also when the model is null.
                        return;
                    }

                }
                // Reached when auto use is off or the list has no device with status 3.
                mSearchDevicesView.renderDeviceList(mDevices);
            } else {
                // Without a SmartLink login the list is never rendered, so the view keeps whatever
                // it showed before.
                Log.w(TAG, "onDeviceChange(): SmartLink NOT login, will NOT show device list!!!");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSearchDevicesView = new SearchDevicesView(this);
        mSearchDevicesView.setOnDeviceSelectListener(mDeviceSelectListener);
        mSearchDevicesView.setOnQRCodeButtonClickListener(onQRCodeButtonClickListener);
        setContentView((View) mSearchDevicesView);

        setupTabBarView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Passing false means QQ login is requested only when LoginFactory reports no QQ login;
        // otherwise SmartLink login starts directly.
        loginQQAndSmartLinkIfNeeded(false);

        // Cleared on each resume, so after returning from JoinNetworkSuccessActivity a later
        // device callback or bind can open it again.
        isToJoinNetworkSuccessActivity = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callback for QQ login.
        LoginFactory.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        if (mSearchDevicesModel != null) {
            // Nulling the field lets setupSearchDeviceModel create a new model, with a new
            // listener registration, after the next login.
            mSearchDevicesModel.onDestroy();
            mSearchDevicesModel = null;
        }

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed finishes this screen; FLAG_ACTIVITY_CLEAR_TOP then clears whatever
        // sits above an existing DeviceVersionChooseActivity in the task.
        Intent intent = new Intent(this, DeviceVersionChooseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 配置顶部栏
     */
    private void setupTabBarView() {
        IBaseTitleBarView tabBarView = (IBaseTitleBarView) findViewById(R.id.title_bar);
        tabBarView.setIconVisible(View.GONE);
        tabBarView.setCenterTitle("附近的小小Q");
        tabBarView.setBackTextVisible(View.VISIBLE);
        tabBarView.setBackClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title-bar back button takes the same path as the system back key, including
                // the jump to DeviceVersionChooseActivity.
                onBackPressed();
            }
        });
    }

    /**
     * check if need to login and call QQ login if necessary.
     */
    private void loginQQAndSmartLinkIfNeeded(boolean isForceLogin) {
        // isForceLogin is true only on the retry after a SmartLink failure, which repeats QQ login
        // even when QQ already reports logged in.
        if (!LoginFactory.isQQLogined() || isForceLogin) {
            mSearchDevicesView.showTipsMsg("正在请求QQ授权...");

            LoginFactory.simpleLogin(this, new OnSimpleLoginListener() {

                @Override
                public void onLoginSuccess() {
                    // After a QQ login, this path creates the search model directly, without
                    // calling loginSmartLink.
                    setupSearchDeviceModel();
                }

                @Override
                public void onLoginFail(String errorMsg) {
                    mSearchDevicesView.showWarningMsg("无法登录: " + errorMsg);
                }
            });
        }
        else {
            loginSmartLinkAndSetupSearchDeviceModel();
        }
    }

    private void loginSmartLinkAndSetupSearchDeviceModel() {
        // The locally stored QQ login info is what the SmartLink login is given.
        LoginInfoBean loginInfoBean = LoginFactory.getImplOf(ITencentLoginModel.class)
                .getLocalLoginInfoBean();
        LoginFactory.getImplOf(ISmartLinkLoginModel.class).loginSmartLink(this, loginInfoBean,
                new OnLoginSmartLinkListener() {

                    @Override
                    public void onLoginSmartLinkSuccess() {
                        mSearchDevicesView.showTipsMsg("登录QQ物联成功");
                        setupSearchDeviceModel();
                    }

                    @Override
                    public void onLoginSmartLinkFail(int errcode) {
                        mSearchDevicesView.showWarningMsg("登录QQ物联失败, 错误码: " + errcode + ", 正在重试登录");

                        // The retry forces a fresh QQ login, whose success goes straight to
                        // setupSearchDeviceModel, so this callback leads to at most one retry.
                        loginQQAndSmartLinkIfNeeded(true);
                    }
                });
    }

    private void setupSearchDeviceModel() {
        // Prevents a second model when both login paths or repeated resumes reach here before
        // onPause clears the field.
        if (mSearchDevicesModel == null) {
            mSearchDevicesModel = new SearchDevicesModel(this);
            mSearchDevicesModel.setOnDeviceChangeListener(mDeviceChangeListener);
        }
    }

    /***
     * 设备选择事件回调
     */
    private OnDeviceSelectListener mDeviceSelectListener = new OnDeviceSelectListener() {

        @Override
        public void onDeviceSelect(final DeviceInfo selectedDevice) {
            if (selectedDevice.status == 1) { // 未绑定
                // Only one bound device is allowed; the check uses mDevices as last reported by
                // the model.
                if (getBindedDevice() != null) {
                    mSearchDevicesView.showWarningMsg("不允许绑定多台设备, 请先解绑旧设备");
                } else {
                    mSearchDevicesView.showDeviceOperationDialog("确定绑定该设备?",
                            new OnDialogConfirmListener() {

                                @Override
                                public void onDialogConfirm() {
                                    mSearchDevicesView.showTipsMsg("绑定中...");
                                    bindDevice(selectedDevice);
                                }
                            });
                }
            } else if (selectedDevice.status == 3) { // 已绑定
                String dialogMsg = "解除绑定后,你及被授权好友均将无法再对设备进行远程操作,相关设备操控数据也将会全部删除,如有需要请先行备份,请谨慎操作.";
                mSearchDevicesView.showDeviceOperationDialog(dialogMsg, new OnDialogConfirmListener() {

                    @Override
                    public void onDialogConfirm() {
                        mSearchDevicesView.showTipsMsg("解绑中...");
                        unbindDevice(selectedDevice);
                    }
                });
            } else {
                // Any status other than 1 or 3 only shows a warning with the value.
                mSearchDevicesView.showWarningMsg("设备状态不正确: device.status = " + selectedDevice.status);
            }
        }
    };

    /**
     * Returns the first device in mDevices with status 3, or null; for statuses [1, 3, 3] it
     * returns the second device.
     */
    private DeviceInfo getBindedDevice() {
        for (DeviceInfo device : mDevices) {
            if (device.status == 3) {
                return device;
            }
        }

        return null;
    }

    private void bindDevice(final DeviceInfo device) {
        // A new DeviceBinder is made for each bind, and likewise for each unbind.
        DeviceBinder binder = new DeviceBinder(this);
        binder.bind(device, new DeviceBinder.OnBindResultListener() {

            @Override
            public void onBindSuccess(DeviceInfo device) {
                mSearchDevicesView.showTipsMsg("绑定成功");
                mSearchDevicesView.renderDeviceList(null);

                // The device callback that reports the new bind may have jumped already.
                if (!isToJoinNetworkSuccessActivity) {
                    goToJoinNetworkSuccess(device);
                    isToJoinNetworkSuccessActivity = true;
                }
                // Registered only on bind success, so this screen closes when the home screen is
                // created; it is not finished here.
                PreHomeActivityKiller.addPendingKillActivity(SearchDevicesActivity.this);
            }

            @Override
            public void onBindFail(int resultCode, String detailMsg) {
                mSearchDevicesView.showWarningMsg("绑定失败, Error code = " + resultCode
                        + " ," + detailMsg);
            }
        });
    }

    private void unbindDevice(DeviceInfo device) {
        DeviceBinder binder = new DeviceBinder(this);
        binder.unbind(device, new DeviceBinder.OnUnbindResultListener() {

            @Override
            public void onUnbindSuccess() {
                // Only a tip is shown; the device list is not re-rendered from this callback.
                mSearchDevicesView.showTipsMsg("解绑成功");
            }

            @Override
            public void onUnbindFail(int resultCode, String detailMsg) {
                mSearchDevicesView.showWarningMsg("解绑失败, Error code = " + resultCode
                        + " ," + detailMsg);
            }
        });
    }

    private void goToJoinNetworkSuccess(DeviceInfo deviceInfo) {
        Log.d(TAG, "start activity to JoinNetworkSuccessActivity.");
        Intent intent = new Intent(SearchDevicesActivity.this, JoinNetworkSuccessActivity.class);
        // The device travels as Gson JSON under this key, so the receiving screen needs the same
        // key to parse it back into a DeviceInfo.
        intent.putExtra("EXTRA_DEVICE_INFO_BEAN_JSON",
                new Gson().toJson(deviceInfo));
        startActivity(intent);
    }

}
