/*
 * Declares songlist management. A load reports songlist rows and songlist-track rows to an
 * observer through separate callbacks. Lookups on supplied lists find a songlist by name and its
 * track ids. Inserts add songlists and tracks, addressed by songlist name or by row, and a delete
 * removes a songlist by name.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistColumn;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistTrackColumn;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 听儿歌，歌单支持模块
 *
 */

public interface IListenSonglistModel {

    interface OnLoadSonglistResourceObserver{
        void onLoadResourceToSonglistFinish(List<T_SonglistColumn> data);
        void onLoadResourceToSonglistTracksFinish(List<T_SonglistTrackColumn> data);
    }

    //根据匹配名称，查询T_SonglistColumn
    T_SonglistColumn querySonglistNameToColumn(String sonlistName, List<T_SonglistColumn> dataList);

    //查询歌单中所有歌曲ID
    ArrayList<Integer> querySonglistToTrackIds(T_SonglistColumn column, List<T_SonglistTrackColumn> sourceData);

    void loadSonglistResource(OnLoadSonglistResourceObserver observer);

    int insertSonglist(String songlistName);

    void insertSonglistTrack(String songlistName, int trackId);

    int insertSonglistTracks(String songlistName, List<Integer> trackIds);

    int insertSonglistTrack(T_SonglistColumn column, int trackId);

    int insertSonglistTracks(T_SonglistColumn column, List<Integer> trackIds);

    void deleteSonglist(String sonlistName, List<T_SonglistColumn> dataList);
}
