/*
 * Holds string keys and app identifiers used for login, preferences and sharing, and reads the
 * stored openid from the private preferences file PREF_NAME. The private constructor keeps the
 * class from being instantiated.
 */
package com.tencent.qrobotmini.model.setting.model.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App Id、AccessToken等授权需要用到的常量字段
 */
public class Constants
{
    /** 用户存取token */
    public static final String ACCESSTOKEN = "access_token";

    /** 用户为某个应用提供授权的token有效期 */
    public static final String EXPIRESIN = "expires_in";

    public static final String OPENID = "openid";
    public static final String NICK_NAME = "nick_name";

    public static final String MTA_ID = "YOUR_MTA_APP_KEY";
    /** 第一次进入APP标志 */
    public static final String FIRST_ENTER = "first_enter";
    /** 外链纯文本或者网页文本标志 */
    public static final String KEY_CATEGORY = "category";

    public static final String BT_KEY_ADDR = "bt_addr";
    public static final String BT_KEY_NAME = "bt_qname";

    /**
     * APPID goes to Tencent.createInstance and WX_APPID to the WeChat API in ShareEngine.
     */
    public static final String APPID = "YOUR_QQ_APP_ID";
    public static final String WX_APPID = "YOUR_WX_APP_ID";

    /** 登录信息所在的SharedPreferences文件名 */
    private static final String PREF_NAME = "Qmini_login";

    /**
     * Returns the value saved under the OPENID key, or an empty string when none has been stored.
     */
    public static String getOpenid(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(OPENID, "");
    }

    private Constants()
    {
    }
}
