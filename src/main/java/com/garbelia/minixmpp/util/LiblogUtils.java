package com.garbelia.minixmpp.util;

import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;

public class LiblogUtils {
	private static boolean iShowLog = true;

	/**
	 * 设置log显示开关
	 * 
	 * @param bShow
	 *            true显示log，否则不显示
	 */
	public static void setLogShow(boolean bShow) {
		iShowLog = bShow;
	}

	/**
	 * log no tag
	 * 
	 * @param msg
	 * @param params
	 */
	public static void fail(Object msg, Object... params) {
		if (iShowLog) {
			String logstr = formatString(msg, params);
			// Skips output when formatting yields null or empty, so a call with no params logs
			// nothing.
			if (!TextUtils.isEmpty(logstr)) {
				Log.e("NoTag", logstr);
			}
		}
	}

	/**
	 * log debug
	 * 
	 * @param tag
	 * @param msg
	 */

	public static void LogD(String tag, String msg) {
		if (iShowLog)
			Log.d(tag, msg);
	}

	/**
	 * log error
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void LogE(String tag, String msg) {
		if (iShowLog)
			Log.e(tag, msg);
	}

	/**
	 * log info
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void LogI(String tag, String msg) {
		if (iShowLog)
			Log.i(tag, msg);
	}

	/**
	 * log Warning
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void LogW(String tag, String msg) {
		if (iShowLog)
			Log.w(tag, msg);
	}

	/**
	 * eg: xxxxx{0}xxxxx{1}xxxxx{2} ==> xxxxx params[0]xxxxx params[1]xxxxx
	 * params[2]
	 * 
	 */
	public static String formatString(Object msg, Object... params) {
		String str = null;
		// Returns null when msg is null or no params are given, even if msg has text. Every
		// placeholder match is replaced, and unmatched params are appended after a space: ("a{0}",
		// 1, null) gives "a1 null".
		if (msg != null && params != null && params.length > 0) {
			str = msg.toString();
			for (int i = 0; i < params.length; i++) {
				// Null params are written as the text "null".
				String replacedStr = (params[i] == null) ? "null"
						: params[i].toString();
				String place = "{" + i + "}";

				if (str.contains(place)) {
					str = str.replace("{" + i + "}", replacedStr);
				} else {
					str = str + " " + replacedStr;
				}
			}
		}
		return str;
	}
}
