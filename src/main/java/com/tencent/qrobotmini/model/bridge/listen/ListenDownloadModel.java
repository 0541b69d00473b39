/*
 * Loads every local track and hands the observer a map from the track ID, as a string, to the
 * track. loadTrackList stores the observer and starts an async read. The success callback rebuilds
 * one shared map and passes it to that observer.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import android.content.Context;

import com.tencent.qrobotmini.model.bridge.location.download.IDownloadModel;
import com.tencent.qrobotmini.model.business.listen.IResourceGetBusiness;
import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.download.DownloadParamSupport;
import com.tencent.qrobotmini.model.support.download.TrackDownloadTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ListenDownloadModel implements IListenDownloadModel {

    private static final String TAG = "ListenDownloadModelEntity";

    private IDownloadModel.OnLoadDownloadTaskObserver mLoadDownObserver;
    private IResourceSupport<List<T_Track>> mResourceTrackSupport;
    private IResourceSupport<List<T_Download_Status>> mResourceDownSupport;
    private TrackDownloadTask mTrackDownloadTask;
    /**
     * One map reused for every load, so a map handed to an observer is cleared and refilled by the
     * next load.
     */
    private Map<String, T_Track> mResultMap;
    /**
     * Holds only the most recent caller; an earlier observer whose load is still running receives
     * the later results.
     */
    private OnLoadTrackObserver mLoadTrackObserver;

    public ListenDownloadModel() {
        Context context = ApplicationContextManager.getInstance().getApplicationContext();
        mResourceTrackSupport = ResourceSupportFactory
                .getTrackResourceSupport(context);
        mResourceDownSupport = ResourceSupportFactory
                .getDownloadSupport(context);
        mTrackDownloadTask = new TrackDownloadTask(DownloadParamSupport.getApplication());
        mResultMap = new HashMap<String, T_Track>();
    }

    private IResourceGetBusiness.IResourcedGetListener<List<T_Track>> mLoadTrackListener = new IResourceGetBusiness.IResourcedGetListener<List<T_Track>>() {

        @Override
        public void onGetSucc(List<T_Track> datas) {
            // With no observer set, the result is dropped.
            if (mLoadTrackObserver != null) {
                Map<String, T_Track> map = getTrackResultMap(datas);
                mLoadTrackObserver.onLoadTrackFinish(map);
            }
        }

        @Override
        public void onGetFail(Exception e, String errorStr) {
            // Failure is only printed; the observer gets no callback.
            if (e != null) {
                e.printStackTrace();
            }
        }

        private Map<String, T_Track> getTrackResultMap(List<T_Track> datas) {
            mResultMap.clear();
            Iterator<T_Track> iterator = datas.iterator();
            while (iterator.hasNext()) {
                T_Track track = iterator.next();
                // Keys are decimal strings, so 42 is stored under "42"; if two tracks share an ID,
                // the later one wins.
                String id = String.valueOf(track.getFtrack_id());
                mResultMap.put(id, track);
            }
            return mResultMap;
        }

    };

    @Override
    public void loadTrackList(OnLoadTrackObserver load) {
        // Held strongly and replaced by each call.
        mLoadTrackObserver = load;
        mResourceTrackSupport.getAsyncLocalAllResourceData(mLoadTrackListener);
    }

}
