/*
 * Download-management contract for the device. The onSend methods issue query, add and delete
 * requests. Results come back through the three listeners set here, plus the one passed to
 * loadDownloadTrackResource.
 */
package com.tencent.qrobotmini.model.bridge.remote;

import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.List;
import java.util.Map;

public interface IRemoteDownloadModel extends IRemoteActionModel {
    void setOnLoadDownloadSizeListener(OnLoadDownloadSizeListener listener);

    void setOnLoadDownloadListener(OnLoadDownloadListener downloadListener);

    void setOnLoadDownloadRefreshListener(OnLoadDownloadRefreshListener refreshListener);

    /**
     * 查询下载详情
     */
    void onSendQueryDownload();

    /**
     * 查询下载存储的总数据
     */
    void onSendQuerySizeDownload();

    /**
     * 加音乐进下载队列
     * @param addDowunloadTrack 传入需要添加下载的歌曲列表
     */
    void onSendAddDownload(List<Integer> addDowunloadTrack);

    /**
     * 删除下载任务
     *
     * @param delDownloadTrack 传入需要删除的歌曲列表
     */
    void onSendDelDownload(List<String> delDownloadTrack);

    /**
     * 加载下载列表
     *
     * @param listener 加载完成的回调
     */
    void loadDownloadTrackResource(OnLoadDownloadTrackListener listener);

    /**
     * 总的下载空间容量观察者
     */
    interface OnLoadDownloadSizeListener {
        void onLoadFinish(int totalCapacity);
    }

    /**
     * 下载资源加载完毕
     */
    interface OnLoadDownloadListener {
        void onLoadFinish(List<T_Download_Status> downloadStatus);
    }

    /**
     * 下载过程中的一种监听观察者
     */
    interface OnLoadDownloadRefreshListener {
        /**
         * Unlike OnLoadDownloadListener, which reports one finished load, this listener receives
         * repeated updates while downloads run, using the same List of T_Download_Status.
         */
        void onRefresh(List<T_Download_Status> downloadStatus);
    }

    /**
     * 加载下载的音乐资源
     */
    interface OnLoadDownloadTrackListener {
        /**
         * Despite the parameter name, the result is a Map from String keys to T_Track, not a
         * SparseArray.
         */
        void onLoadFinish(Map<String, T_Track> trackSparseArray);
    }
}
