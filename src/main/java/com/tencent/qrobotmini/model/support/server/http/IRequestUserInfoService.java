package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Streaming;

/**
 * IRequestUserInfoService
 */
public interface IRequestUserInfoService {

    //请求发起返回
    @GET("/queryUserInfo.action")
    @Streaming
    Response getUserInfoResult();
}
