/*
 * Batches several RequestAddExpBean entries in one package-private array, which only code in this
 * package can set directly.
 */
package com.tencent.qrobotmini.model.support.server.http.request_bean;

@SuppressWarnings("InnerClassFieldHidesOuterClassField")
// 增加经验
public class RequestAddExpListBean {
    RequestAddExpBean[] lstExpInfo;
}
