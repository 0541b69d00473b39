/*
 * Retrofit declaration that posts a string body to addExp.action and returns the raw streamed
 * Response synchronously.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;

/**
 * 请求同步
 * IRequestAddExpService
 */
public interface IRequestAddExpService {

    @POST("/addExp.action")
    @Streaming
    Response addExp(@Body String body);
}
