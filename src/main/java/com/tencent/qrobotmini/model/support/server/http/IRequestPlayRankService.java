/*
 * Retrofit GET of the play ranking; its JSON reply is converted into the nested entity classes
 * declared here instead of being returned as a raw Response.
 */
package com.tencent.qrobotmini.model.support.server.http;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * IRequestPlayRankService
 */
public interface IRequestPlayRankService {

    @GET("/queryPlayRank.action")
    RequestPlayRankEntity getPlayRankResult(@Query("singer") String singer, @Query("timeSel") int timeSel,
                                            @Query("beginPos") int beginPos, @Query("selNum") int selNum);

    /**
     * Top-level reply holding an error code and message, a success flag and the ranking payload;
     * because it is nested in an interface, it is implicitly public and static.
     */
    class RequestPlayRankEntity{

        /**
         * With Gson, Retrofit's default converter, these field names must match the JSON keys of
         * the reply.
         */
        private int errorCode;
        private String errorMsg;
        private boolean success;
        private MusicArrayRank data;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public MusicArrayRank getData() {
            return data;
        }

        public void setData(MusicArrayRank data) {
            this.data = data;
        }

        /**
         * Ranking payload holding slotNum, invalidate and the list of ranked entries.
         */
        public static class MusicArrayRank{

            private int slotNum;
            private String invalidate;
            private List<OnlineMusicRank> array;

            public int getSlotNum() {
                return slotNum;
            }

            public void setSlotNum(int slotNum) {
                this.slotNum = slotNum;
            }

            public String getInvalidate() {
                return invalidate;
            }

            public void setInvalidate(String invalidate) {
                this.invalidate = invalidate;
            }

            public List<OnlineMusicRank> getArray() {
                return array;
            }

            public void setArray(List<OnlineMusicRank> array) {
                this.array = array;
            }

            /**
             * One ranked entry: a music entity and its times count; setName stores the music
             * entity.
             */
            public static class OnlineMusicRank {

                public MusicPlayRankEntity music;
                public int times;

                public MusicPlayRankEntity getMusic() {
                    return music;
                }

                public void setName(MusicPlayRankEntity music) {
                    this.music = music;
                }

                public int getTimes() {
                    return times;
                }

                public void setTimes(int times) {
                    this.times = times;
                }
            }
        }

    }
}
