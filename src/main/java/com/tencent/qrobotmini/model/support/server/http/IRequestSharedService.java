/*
 * Retrofit call that posts a string body to share.action and returns the streamed Response without
 * conversion.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;

/**
 * 分享
 * IRequestSharedService
 */
public interface IRequestSharedService {

    @POST("/share.action")
    @Streaming
    Response addSharedHistory(@Body String body);
}
