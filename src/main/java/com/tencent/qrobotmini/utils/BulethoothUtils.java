/*
 * Stores a trial flag in preferences under one key. Each isTrialStatus call reloads the flag from
 * SharePrefUtils and caches it in a static field.
 */
package com.tencent.qrobotmini.utils;

public class BulethoothUtils {
	private static boolean isTrialStatus = false;
	private static String TRAIL_STATUS_KEY = "trail_status_key";

	public static void setTrialStatus(boolean status) {
		SharePrefUtils.save(TRAIL_STATUS_KEY, status);
	}

	public static boolean isTrialStatus() {
		 isTrialStatus = SharePrefUtils.load(TRAIL_STATUS_KEY);
		return isTrialStatus;
	}

}
