/*
 * Declares a keyword search whose observer receives mixed results as plain objects, with separate
 * callbacks for per-album song counts and album names. The two type checks tell songs from albums
 * within those results.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 *
 * 搜索引擎
 *
 */

public interface IListenSearchModel {

    interface OnLoadSearchObserver{
        //搜索结果
        void onLoadFinishAsSearch(ArrayList<Object> tracks);
        //专辑歌曲数量
        void onLoadFinishAsAlbumCounts(HashMap<Integer, Integer> songCount);
        //专辑名称
        void onLoadFinishAsAlbumNames(HashMap<Integer, String> albumNames);
    }

    void loadResourceForSearchData(String key, OnLoadSearchObserver loadedObserver);

    boolean isObjectForSong(Object obj);

    boolean isObjectForAlbum(Object obj);

}
