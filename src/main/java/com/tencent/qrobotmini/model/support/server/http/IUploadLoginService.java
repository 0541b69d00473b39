/*
 * Retrofit login call that posts a string body to login.action and returns the raw streamed
 * Response synchronously.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;

/**
 * IUploadLoginService
 * 对应服务器接口信息
 */
public interface IUploadLoginService {

    @POST("/login.action")
    @Streaming
    Response login(@Body String body);
}
