/*
 * Retrofit GET of queryUserList.action, returning the raw, unbuffered Response synchronously.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Streaming;

/**
 * 查询用户列表信息
 * IRequestUserListService
 */
public interface IRequestUserListService {

    @GET("/queryUserList.action")
    @Streaming
    Response queryUserList();
}
