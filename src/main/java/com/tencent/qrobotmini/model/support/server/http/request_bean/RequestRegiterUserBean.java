/*
 * Registration request with openid, sn and password strings, each null until the caller assigns
 * it.
 */
package com.tencent.qrobotmini.model.support.server.http.request_bean;

@SuppressWarnings("InnerClassFieldHidesOuterClassField")
// 注册用户
public class RequestRegiterUserBean {
    public String openid;
    public String sn;
    public String password;
}
