/*
 * Query for whether a user exists, keyed by the qid and deviceid strings.
 */
package com.tencent.qrobotmini.model.support.server.http.request_bean;

@SuppressWarnings("InnerClassFieldHidesOuterClassField")
public class RequestUserExistsBean {
    public String qid;
    public String deviceid;


}
