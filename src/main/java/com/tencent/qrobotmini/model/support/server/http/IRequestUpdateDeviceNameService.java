/*
 * Retrofit request that posts a TypedInput body to updateDeviceName.action; the call blocks and
 * returns the raw Response with an unbuffered body.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Streaming;
import retrofit.mime.TypedInput;

/**
 * 用户修改机器人昵称
 * IRequestUpdateDeviceNameService
 */
public interface IRequestUpdateDeviceNameService {

    @POST("/updateDeviceName.action")
    @Streaming
    Response updateDeviceName(@Body TypedInput updateDeviceNameTypedInput);

}
