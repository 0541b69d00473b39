/*
 * Retrofit user-registration request: it posts a TypedInput body to wifiRegUser.action and returns
 * the streamed Response, whose body the caller must read.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;
import retrofit.mime.TypedInput;

/**
 * 用户注册
 * IRequestRegisterUserService
 */
public interface IRequestRegisterUserService {

    @POST("/wifiRegUser.action")
    @Streaming
    Response regiterUser(@Body TypedInput registerUserTyped);

}
