/*
 * Declares a contract for resolving a given list of track ids, with results reported to an
 * observer as tracks or as albums. It also declares a helper that turns a track list into its ids.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 加载全部歌曲的
 * 代理类
 *
 */

public interface IListenAllSongsModel {

    interface OnLoadAllSongObserver{
        void onLoadFinishAsTracks(List<T_Track> tracks);
        void onLoadFinishAsAlbums(List<T_Album> albums);
    }

    void loadAssignIdsToResource(ArrayList<Integer> trackIds, OnLoadAllSongObserver loadedObserver);

    ArrayList<Integer> convertTracksToTrackIds(ArrayList<T_Track> trackList);
}
