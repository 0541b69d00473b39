package com.tencent.qrobotmini.model.bridge.location.download;

import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载到手机的歌曲
 */
public interface IDownloadModel {

    interface OnLoadDownloadTaskObserver {
        /**
         * Called on the main thread with every stored download; the list may be empty.
         */
        void onLoadDownFinish(List<T_Download_Status> downloads);
    }

    void loadDownloadTask(OnLoadDownloadTaskObserver observer);

    /**
     * @param names track ids as text
     */
    void deleteDownTracks(ArrayList<String> names);

    void setDownloadListener(IDownloadManager.OnDownStateChangedListener listener);
}
