/*
 * Adds no fields of its own: it reuses level, update and awardmode from ResponseAddExpBean under a
 * separate type name.
 */
package com.tencent.qrobotmini.model.support.server.http.response_bean;

@SuppressWarnings("InnerClassFieldHidesOuterClassField")
// 增加经验
public class ResponseAddExpListBean extends ResponseAddExpBean {
}
