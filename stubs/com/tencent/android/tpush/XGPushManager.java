// Stand-in for the XG push SDK (com.tencent.android.tpush): no push service is reachable, so registration keeps a local token.
package com.tencent.android.tpush;

import android.content.Context;

import com.tencent.android.tpush.service.cache.CacheManager;

public class XGPushManager {

	/** Registers this install and hands its token to the callback. */
	public static void registerPush(Context context, XGIOperateCallback callback) {
		String token = CacheManager.getRegisterInfo(context);
		if (callback != null) {
			callback.onSuccess(token, 0);
		}
	}
}
