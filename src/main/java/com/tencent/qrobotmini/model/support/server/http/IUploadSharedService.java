package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Streaming;

public interface IUploadSharedService {

    /**
     * Same path and signature as IRequestSharedService.addSharedHistory.
     */
    @GET("/share.action")
    @Streaming
    Response addSharedHistory(@Body String body);
}
