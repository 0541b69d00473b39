package com.tencent.qrobotmini.download;

import com.tencent.qrobotmini.data.TrackEntity;

/**
 * 下载状态变化（在主线程回调）。state：20 等待，2 下载中，3 暂停，4 已下载，10 已删除。
 */
public interface DownloadListener {
    public void OnDownloadStateChanged(TrackEntity info, int state, int progress, int errorCode, String errorMsg);
}
