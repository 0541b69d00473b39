/*
 * Holds the shared-preferences name and keys, the app ids the QQ and WeChat SDKs are created with,
 * and other key strings. getOpenid reads the "openid" entry from the private "Qmini_login"
 * preferences file.
 */
package com.tencent.qrobotmini.module.listen.model.shared;

import android.content.Context;

public class Constants {

    /**
     * getOpenid only ever opens this preferences file, in MODE_PRIVATE.
     */
    private static final String PREF_NAME = "Qmini_login";

    public static final String APPID = "YOUR_QQ_APP_ID";


    /**
     * getOpenid also uses this value as its preference key.
     */
    public static final String OPENID = "openid";
    public static final String ACCESSTOKEN = "access_token";
    public static final String EXPIRESIN = "expires_in";

    public static final String WX_APPID = "YOUR_WX_APP_ID";

    public static final String MTA_ID = "YOUR_MTA_APP_KEY";

    public static final String FIRST_ENTER = "first_enter";

    public static final String KEY_CATEGORY = "category";

    public static final String BT_KEY_NAME = "bt_qname";
    public static final String BT_KEY_ADDR = "bt_addr";

    public static final String NICK_NAME = "nick_name";

    /**
     * The private constructor means the class is only used through its static members.
     */
    private Constants() {
    }

    /**
     * openId存在当前app的pref中
     * @return openid，如果没有取到返回空字符串
     */
    public static String getOpenid(Context context) {
        String openid = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(OPENID, "");
        return openid;
    }
}
