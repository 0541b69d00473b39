package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Streaming;

/**
 * 请求用户自定义机器人昵称
 * IRequestDeviceNameService
 */
public interface IRequestDeviceNameService {

    //请求发起返回设备昵称
    @GET("/queryDeviceName.action")
    @Streaming
    Response getDeviceName();

}
