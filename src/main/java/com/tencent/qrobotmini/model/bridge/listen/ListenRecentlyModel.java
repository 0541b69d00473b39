/*
 * Keeps a local table of recently played tracks. loadRecentlyResource stores the observer and
 * reads all rows asynchronously, passing them to that observer; addPlayRecentlys runs a
 * synchronous where-query and inserts a row stamped with the current time only if the track id is
 * not yet stored; convertTrackIds maps rows to their ids in order.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import android.content.Context;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.business.listen.IResourceGetBusiness;
import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.db.greendao.T_Play_Recently;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 最近播放Model层，对外提供最近播放相关接口向上层提供数据
 */
class ListenRecentlyModel implements IListenRecentlyModel {

    private static final String TAG = "ListenRecentlyModel";

    private IResourceSupport<List<T_Play_Recently>> mRecentlySupport;
    /**
     * Set by loadRecentlyResource before the read starts, which is the only path to the callback
     * that uses it.
     */
    private OnLoadResourceRecentlyObserver          mLoadRecentlyObserver;

    public ListenRecentlyModel() {
        Context context = ApplicationContextManager.getInstance().getApplicationContext();
        mRecentlySupport = ResourceSupportFactory.getPlayRecentlySupport(context);
    }

    @Override
    public void loadRecentlyResource(OnLoadResourceRecentlyObserver observer) {
        this.mLoadRecentlyObserver = observer;
        mRecentlySupport.getAsyncLocalAllResourceData(mRecentlySupportListener);
    }

    @Override
    public ArrayList<Integer> convertTrackIds(List<T_Play_Recently> datas) {
        ArrayList<Integer> trackIds = new ArrayList<>();
        // Ids keep the order of the rows; a null list throws here.
        for (T_Play_Recently recently : datas) {
            trackIds.add(recently.getFtrack_id());
        }
        return trackIds;
    }

    @Override
    public void addPlayRecentlys(int trackId) {
        // An already stored track is skipped entirely, so its played time is not refreshed.
        T_Play_Recently qValue = getTrackIdForRecently(trackId);

        // 最多插入一次,只插入不重复的track资源
        if (qValue == null) {

            List<T_Play_Recently> recentlys = new ArrayList<>();

            T_Play_Recently recently = new T_Play_Recently();
            recently.setFtrack_id(trackId);
            // The stored time is the moment of insertion.
            recently.setFplayed_time(new Date(System.currentTimeMillis()));
            recentlys.add(recently);

            mRecentlySupport.insterResource(recentlys);
            Log.w(TAG, "insert " + recently.getFtrack_id() + " to local db!");
        }
    }

    /**
     * 获取当前track资源在最近播放数据表中是否存在
     *
     * @param trackId 要查询的track的id
     * @return 返回数据表中满足trackId track资源数据
     */
    private T_Play_Recently getTrackIdForRecently(int trackId) {
        T_Play_Recently qValue = null;
        List<String> params = new ArrayList<>();
        // Query by exact track id; only the first matching row is returned, null when none match.
        params.add("Ftrack_id = " + String.valueOf(trackId));
        List<T_Play_Recently> recentlys = mRecentlySupport.getLocalWhereResourceData(params);
        if (recentlys != null && !recentlys.isEmpty()) {
            qValue = recentlys.get(0);
        }

        return qValue;
    }

    private IResourceGetBusiness.IResourcedGetListener<List<T_Play_Recently>> mRecentlySupportListener =
            new IResourceGetBusiness.IResourcedGetListener<List<T_Play_Recently>>() {
                @Override
                public void onGetSucc(List<T_Play_Recently> data) {

                    // Called without a null check, relying on loadRecentlyResource having set the
                    // observer first.
                    mLoadRecentlyObserver.onLoadFinish(data);
                }

                // Failure only prints the exception; the observer gets no callback.
                @Override
                public void onGetFail(Exception ex, String msg) {

                    // 异常处理
                    if (ex != null) {
                        ex.printStackTrace();
                    }
                }
            };
}
