package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Streaming;

/**
 * 查询用户等级信息
 */
public interface IRequestLevelInfoService {

    //请求发起返回
    @GET("/queryLevelInfo.action")
    @Streaming
    Response getLevelInfo();
}
