/*
 * Retrofit GET of the album configuration path, returning the raw, unbuffered Response
 * synchronously.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Streaming;

/**
 * IRequestAlbumService
 */
public interface IRequestAlbumService {

    @GET("/qrmini_music_album_conf")
    @Streaming
    Response getAlbumResult();
}
