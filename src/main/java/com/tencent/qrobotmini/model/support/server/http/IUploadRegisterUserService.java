/*
 * Retrofit registration call that posts a string body to registerUser.action and returns the raw
 * streamed Response for the caller to read.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;

/**
 * 用户注册
 * IUploadRegisterUserService
 * 对应服务器接口信息
 */
public interface IUploadRegisterUserService {

    @POST("/registerUser.action")
    @Streaming
    Response regiterUser(@Body String body);

}
