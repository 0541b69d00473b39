/*
 * Retrofit GET of the track configuration path, returning the unconverted streamed Response
 * synchronously.
 */
package com.tencent.qrobotmini.model.support.server.http;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Streaming;

/**
 * IRequestTrackService
 */
public interface IRequestTrackService {

    @GET("/qrmini_music_track_conf")
    @Streaming
    Response getTrackResult();
}
