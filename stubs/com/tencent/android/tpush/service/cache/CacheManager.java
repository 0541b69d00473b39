// Stand-in for the XG push SDK's registration cache: one random token per install, kept in preferences.
package com.tencent.android.tpush.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CacheManager {

	private static final String PREFS = "xg_push_cache";

	/** @return this install's push token, created on first use */
	public static synchronized String getRegisterInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).apply();
		}
		return token;
	}
}
