/*
 * Declares the loading of pushed songlists from the cloud, delivered to an observer as a list of
 * songlist entries. It also declares helpers that work on such a loaded list: counting the
 * songlists with a given name, collecting the track ids of the songlist with that name, and
 * listing all songlist names.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import com.tencent.qrobotmini.model.support.server.http.IRequestSonglistPushService;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 代理推荐歌单的加载
 *
 */

public interface IListenPushSonglistModel {

    interface OnLoadPushSonglistObserver{
        /**
         * The element type is nested inside the push request service's response entity, so this
         * contract is bound to that response format.
         */
        void onLoadFinish(List<IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData.SonglistPushArray> dataBase);
    }

    //加载从云端中拉取的推荐歌单数据资源
    void loadPushSonglistResource(OnLoadPushSonglistObserver observer);

    //从加载好的推荐歌单中，统计带有"名称"的歌单数量
    int assignSonglistForSonglistCount(List<IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData.SonglistPushArray> songlistDataCache, String songlistName);

    //从加载好的推荐歌单中，筛选歌单名为"名称"的歌曲ID
    ArrayList<Integer> assignSonglistNameForTrackIds(List<IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData.SonglistPushArray> songlistDataCache, String songlistName);

    List<String> getPushAsSonglistNames(List<IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData.SonglistPushArray> songlists);

}
