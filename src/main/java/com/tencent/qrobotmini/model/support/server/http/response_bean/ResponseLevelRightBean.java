/*
 * Level-gated feature flags, with edition, lamp state and expression availability each stored as
 * an int.
 */
package com.tencent.qrobotmini.model.support.server.http.response_bean;

public class ResponseLevelRightBean {
	public int edition;//	版本
	public int lamp;//	点灯情况
	public int expression;//	是否有表情

}
