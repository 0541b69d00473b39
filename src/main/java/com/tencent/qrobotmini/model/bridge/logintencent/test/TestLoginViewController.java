/*
 * Test panel that inflates a layout with two buttons and wires them to LoginFactory. One button
 * runs a full login through simpleLogin. The other runs a SmartLink login using the login info
 * already stored locally. Each outcome is shown as a toast. The first button's label mirrors
 * LoginFactory.isQQLogined and is recomputed at setup and again after a successful full login, so
 * refreshLoginButtonText must only run once mLoginButton has been found.
 */
package com.tencent.qrobotmini.model.bridge.logintencent.test;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.qrobotmini.model.R;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory;

public class TestLoginViewController extends LinearLayout {

    private static final String TAG = "TestLoginViewController";

    /**
     * Both constructors funnel into init, so the panel works whether it is created in code or
     * inflated from XML with attributes.
     */
    public TestLoginViewController(Context context) {
        super(context);
        init();
    }

    public TestLoginViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private Button mLoginButton;

    private void init() {

        // Inflating with attachToRoot true makes this LinearLayout the parent, which is why
        // findViewById on this works straight after.
        LayoutInflater.from(getContext()).inflate(R.layout.viewcontroller_test_qqlogin, this, true);
        mLoginButton = (Button)findViewById(R.id.login);
        Button loginSmartLinkButton = (Button)findViewById(R.id.loginSmartLink);

        refreshLoginButtonText();
        mLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                Toast.makeText(context, "正在转跳...", Toast.LENGTH_LONG).show();
                // The clicked view's context is cast to Activity, so the panel must live in an
                // Activity window or this throws ClassCastException.
                LoginFactory.simpleLogin((Activity)context, new LoginFactory.OnSimpleLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        Toast.makeText(context, "全量登录成功", Toast.LENGTH_SHORT).show();
                        // Only the success path refreshes the label; a failure leaves the text as
                        // it was.
                        refreshLoginButtonText();
                    }

                    @Override
                    public void onLoginFail(String msg) {
                        Toast.makeText(context, "全量登录失败: " + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        loginSmartLinkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                // No login is started here: the SmartLink call reuses whatever login info
                // ITencentLoginModel currently holds locally.
                LoginFactory.ITencentLoginModel.LoginInfoBean loginInfoBean = LoginFactory.getImplOf(LoginFactory.ITencentLoginModel.class).getLocalLoginInfoBean();
                LoginFactory.getImplOf(LoginFactory.ISmartLinkLoginModel.class).loginSmartLink(context, loginInfoBean,
                        new LoginFactory.ISmartLinkLoginModel.OnLoginSmartLinkListener() {

                            @Override
                            public void onLoginSmartLinkSuccess() {
                                Toast.makeText(context, "SmartLink登录成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onLoginSmartLinkFail(int errorCode) {
                                Toast.makeText(context, "SmartLink登录失败: ErrorCode=" + errorCode, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    private void refreshLoginButtonText() {
        if (LoginFactory.isQQLogined()) {
            mLoginButton.setText("已登录QQ,点击重新全量登录");
        } else {
            mLoginButton.setText("未登录,点击全量登录");
        }
    }
}
