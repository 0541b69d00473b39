/*
 * Paging request for the timeline, carrying page number and page size, both 0 unless set.
 */
package com.tencent.qrobotmini.model.support.server.http.request_bean;

@SuppressWarnings("InnerClassFieldHidesOuterClassField")
public class RequestTimeLineBean {
	public int page;
	public int pagesize;
}
