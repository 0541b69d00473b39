/*
 * Loads a play ranking asynchronously and caches it as a list of entries that the getters read by
 * position. loadPlayRankResourceDatas stores the caller's listener and starts the load with the
 * inner mLoadDataListener; on success the response's rank array is turned into entries, each given
 * its play count from the response, and these replace the cache before the caller's onLoadSucc
 * runs. Until a load succeeds, the getters return empty, zero or an empty name.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import android.content.Context;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.business.listen.IResourceLoadBusiness;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.server.http.IRequestPlayRankService;
import com.tencent.qrobotmini.model.support.server.http.MusicPlayRankEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 榜单Model层，对外提供榜单相关接口向上层提供数据
 */
class ListenPlayRankModel implements IListenPlayRankModel {

    private static final String TAG = "ListenPlayRankModel";

    private Context mContext;
    /**
     * Only the latest listener is kept, so callbacks from a load still running go to whichever
     * listener was set last.
     */
    private IListenPlayRankModel.OnLoadPlayPankStatusListener mLoadResourceListener;

    /**
     * A copy-on-write list lets getters iterate a snapshot while a load callback clears and
     * refills it.
     */
    private List<MusicPlayRankEntity> mMusicPlayRankEntitys;

    public ListenPlayRankModel() {
        mContext = ApplicationContextManager.getInstance().getApplicationContext();
        mMusicPlayRankEntitys = new CopyOnWriteArrayList<>();
    }

    @Override
    public void loadPlayRankResourceDatas(final IListenPlayRankModel.OnLoadPlayPankStatusListener listener) {
        mLoadResourceListener = listener;
        IResourceLoadBusiness.OnLoadDataListener<IRequestPlayRankService.RequestPlayRankEntity> loadDataListener = mLoadDataListener;
        ResourceSupportFactory.getPlayRankResourceSupport(mContext).loadAsyncResources(loadDataListener);
    }

    /**
     * One listener instance built at construction and reused for every load.
     */
    IResourceLoadBusiness.OnLoadDataListener<IRequestPlayRankService.RequestPlayRankEntity> mLoadDataListener = new IResourceLoadBusiness.OnLoadDataListener<IRequestPlayRankService.RequestPlayRankEntity>() {

        @Override
        public void onLoadSucc(final IRequestPlayRankService.RequestPlayRankEntity data) {
            // 数据加载成功(此部分在Model层进行赋值,在刷新UI时进行调用)
            loadPlayRankDatas(data);

            // 数据加载成功回调
            if (mLoadResourceListener != null) {
                mLoadResourceListener.onLoadSucc();
            } else {
                Log.w(TAG, "current load resource listener can not be null.");
            }
        }

        /**
         * 加载榜单列表数据
         */
        private List<MusicPlayRankEntity> loadPlayRankDatas(final IRequestPlayRankService.RequestPlayRankEntity data) {

            // 获取当前加载到的新list
            List<MusicPlayRankEntity> tmpRequestData = getMusicPlayRankData(data);

            // getMusicPlayRankData never returns null, so an empty or malformed response still
            // clears the cache: null data gives an empty list, and the cache ends up empty.
            if (tmpRequestData != null && mMusicPlayRankEntitys != null) {
                mMusicPlayRankEntitys.clear();
                mMusicPlayRankEntitys.addAll(tmpRequestData);
            } else {
                Log.w(TAG, "load data exists list is null!");
            }

            return mMusicPlayRankEntitys;
        }

        /**
         * 将请求到的数据转换为榜单列表
         */
        private List<MusicPlayRankEntity> getMusicPlayRankData(final IRequestPlayRankService.RequestPlayRankEntity data) {

            List<MusicPlayRankEntity> musics = new CopyOnWriteArrayList<>();

            if (isRequestDataEmpty(data)) {
                Log.w(TAG, "current Request Data is null!");
            } else {
                // Each ranked item's music entity is taken from the response and has its play
                // count set from that item's times, so the response's entities are changed in
                // place.
                for (IRequestPlayRankService.RequestPlayRankEntity.MusicArrayRank.OnlineMusicRank online : data.getData().getArray()) {

                    MusicPlayRankEntity rank = online.getMusic();
                    rank.setPlayCount(online.getTimes());
                    musics.add(rank);
                }
            }

            return musics;
        }

        /**
         * 判断请求的数据是否为空
         */
        private boolean isRequestDataEmpty(final IRequestPlayRankService.RequestPlayRankEntity data) {
            // A null at any of the three levels counts as empty, so the caller never dereferences
            // a missing part.
            return data == null || data.getData() == null || data.getData().getArray() == null;
        }

        // A failed load leaves the cache as it was and only notifies the listener.
        @Override
        public void onLoadFail(final Exception ex, final String msg) {
            // 数据加载失败回调
            if (mLoadResourceListener != null) {
                mLoadResourceListener.onLoadFail();
            } else {
                Log.w(TAG, "current load resource listener can not be null.");
            }
        }
    };

    @Override
    public String getResourcesPositionForName(final int position) {
        String musicName = "";
        try {
            // A position at or past the size gives an empty name; a negative one throws inside the
            // try and also ends as an empty name.
            if (!isCacheEmpty() && position < mMusicPlayRankEntitys.size()) {
                musicName = mMusicPlayRankEntitys.get(position).getName();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return musicName;
    }

    @Override
    public int getResourcesPositionForPlayCount(final int position) {
        int playCount = 0;
        if (isCacheEmpty()) {
            Log.w(TAG, "current load resource listener can not be null.");
        } else {
            // Callers must pass a position below getResourcesForSize(), since this lookup has no
            // range check.
            playCount = mMusicPlayRankEntitys.get(position).getPlayCount();
        }
        return playCount;
    }

    @Override
    public ArrayList<Integer> getResourcesForTrackIds() {
        ArrayList<Integer> trackResource = new ArrayList<>();

        if (mMusicPlayRankEntitys != null) {
            for (MusicPlayRankEntity rankTrack : mMusicPlayRankEntitys) {
                // Ids follow the ranking order of the cache.
                trackResource.add(Integer.valueOf(rankTrack.getTrackid()));
            }
        }
        return trackResource;
    }

    @Override
    public int getResourcesForSize() {
        int size = 0;
        // An empty cache reports size 0.
        if (isCacheEmpty()) {
            Log.w(TAG, "current load resource listener can not be null.");
        } else {
            size = mMusicPlayRankEntitys.size();
        }
        return size;
    }

    private boolean isCacheEmpty() {
        return mMusicPlayRankEntitys == null || mMusicPlayRankEntitys.isEmpty();
    }
}
