/*
 * Declares access to one ranking songlist. loadPlayRankResourceDatas fetches it remotely, and its
 * listener reports only success or failure, so the track ids, size, entry names and play counts
 * are read through the getters.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import java.util.ArrayList;

/**
 *
 * 播放排行榜的单个歌单数据
 *
 */

public interface IListenPlayRankModel {

    //获取歌曲ID列表
    ArrayList<Integer> getResourcesForTrackIds();

    //获取歌单名称+排序
    String getResourcesPositionForName(int trackId);

    //获取一个歌单的播放次数
    int getResourcesPositionForPlayCount(int position);

    //获取歌单的长度
    int getResourcesForSize();

    //加载远程数据资源
    void loadPlayRankResourceDatas(OnLoadPlayPankStatusListener observer);

    interface OnLoadPlayPankStatusListener{
        void onLoadSucc();
        void onLoadFail();
    }

}
