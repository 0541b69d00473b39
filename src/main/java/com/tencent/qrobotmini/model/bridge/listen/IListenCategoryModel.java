/*
 * Declares category lookups, by name or by type and name, that report albums or tracks to an
 * observer. It also declares selectors that work on a supplied list: picking a track or album by
 * id, gathering the tracks of one album, or extracting track ids.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.ArrayList;
import java.util.List;

public interface IListenCategoryModel{

    interface OnLoadCategoryObserver{
        void onLoadFinishAsAlbum(List<T_Album> albums);
        void onLoadFinishAsTracks(List<T_Track> tracks);
    }

    //根据类型名称，加载类型数据
    void loadCategoryForTracks(String categoryName, OnLoadCategoryObserver loadedObserver);

    //根据指定类型加载
    void loadCategoryForTracks(int categoryType, String categoryName, OnLoadCategoryObserver loadedObserver);

    T_Track selectTrackIdToTrack(List<T_Track> sourceTracks, int trackId);

    T_Album selectAlbumIdToAlbum(List<T_Album> sourceAlbums, int albumId);

    List<T_Track> selectAlbumIdToTracks(List<T_Track> sourceTracks, int albumId);

    ArrayList<Integer> convertTracksToTrackIds(List<T_Track> sourceTracks);

}
