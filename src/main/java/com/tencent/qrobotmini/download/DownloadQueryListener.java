/*
 * Callback pair for a download query: onResult receives the tracks, onException an error code and
 * message.
 */
package com.tencent.qrobotmini.download;

import com.tencent.qrobotmini.data.TrackEntity;

import java.util.List;

/**
 * 下载状态查询的结果（在主线程回调）。
 */
public interface DownloadQueryListener {
    public void onResult(List<TrackEntity> infos);

    public void onException(int errorCode, String errorMsg);
}
