/*
 * Declares access to a track category chosen by column name: its size, its track ids and the track
 * at a position. It also declares liking, checking or removing the track at a position, and an
 * album name lookup by track id.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.ArrayList;

/**
 *
 * 播放喜欢歌单
 *
 */

public interface IListenLikeModel {

    int getCategorySize(String columnName);
    void initDataResource(String columnName);
    ArrayList<Integer> getCategoryTrackIds(String columnName);
    T_Track getCategoryTrack(String columnName, int position);
    boolean insertLikeTrack(int position);
    boolean isExistsLike(int position);
    void deleteLikeHistory(int position);
    String getAlbumName(int trackId);
}
