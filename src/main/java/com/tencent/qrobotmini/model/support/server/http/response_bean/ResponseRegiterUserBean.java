/*
 * Registration response whose only field is deviceid.
 */
package com.tencent.qrobotmini.model.support.server.http.response_bean;

@SuppressWarnings("InnerClassFieldHidesOuterClassField")
// 注册用户
public class ResponseRegiterUserBean {
	public String deviceid; // 注册User成功后返回的登录用户名

}
