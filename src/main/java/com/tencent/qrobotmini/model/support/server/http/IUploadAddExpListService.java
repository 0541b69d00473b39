/*
 * Retrofit endpoint that posts a string body to addExpList.action and returns the unconverted
 * streamed Response.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;

/**
 * IUploadAddExpListService
 */
public interface IUploadAddExpListService {

    @POST("/addExpList.action")
    @Streaming
    Response addExpList(@Body String body);

}
