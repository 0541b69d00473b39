/*
 * Declares the base loading layer for the listen pages. It loads all tracks, all albums, or the
 * albums for one id, and passes each result to a generic listener with success and failure
 * callbacks. It also loads counts for the ranking, the pushed songlists and the songs of each
 * album, each through its own single-method observer. Layout queries such as the album count, the
 * ranking slot index and the recommended-songlist slot index are answered directly.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.HashMap;
import java.util.List;

/**
 *
 * 听儿歌 - 底层数据加载模块
 *
 */

public interface IListenNavigationModel {

    /**
     * Generic over the element type. The load methods pass List<T_Track> or List<T_Album> as T, so
     * onLoadSucc there receives a List of such lists.
     */
    interface OnLoadResourceDataListener<T> {
        void onLoadSucc(List<T> data);

        void onLoadFail(Exception ex, String msg);
    }

    interface OnLoadAlbumResourceAsCountObserver{
        void onLoadSucc(HashMap<Integer, Integer> variFlags);
    }

    interface OnLoadPushSonglistAsCountObserver{
        void onLoadFinish(int size);
    }

    interface OnLoadRankResourceAsCountObserver{
        void onLoadFinish(int size);
    }

    //加载排行榜数量
    void loadRankResourceCount(OnLoadRankResourceAsCountObserver observer);

    //加载推荐单个数量
    void loadPushSonglistCount(OnLoadPushSonglistAsCountObserver observer);

    //根据数据加载出有效的歌单数量
    void loadAlbumResourceAsSongCountListener(List<T_Album> newAlbums, OnLoadAlbumResourceAsCountObserver observer);

    //可以加载所有歌曲集合
    void loadTrackResource(OnLoadResourceDataListener<List<T_Track>> resourceDataListener);

    //加载专辑数据资源
    void loadAlbumResource(OnLoadResourceDataListener<List<T_Album>> resourceDataListener);

    //指定加载专辑资源
    void loadAlbumResource(int albumId, OnLoadResourceDataListener<List<T_Album>> resourceDataListener);

    //获取当月数据
    int getCurrentMonthDrawableId(int[] drawableIds);

    //获取当前专辑数量
    int getAlbumListCount();

    //获取排行榜位置
    int getRankingAlbumIndex();

    //推荐歌单位置
    int getRecommendSongListIndex();
}
