package com.tencent.qrobotmini.model.support.server.http;

import retrofit.http.GET;

/**
 * IRequestAlbumPushService 推荐专辑
 */
public interface IRequestAlbumPushService {

    @GET("/queryAlbumPush.action")
    RequestAlbumPushServiceEntity getPushAlbumResult();

    /**
     * Kept as a whole in the cache; callers read nothing from it.
     */
    class RequestAlbumPushServiceEntity {

        private int errorCode;
        private String errorMsg;
        private boolean success;
    }
}
