/*
 * Collects fixed identifiers and key strings and offers one lookup: getOpenid reads the OPENID
 * entry from the private preferences file named by PREF_NAME.
 */
package com.tencent.qrobotmini.utils;

import android.content.Context;

public class Constants {
	/**
	 * The private constructor stops instantiation, and all members are static.
	 */
	private Constants() {}

	public static final String APPID = "YOUR_QQ_APPID";
	public static final String WX_APPID = "YOUR_WX_APPID";
    public static final String EXPIRESIN = "expires_in";
    public static final String ACCESSTOKEN = "access_token";
    public static final String OPENID = "openid";
	public static final String NICK_NAME = "nick_name";
	public static final String FIRST_ENTER = "first_enter";

	public static final String BT_KEY_ADDR ="bt_addr";
	public static final String BT_KEY_NAME ="bt_qname";
	public static final String KEY_CATEGORY ="category";
    private static final String PREF_NAME="Qmini_login";


	public static String getOpenid(Context context) {
		// Returns an empty string when no open id has been stored.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(OPENID, "");
	}

	// MTA统计ID
	public static final String MTA_ID = "YOUR_MTA_ID";
}
