/*
 * Profile response combining group credentials, role, email and baby details; the int fields
 * default to 0 and the strings to null.
 */
package com.tencent.qrobotmini.model.support.server.http.response_bean;

@SuppressWarnings("InnerClassFieldHidesOuterClassField")
public class ResponseUserInfoBean {
	public String mucPwd;//	群组密码
	public int imreg;//	群组注册是否成功
    public String role;//	角色
    public String email;//	邮箱
    public String babyBirthday;//	宝宝生日
    public int babySex;//	宝宝性别

}
