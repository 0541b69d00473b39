/*
 * Contract for loading one kind of server data asynchronously, with one callback for the result
 * and one for failure.
 */
package com.tencent.qrobotmini.model.bridge.user;

/**
 * 获得服务器端的用户的信息<br/>
 * 包括设备列表、用户信息等
 */

public interface IRequestServerInfo<T> {
	void loadRequestServerInfo(OnRequestServerInfoObserver<T> observer);

	public interface OnRequestServerInfoObserver<T> {
		void onLoadFinish(T t);

		void onLoadFail(Exception e);
	}
}
