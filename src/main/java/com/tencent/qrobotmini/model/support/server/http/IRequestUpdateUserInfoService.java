/*
 * Retrofit request that posts a TypedInput body to updateUserInfo.action; the call blocks and
 * returns the raw Response with an unbuffered body.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;
import retrofit.mime.TypedInput;

/**
 * 修改用户资料
 * IRequestUpdateUserInfoService
 */
public interface IRequestUpdateUserInfoService {

    @POST("/updateUserInfo.action")
    @Streaming
    Response updateUserInfo(@Body TypedInput updateUserInfoTypedInput);

}
