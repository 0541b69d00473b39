// Stand-in for the QQ Connect SDK (QQ login and share): the signed-in account's openid and token.
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {

    private String mOpenId;
    private String mAccessToken;

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * expiresIn is the token's lifetime in seconds; this stand-in keeps no expiry.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mOpenId) && !TextUtils.isEmpty(mAccessToken);
    }
}
