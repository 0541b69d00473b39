/*
 * Loads the user list from the server by giving the base request class the list service call and
 * the JSON type that wraps ResponseUserListBean in ResponseBean.
 */
package com.tencent.qrobotmini.model.bridge.user;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.server.http.IRequestUserListService;
import com.tencent.qrobotmini.model.support.server.http.RequestServiceFactory;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseBean;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseUserListBean;

import java.lang.reflect.Type;

import retrofit.client.Response;

class BindUserListInfo extends AbsRequestServerInfo<ResponseUserListBean> {

	private static final String TAG = "UserFamilyInfo";
	
	private IRequestUserListService mUserListService;

	public BindUserListInfo(Context context) {
		// The service is created once per instance from the given context.
		mUserListService = RequestServiceFactory.getRequestUserListService(context);
	}
	
	@Override
	Response getServerResponse() {
		return mUserListService.queryUserList();
	}

	@Override
	Type getJsonType() {
		// The anonymous TypeToken subclass keeps the generic argument, so Gson fills data as a
		// ResponseUserListBean.
		return new TypeToken<ResponseBean<ResponseUserListBean>>() {
		}.getType();
	}	
}
