/*
 * Declares the loading of recently played rows for an observer, the adding of one track id to that
 * list, and the extraction of track ids from loaded rows.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import com.tencent.qrobotmini.model.support.db.greendao.T_Play_Recently;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 听儿歌，最近播放支持模块
 *
 */

public interface IListenRecentlyModel {

    interface OnLoadResourceRecentlyObserver{
        void onLoadFinish(List<T_Play_Recently> data);
    }

    //加载最近播放的资源
    void loadRecentlyResource(OnLoadResourceRecentlyObserver observer);

    //添加曲目到最近播放中去
    void addPlayRecentlys(int trackId);

    ArrayList<Integer> convertTrackIds(List<T_Play_Recently> data);
}
