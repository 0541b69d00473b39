/*
 * Contract for loading the user's family info, returning a ResponseUserInfoBean through an
 * observer or reporting failure.
 */
package com.tencent.qrobotmini.model.bridge.user;

import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseUserInfoBean;

public interface IUserFamilyInfo {

	void loadFamilyInfo(OnUserFamilyInfoObserver observer);

	public interface OnUserFamilyInfoObserver {
		void onLoadFinish(ResponseUserInfoBean bean);

		void onLoadFail(Exception e);
	}
}
