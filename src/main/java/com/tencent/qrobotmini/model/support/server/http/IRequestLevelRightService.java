package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Streaming;

/**
 * 请求用户等级权限
 * IRequestLevelRightService
 */
public interface IRequestLevelRightService {

    //请求发起返回
    @GET("/queryLevelRight.action")
    @Streaming
    Response getLevelRight();
}
