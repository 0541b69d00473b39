/*
 * Loads the user's own info from the server by giving the base request class the user-info service
 * call and the JSON type that wraps ResponseUserInfoBean in ResponseBean.
 */
package com.tencent.qrobotmini.model.bridge.user;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.server.http.IRequestUserInfoService;
import com.tencent.qrobotmini.model.support.server.http.RequestServiceFactory;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseBean;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseUserInfoBean;

import java.lang.reflect.Type;

import retrofit.client.Response;

class UserFamilyInfo extends AbsRequestServerInfo<ResponseUserInfoBean> {

	private IRequestUserInfoService mUserInfoService;
	public UserFamilyInfo(Context context) {
		// The service is created once per instance from the given context.
		mUserInfoService = RequestServiceFactory.getRequestUserInfoService(context);
	}

	@Override
	Response getServerResponse() {
		return mUserInfoService.getUserInfoResult();
	}

	@Override
	Type getJsonType() {
		// The anonymous TypeToken subclass keeps the generic argument, so Gson fills data as a
		// ResponseUserInfoBean.
		return new TypeToken<ResponseBean<ResponseUserInfoBean>>() {
		}.getType();
	}
}
