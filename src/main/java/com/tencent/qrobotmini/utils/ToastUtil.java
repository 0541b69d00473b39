/*
 * Makes the shared minixmpp ToastUtil singleton an instance of this subclass and points its
 * Context at the application.
 */
package com.tencent.qrobotmini.utils;

import com.tencent.qrobotmini.app.BaseApplication;

/**
 * 全局单例ToastUtil：与 minixmpp 的 ToastUtil 相同，只是使用应用的 Context。
 */
public class ToastUtil extends com.garbelia.minixmpp.util.ToastUtil {

	public static ToastUtil getInstance() {
		// Replaces a base-class instance left in the shared field, so the cast below holds.
		if (!(mToastUtil instanceof ToastUtil)) {
			mToastUtil = new ToastUtil();
		}
		// This is reset on every call, not only when the instance is created.
		mContext = BaseApplication.getInstance().getContext();
		return (ToastUtil) mToastUtil;
	}
}
