// Stand-in for the QQ Connect SDK (QQ login and share). Sign-in answers with a fixed test account;
// a share reports success. Every answer reaches the listener on the main thread, after the call
// returns, as the SDK's answers do.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** The test account that every sign-in answers with. */
    public static final String TEST_OPENID = "0000000000000000000000000000TEST";
    public static final String TEST_ACCESS_TOKEN = "TESTACCESSTOKEN0000000000000000";
    public static final long TEST_EXPIRES_IN = 7776000;

    private final QQToken mToken = new QQToken();

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Signs the test account in: the listener gets the login answer with its openid, access_token
     * and expires_in, and this instance keeps them.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        mToken.setOpenId(TEST_OPENID);
        mToken.setAccessToken(TEST_ACCESS_TOKEN, String.valueOf(TEST_EXPIRES_IN));
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", TEST_OPENID);
            response.put("access_token", TEST_ACCESS_TOKEN);
            response.put("expires_in", TEST_EXPIRES_IN);
            response.put("pay_token", "");
            response.put("pf", "");
            response.put("pfkey", "");
            response.put("msg", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, response);
        return 0;
    }

    public void logout(Context context) {
        mToken.setOpenId(null);
        mToken.setAccessToken(null, "0");
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shareDone(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shareDone(listener);
    }

    /**
     * Sign-in and share answer their listeners directly, so no activity result is left for this
     * stand-in to handle.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }

    private static void shareDone(IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, response);
    }

    private static void complete(final IUiListener listener, final Object response) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
