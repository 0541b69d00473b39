/*
 * Extends the navigation loader with home-page queries. These are fixed slot indexes for the
 * ranking and recommended-songlist entries, counts for the songlist, recent, liked and downloaded
 * sections, a push red-dot flag for each category, and matching of option names to tracks.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.List;

/**
 *
 * 听儿歌 - 首页
 *
 */

public interface IListenHomeModel extends IListenNavigationModel {
    //排行榜
    int RANKING_ALBUM_INDEX = 1;
    //推荐歌单的V位条目标记
    int RECOMMEND_SONG_LIST_INDEX = 2;

    //V位条目数量
    int getVItemSize();

    int getSonglistCount();
    int getRecentSongCount();
    int getLikeSongCount();
    int getDownloadSongCount();

    //推送红点 : 国学
    boolean isSinologyRedPotion();

    //推送红点 : 故事
    boolean isStoryRedPotion();

    //推送红点 : 儿歌
    boolean isChildSongRedPoint();

    //匹配选项名称成Track，如果有匹配类型歌曲返回集合
    List<T_Track> getNameForTracks(List<String> groups);
}
