/*
 * Shows the device that was just bound together with the logged-in user, then registers and logs
 * in to the server before moving to DenominateActivity. onCreate rebuilds the DeviceInfo from the
 * JSON extra and throws on an empty or unparsable extra. It renders the avatar, nickname and
 * device name only when local user info exists. The next-step click registers with the stored
 * openid and the device serial, and on success saves openId and did locally before opening
 * DenominateActivity. Both the title-bar back button and system back lead to
 * DeviceVersionChooseActivity.
 */
package com.tencent.qrobotmini.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.loginqrobot.IUserLoginModel;
import com.tencent.qrobotmini.model.bridge.loginqrobot.UserModelFactory;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory;
import com.tencent.qrobotmini.view.view.IJoinNetworkSuccessView;

/**
 * 绑定成功页面。
 */
public class JoinNetworkSuccessActivity extends Activity {
    private static final String TAG = "JoinNetworkSuccessActivity";

    public static final String EXTRA_DEVICE_INFO_BEAN_JSON = "EXTRA_DEVICE_INFO_BEAN_JSON";

    /**
     * Fetched in onCreate; the click handler fetches it again only if it is null.
     */
    private IUserLoginModel mLoginModel;
    private IBaseTitleBarView mTitleBar;
    private IJoinNetworkSuccessView mView;
    private DeviceInfo mDeviceInfo;

    private LoginFactory.ITencentLoginModel mTencentLoginModel;

    private View.OnClickListener mBackClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private View.OnClickListener mNextStepClickListener = new View.OnClickListener() {

        // On finish, the saved openId and did come from the server reply. On error only a tip is
        // shown, and the user can press next step again.
        public IUserLoginModel.OnRegAndLoginObserver  mRegAndLoginObserver = new IUserLoginModel.OnRegAndLoginObserver() {
            @Override
            public void onActionFinish(String openId, String did) {
                Log.d(TAG, "regiter finish >>> openId" + openId + ",did >>>" + did);
                mLoginModel.saveUserInfoToLocal(openId,did);
                Intent intent2Deno = new Intent(JoinNetworkSuccessActivity.this,DenominateActivity.class);
                startActivity(intent2Deno);
                PreHomeActivityKiller.addPendingKillActivity(JoinNetworkSuccessActivity.this);
            }
            @Override
            public void onActionError(Exception e) {
                String msg = "注册或登录小小Q服务器失败";
                mView.showTips(msg);
                Log.w(TAG, msg, e);
            }
        };

        @Override
        public void onClick(View view) {
            LoginFactory.ITencentLoginModel.LoginInfoBean bean = mTencentLoginModel.getLocalLoginInfoBean();

            if (mLoginModel == null) {
                mLoginModel = UserModelFactory.getUserLoginModel(view.getContext());
            }

            // With no stored login info the click does nothing and shows no message.
            if (bean != null) {
                mLoginModel.regiterAndLoginToServer(bean.openid,mDeviceInfo.serialNum,mRegAndLoginObserver);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String json = getIntent().getStringExtra(EXTRA_DEVICE_INFO_BEAN_JSON);
        Log.d(TAG,"regiter finish json:" + json);
        if(TextUtils.isEmpty(json)) {
            throw new IllegalArgumentException("getStringExtra(EXTRA_DEVICE_INFO_BEAN_JSON) is empty!!");
        }
        // Malformed JSON makes fromJson throw. A null result, for example from the literal "null",
        // is rejected below.
        mDeviceInfo = new Gson().fromJson(json, DeviceInfo.class);
        if(mDeviceInfo == null) {
            throw new IllegalArgumentException("can not parse json to a DeviceInfo object!!");
        }
        setContentView(R.layout.activity_join_network_success_layout);

        mTitleBar = (IBaseTitleBarView) findViewById(R.id.join_network_success_tabbar_view);
        mView = (IJoinNetworkSuccessView) findViewById(R.id.join_network_success_view);

        mTencentLoginModel = LoginFactory.getImplOf(LoginFactory.ITencentLoginModel.class);
        LoginFactory.ITencentLoginModel.QQUserBean userinfo = mTencentLoginModel.getLocalUserInfoBean();
        mLoginModel = UserModelFactory.getUserLoginModel(this);

        mView.setNextStepClickListener(mNextStepClickListener);

        if (userinfo != null){
            IJoinNetworkSuccessView.JoinNetworkSuccessViewEntity data = new IJoinNetworkSuccessView.JoinNetworkSuccessViewEntity();
            data.figureurl = userinfo.figureurl_qq_2;
            data.nickname = userinfo.nickname;
            // The device owner shown is the same nickname as the logged-in user.
            data.devicemaster = userinfo.nickname;
            data.devicename = mDeviceInfo.name;
            mView.render(data);
        }

        mTitleBar.setIconVisible(View.GONE);
        mTitleBar.setBackTextVisible(View.VISIBLE);
        mTitleBar.setCenterTitle("连接成功");
        mTitleBar.setBackClickListener(mBackClickListener);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this,DeviceVersionChooseActivity.class));
    }
}
