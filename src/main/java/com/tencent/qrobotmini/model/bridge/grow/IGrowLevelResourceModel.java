/*
 * Asynchronous loads of server level information and of the albums at the level after a given one,
 * with their track counts.
 */
package com.tencent.qrobotmini.model.bridge.grow;

import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseLevelInfoBean;

import java.util.List;

public interface IGrowLevelResourceModel {

    void loadGrowInfoData(OnLoadGrowInfoObserver observer);

    interface OnLoadGrowInfoObserver {
        void onLoadFinish(ResponseLevelInfoBean growInfoBean);
        void onLoadError(Throwable e);
    }

    void loadNextLevelAlbumData(int level, OnLoadNextLevelAlbumObserver observer);

    interface OnLoadNextLevelAlbumObserver {
        /**
         * obtainCount is index-aligned with obtainAlbum, holding that album's local track count.
         */
        void onLoadFinish(List<T_Album> obtainAlbum, List<Integer> obtainCount);
        void onLoadError(Throwable e);
    }
}
