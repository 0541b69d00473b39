/*
 * Retrofit declaration that posts a string body to addExp.action and returns the raw Response with
 * a streamed body.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;

/**
 * 对应服务器接口信息
 * IUploadAddExpService
 */
public interface IUploadAddExpService {

    @POST("/addExp.action")
    @Streaming
    Response addExp(@Body String body);
}
