/*
 * Retrofit check that posts a TypedInput body to isUserExist.action and returns the raw streamed
 * Response for the caller to parse.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;
import retrofit.mime.TypedInput;

/**
 * 检查是否已经登记
 * IRequestUserExistsService
 */
public interface IRequestUserExistsService {

    @POST("/isUserExist.action")
    @Streaming
    Response isUserExists(@Body TypedInput isUserExistTyped);

}
