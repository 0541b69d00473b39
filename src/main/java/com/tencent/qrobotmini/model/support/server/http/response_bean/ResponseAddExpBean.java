package com.tencent.qrobotmini.model.support.server.http.response_bean;

// 增加经验
public class ResponseAddExpBean {
    public int level;//	等级
    /**
     * update is an int flag, not a boolean; a missing key reads as 0.
     */
    public int update;// 是否升级
    public int awardmode; // 提醒方式

}
