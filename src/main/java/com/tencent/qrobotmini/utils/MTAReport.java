/*
 * Sends custom statistics events through StatService and mirrors each one to LogUtility at info
 * level under the MTAReport tag.
 */
package com.tencent.qrobotmini.utils;

import android.content.Context;

import com.tencent.stat.StatService;

import java.util.Properties;

public class MTAReport {
	
	public static final String TAG = "MTAReport";

	/**
	 * Event ids passed as the eventId argument; the shown download reports use EVENT_ID_200.
	 */
	public static final String EVENT_ID_100 = "100";
	public static final String EVENT_ID_200 = "200";
	public static final String EVENT_ID_300 = "300";
	public static final String EVENT_ID_400 = "400";
	public static final String EVENT_ID_500 = "500";
	public static final String EVENT_ID_600 = "600";
	public static final String EVENT_ID_700 = "700";
	
	/**
	 * 自定义事件统计，ID=key
	 * @param context
	 * @param eventId
	 * @param key
	 */
	public static void customReport(Context context, String eventId, String key) {
		StatService.trackCustomEvent(context, eventId, key);
		LogUtility.i(TAG, "customReport eventId=" + eventId + " key=" + key);
	}

	/**
	 * 自定义事件统计，ID=key， label=value
	 * @param context
	 * @param eventId
	 * @param key
	 * @param value
	 */
	public static void customReport(Context context, String eventId, String key, String value) {
		Properties prop = new Properties();
		// The key and value become the single property of the event; Properties rejects a null key
		// or value with NullPointerException before anything is sent.
		prop.setProperty(key, value);
		StatService.trackCustomKVEvent(context, eventId, prop);
		LogUtility.i(TAG, "customReport eventId=" + eventId + " key=" + key + " value=" + value);
	}
}
