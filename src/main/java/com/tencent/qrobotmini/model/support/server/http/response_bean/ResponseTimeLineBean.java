/*
 * Timeline response: an array of items, each pairing a Name label with an event description
 * string.
 */
package com.tencent.qrobotmini.model.support.server.http.response_bean;

public class ResponseTimeLineBean {
    public ResponseTimeLineItemBean[] timeline;

    public static class ResponseTimeLineItemBean {
        /* 例如：
         * 	"Name":"等级解锁",
         * 	"event":"解锁表情功能"
         */
        public String Name;
        public String event;
    }

}
