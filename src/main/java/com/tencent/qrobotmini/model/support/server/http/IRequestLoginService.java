/*
 * Retrofit login request that posts a TypedInput body to wifiLogin.action and returns the raw
 * streamed Response.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;
import retrofit.mime.TypedInput;

/**
 * 登录请求
 * IRequestLoginService
 */
public interface IRequestLoginService {

    @POST("/wifiLogin.action")
    @Streaming
    Response login(@Body TypedInput loginTypedInput);

}
