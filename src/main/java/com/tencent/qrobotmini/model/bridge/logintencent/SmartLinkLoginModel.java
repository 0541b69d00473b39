/*
 * Logs into the device SDK (TDAppsdk) with the openid and access token from a QQ authorization and
 * remembers whether the last attempt succeeded. Each loginSmartLink call initializes the SDK, logs
 * out a previous successful session, stores the caller's listener and, one second later on the
 * main thread, calls TDAppsdk.login. The shared mLoginCallback records the outcome, then notifies
 * and clears the stored listener.
 */
package com.tencent.qrobotmini.model.bridge.logintencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.device.appsdk.TDAppsdk;

class SmartLinkLoginModel implements LoginFactory.ISmartLinkLoginModel {

    private static final String TAG = "SmartLinkLoginModel";
    private String mAppId;
    /**
     * Holds only the most recent caller's listener; a second call before the callback replaces it.
     */
    private LoginFactory.ISmartLinkLoginModel.OnLoginSmartLinkListener mOnLoginSmartLinkListener;

    /**
     * True only after a callback with errcode 0; reset before each new attempt.
     */
    private boolean isSmartDeviceServerLogined = false;


    private TDAppsdk.ILoginCallback mLoginCallback = new TDAppsdk.ILoginCallback() {
        @Override
        public void onComplete(final int errcode) {
            // Zero is success; any other value, including the -1 used for a null bean, is failure.
            if (errcode == 0) {
                isSmartDeviceServerLogined = true;
                if (mOnLoginSmartLinkListener != null) {
                    mOnLoginSmartLinkListener.onLoginSmartLinkSuccess();
                }
            } else {
                isSmartDeviceServerLogined = false;
                if (mOnLoginSmartLinkListener != null) {
                    mOnLoginSmartLinkListener.onLoginSmartLinkFail(errcode);
                }
            }
            // Cleared so a later callback cannot reach an earlier caller.
            mOnLoginSmartLinkListener = null;
        }
    };

    public SmartLinkLoginModel(Context context, int appId) {
        mAppId = "" + appId;
    }

    @Override
    public void loginSmartLink(Context context, final LoginFactory.ITencentLoginModel.LoginInfoBean loginInfoBean, OnLoginSmartLinkListener listener) {
        TDAppsdk.init(context);

        // Logs out only when the previous login succeeded.
        if (isSmartDeviceServerLogined) {
            isSmartDeviceServerLogined = false;
            TDAppsdk.logout();
        }

        mOnLoginSmartLinkListener = listener;

        // 物联登录: 延迟1000毫秒后执行
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null bean reports -1 through the same callback, so the listener still hears a
                // failure.
                if (loginInfoBean == null) {
                    mLoginCallback.onComplete(-1);
                    return;
                }
                TDAppsdk.login(mAppId, loginInfoBean.openid, loginInfoBean.access_token, mLoginCallback);
            }
        }, 1000L);
    }

    @Override
    public boolean isSmartLinkLogined() {
        return isSmartDeviceServerLogined;
    }

}
