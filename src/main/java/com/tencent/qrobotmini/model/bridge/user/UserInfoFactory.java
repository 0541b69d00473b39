/*
 * Hands out one shared loader for the user's own info and one for the bound user list. Each loader
 * is created lazily with double-checked locking on a volatile field.
 */
package com.tencent.qrobotmini.model.bridge.user;

import android.content.Context;

import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseUserInfoBean;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseUserListBean;

/**
 * 工厂用于获取用户的信息，包括用户个人信息、用户的设备列表 <br/>
 * 同时设置为单例的
 */
public class UserInfoFactory {

	/** 用户信息 */
	private static volatile IRequestServerInfo<ResponseUserInfoBean> mUserFamilyInfo;

	/**
	 * 获取用户个人信息
	 */
	public static IRequestServerInfo<ResponseUserInfoBean> getUserFailyInfo(Context context) {
		// The context is used only when the loader is first created; later calls return the same
		// loader whatever context they pass.
		if (mUserFamilyInfo == null) {
			synchronized (UserFamilyInfo.class) {
				if (mUserFamilyInfo == null) {
					mUserFamilyInfo = new UserFamilyInfo(context);
				}
			}
		}
		return mUserFamilyInfo;
	}

	/** 用户的设备列表 */
	private static volatile IRequestServerInfo<ResponseUserListBean> mBindUserInfo;

	/**
	 * 获取用户绑定设备列表
	 */
	public static IRequestServerInfo<ResponseUserListBean> getBingUserInfo(Context context) {
		// The context is used only when the loader is first created; later calls return the same
		// loader whatever context they pass.
		if (mBindUserInfo == null) {
			synchronized (BindUserListInfo.class) {
				if (mBindUserInfo == null) {
					mBindUserInfo = new BindUserListInfo(context);
				}
			}
		}
		return mBindUserInfo;
	}

}
