/*
 * Declares the Retrofit call that fetches pushed songlists and the nested beans its JSON body is
 * mapped into: response, then data, then array of songlists, then music of songs with name and
 * trackid. The method returns the bean directly, so Retrofit runs it synchronously and it must be
 * called off the main thread.
 */
package com.tencent.qrobotmini.model.support.server.http;

import java.util.List;

import retrofit.http.GET;

/**
 * IRequestSonglistPushService 推荐歌单
 */
public interface IRequestSonglistPushService {

    /**
     * Path is relative to the endpoint set on the RestAdapter that builds this service.
     */
    @GET("/queryPlayPush.action")
    RequestSonglistPushEntity getSonglistPushResult();

    /**
     * A plain bean filled from the response body: data.array holds one entry per pushed
     * songlist, each with its songs in music.
     */
    class RequestSonglistPushEntity {

        /**
         * Filled from the body but exposed by no getter in this class.
         */
        private int errorCode;
        private String errorMsg;
        private boolean success;
        private SonglistPushData data;

        public SonglistPushData getData() {
            return data;
        }

        public static class SonglistPushData {

            /**
             * Stays null when the body has no array field, as Gson leaves absent fields unset.
             */
            private List<SonglistPushArray> array;

            public List<SonglistPushArray> getArray() {
                return array;
            }

            public static class SonglistPushArray {

                private List<SonglistPushEntity> music;

                public List<SonglistPushEntity> getMusic() {
                    return music;
                }

                public static class SonglistPushEntity {

                    private String name;
                    /**
                     * Kept as the text the server sends.
                     */
                    private String trackid;

                    public String getName() {
                        return name;
                    }

                    public String getTrackid() {
                        return trackid;
                    }
                }
            }
        }
    }
}
