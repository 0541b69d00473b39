/*
 * Declares a contract for loading the downloaded tracks, which are handed to an observer as a map
 * keyed by string.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.Map;

/**
 *
 * 用于下载页面的展示
 *
 */

public interface IListenDownloadModel {

    interface OnLoadTrackObserver{
        void onLoadTrackFinish(Map<String, T_Track> downloadTracks);
    }

    void loadTrackList(OnLoadTrackObserver observer);
}
