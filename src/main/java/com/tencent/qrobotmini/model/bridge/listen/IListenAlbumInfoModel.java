/*
 * Declares a contract for loading one album by its id, with the result handed to an observer
 * callback.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import com.tencent.qrobotmini.model.support.db.greendao.T_Album;

/**
 *
 * 用于监听专辑详情的模块
 *
 */

public interface IListenAlbumInfoModel {

    interface OnLoadAlbumInfoObserver{
        void onLoadFinish(T_Album album);
    }

    void loadResourceAsAlbumInfo(OnLoadAlbumInfoObserver observer, int albumId);
}
