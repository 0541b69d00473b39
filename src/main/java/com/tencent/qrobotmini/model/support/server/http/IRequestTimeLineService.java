package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;

/**
 * 请求同步
 * IRequestTimeLineService
 */
public interface IRequestTimeLineService {

    //请求发起返回
    @POST("/queryTimeLine.action")
    @Streaming
    Response requestTimeLine(@Body String body);
}
