/*
 * Implements IDownloadModel. Loading goes through the download resource support, and deletes and
 * listener registration go to a TrackDownloadTask built at construction. The observer always
 * receives a list: null data and failures both become an empty list.
 */
package com.tencent.qrobotmini.model.bridge.location.download;

import android.content.Context;

import com.tencent.qrobotmini.model.business.listen.IResourceGetBusiness;
import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;
import com.tencent.qrobotmini.model.support.download.DownloadParamSupport;
import com.tencent.qrobotmini.model.support.download.TrackDownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the download records through the listen resource layer and hands deletes and state
 * changes to the download task.
 */
class DownloadModel implements IDownloadModel {

    private final IResourceSupport<List<T_Download_Status>> mDownloadSupport;
    private final IDownloadManager mDownloadManager;

    DownloadModel(Context context) {
        mDownloadSupport = ResourceSupportFactory.getDownloadSupport(context);
        // The task is built with the application from DownloadParamSupport, not with the context
        // passed in.
        mDownloadManager = new TrackDownloadTask(DownloadParamSupport.getApplication());
    }

    @Override
    public void loadDownloadTask(final OnLoadDownloadTaskObserver observer) {
        mDownloadSupport.getAsyncLocalAllResourceData(new IResourceGetBusiness.IResourcedGetListener<List<T_Download_Status>>() {
            @Override
            public void onGetSucc(List<T_Download_Status> datas) {
                // A null list from the support becomes empty, so observers never have to check for
                // null.
                observer.onLoadDownFinish(datas == null ? new ArrayList<T_Download_Status>() : datas);
            }

            @Override
            public void onGetFail(Exception e, String errorStr) {
                // The exception and error text are dropped; a failed load looks the same as an
                // empty one.
                observer.onLoadDownFinish(new ArrayList<T_Download_Status>());
            }
        });
    }

    @Override
    public void deleteDownTracks(ArrayList<String> names) {
        // The track ids are passed on unchanged.
        mDownloadManager.deleteDownloads(names);
    }

    @Override
    public void setDownloadListener(IDownloadManager.OnDownStateChangedListener listener) {
        mDownloadManager.setOnDownStateChangedListener(listener);
    }
}
