/*
 * Share request naming the channel and the numeric acid of the shared item; acid reads 0 when
 * unset.
 */
package com.tencent.qrobotmini.model.support.server.http.request_bean;

// 转发相关
public class RequestSharedBean {
   public String channel;
	// 转发渠道
   public int acid;
	// 节目的acid
}
