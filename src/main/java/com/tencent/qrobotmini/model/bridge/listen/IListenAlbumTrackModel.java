/*
 * Declares a contract for loading, by album id, both the album's tracks and the album record, with
 * each reported through its own observer callback. It also declares helpers that convert a track
 * list to its track ids and track ids back to tracks.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 用于监听专辑列表的业务代理，用于专辑列表加载专辑或歌曲
 *
 */

public interface IListenAlbumTrackModel {

    interface OnLoadAlbumTrackObserver{
        void onLoadFinishAsTracks(List<T_Track> tracks);
        void onLoadFinishAsAlbum(T_Album album);
    }

    void loadAlbumTrackObserver(int albumId, OnLoadAlbumTrackObserver observer);

    ArrayList<Integer> convertForTrackIds(List<T_Track> tracks);
    ArrayList<T_Track> converForTrack(List<Integer> trackIds);

    ArrayList<T_Track> converForTrack(int[] trackIds);

}
