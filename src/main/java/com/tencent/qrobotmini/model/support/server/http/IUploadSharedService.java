/*
 * Retrofit call that posts a string body to share.action and returns the unconverted streamed
 * Response.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;

public interface IUploadSharedService {

    @POST("/share.action")
    @Streaming
    Response addSharedHistory(@Body String body);
}
