/*
 * Retrofit request that posts a string body to updateUserInfo.action and returns the raw Response
 * with an unbuffered body.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;

/**
 * 对应服务器接口信息
 * 修改用户资料
 * IUploadUserInfoService
 */
public interface IUploadUserInfoService {

    @POST("/updateUserInfo.action")
    @Streaming
    Response updateUserInfo(@Body String body);

}
