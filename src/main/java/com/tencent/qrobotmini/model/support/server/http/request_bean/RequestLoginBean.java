/*
 * Login request holding the openid and sn strings as public fields, each null until assigned.
 */
package com.tencent.qrobotmini.model.support.server.http.request_bean;

@SuppressWarnings("InnerClassFieldHidesOuterClassField")
// 登录
public class RequestLoginBean {
	public String openid;
	public String sn;
}
