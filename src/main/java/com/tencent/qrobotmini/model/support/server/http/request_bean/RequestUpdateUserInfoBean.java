/*
 * Profile update request; the birthday is a free-form string and babysex an int, and neither is
 * checked here.
 */
package com.tencent.qrobotmini.model.support.server.http.request_bean;

@SuppressWarnings("InnerClassFieldHidesOuterClassField")
public class RequestUpdateUserInfoBean {
	public String babybirthday;	//宝宝出生日期
	public String email;//邮箱
	public String nickname;//家长昵称
	public String role;//角色
	public int babysex;//宝宝性别
}
