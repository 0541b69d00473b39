package com.tencent.qrobotmini.model.bridge.location.download;

import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;

import java.util.List;

/**
 * 手机下载管理
 */
public interface IDownloadManager {

    interface OnDownStateChangedListener {
        /**
         * Called on the main thread with the new state of one download.
         */
        void onDownloadStateChange(T_Download_Status status);
    }

    void setOnDownStateChangedListener(OnDownStateChangedListener listener);

    /**
     * Stops the downloads of these track ids and deletes their records and files.
     */
    void deleteDownloads(List<String> names);
}
