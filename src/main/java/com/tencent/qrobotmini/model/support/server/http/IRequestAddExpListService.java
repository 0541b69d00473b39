/*
 * Retrofit endpoint that posts a string body to addExpList.action and returns the raw, unbuffered
 * Response.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;

/**
 * 请求同步
 * IRequestAddExpListService
 */
public interface IRequestAddExpListService {

    @POST("/addExpList.action")
    @Streaming
    Response addExpList(@Body String body);

}
