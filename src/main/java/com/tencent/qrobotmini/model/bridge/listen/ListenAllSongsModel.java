/*
 * Loads the requested tracks in the caller's order, then loads the albums those tracks belong to,
 * and reports both to one observer. A call to loadAssignIdsToResource stores the wanted IDs and
 * starts an async read of every local track. The track listener matches the IDs and reports the
 * tracks. It then stores their album IDs and starts an async read of every local album, and the
 * album listener reports the matching albums. The two lists of IDs persist between these
 * callbacks, so each step reads what the step before it wrote.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import android.content.Context;

import com.tencent.qrobotmini.model.business.listen.IResourceGetBusiness;
import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ListenAllSongsModel implements IListenAllSongsModel {

    /**
     * Held weakly, so the model does not keep the observer alive; if it is collected before a
     * callback arrives, the results are dropped.
     */
    private WeakReference<OnLoadAllSongObserver> mResourceLoadObserverRef;
    private IResourceSupport<List<T_Track>> mResourceTrackSupport;
    private IResourceSupport<List<T_Album>> mResourceAlbumSupport;
    /**
     * Requested track IDs in the caller's order; the track listener reads them to order its
     * output.
     */
    private List<Integer> mTrackLoadIds;
    /**
     * Album IDs taken from the matched tracks, one per track; the album listener filters against
     * them.
     */
    private List<Integer> mAlbumLoadIds;

    public ListenAllSongsModel() {
        // Starts as an empty reference so that get() returns null before the first load, instead
        // of the field being null.
        mResourceLoadObserverRef = new WeakReference<OnLoadAllSongObserver>(null);
        mTrackLoadIds = new ArrayList<Integer>();
        mAlbumLoadIds = new ArrayList<Integer>();

        // init resource
        Context context = ApplicationContextManager.getInstance().getApplicationContext();
        mResourceTrackSupport = ResourceSupportFactory
                .getTrackResourceSupport(context);
        mResourceAlbumSupport = ResourceSupportFactory
                .getAlbumResourceSupport(context);
    }

    /**
     * Replaces any earlier request's IDs and observer, so a result that arrives late for an older
     * call is matched against the newest IDs.
     */
    @Override
    public void loadAssignIdsToResource(ArrayList<Integer> trackIdList, OnLoadAllSongObserver observer) {
        mTrackLoadIds.clear();
        mTrackLoadIds.addAll(trackIdList);
        mResourceLoadObserverRef = new WeakReference<OnLoadAllSongObserver>(observer);

        mResourceTrackSupport.getAsyncLocalAllResourceData(mLoadTrackListener);
    }

    // 按照原始传输进来的歌曲ID列表的顺序进行排序
    private IResourceGetBusiness.IResourcedGetListener<List<T_Track>> mLoadTrackListener = new IResourceGetBusiness.IResourcedGetListener<List<T_Track>>() {

        @Override
        public void onGetSucc(List<T_Track> datas) {
            OnLoadAllSongObserver loadObserver = mResourceLoadObserverRef.get();
            if (loadObserver != null) {
                // With no data, both callbacks get null and the album read is never started.
                if (mTrackLoadIds == null || datas == null) {
                    loadObserver.onLoadFinishAsTracks(null);
                    loadObserver.onLoadFinishAsAlbums(null);
                } else {
                    int length = datas.size();
                    List<T_Track> trackList = new ArrayList<T_Track>();
                    List<Integer> albumList = new ArrayList<Integer>();
                    Map<Integer, T_Track> resultMap = new HashMap<Integer, T_Track>();

                    // Indexes tracks by ID; if two tracks share an ID, the later one wins.
                    for (int i = 0; i < length; i++) {
                        T_Track track = datas.get(i);
                        int trackId = track.getFtrack_id();
                        resultMap.put(trackId, track);
                    }

                    // Walks the requested IDs rather than the data, so output follows the caller's
                    // order. IDs with no track are skipped, and a repeated ID yields the track
                    // twice. For example, IDs [7, 3, 9] with stored tracks 3 and 7 give [7, 3].
                    for (int trackId : mTrackLoadIds) {
                        T_Track track = resultMap.get(trackId);
                        if (track != null) {
                            trackList.add(track);
                        }
                    }

                    length = trackList.size();
                    // Tracks are reported before the album read starts, so the observer always
                    // sees tracks first.
                    loadObserver.onLoadFinishAsTracks(trackList);

                    for (int i = 0; i < length; i++) {
                        T_Track track = trackList.get(i);
                        albumList.add(track.getFalbum_id());
                    }

                    mAlbumLoadIds.clear();
                    mAlbumLoadIds.addAll(albumList);
                    mResourceAlbumSupport.getAsyncLocalAllResourceData(mLoadAlbumListener);
                }
            }
        }

        // Failure is only printed; the observer gets no callback.
        @Override
        public void onGetFail(Exception e, String errorStr) {
            if (e != null) {
                e.printStackTrace();
            }
        }

    };

    // 筛选出专辑ID在待加载列表中的专辑
    private IResourceGetBusiness.IResourcedGetListener<List<T_Album>> mLoadAlbumListener = new IResourceGetBusiness.IResourcedGetListener<List<T_Album>>() {

        @Override
        public void onGetSucc(List<T_Album> datas) {
            OnLoadAllSongObserver loadObserver = mResourceLoadObserverRef.get();
            if (loadObserver != null) {
                if (mAlbumLoadIds == null || datas == null) {
                    loadObserver.onLoadFinishAsAlbums(null);
                } else {
                    int length = datas.size();
                    List<T_Album> albumList = new ArrayList<T_Album>();

                    // Output follows the stored album order, not the track order. An album is
                    // added once for each time its ID appears in mAlbumLoadIds, so two tracks from
                    // one album put it in the list twice.
                    for (int i = 0; i < length; i++) {
                        T_Album album = datas.get(i);
                        int albumId = album.getFalbum_id();
                        for (int oId : mAlbumLoadIds) {
                            if (albumId == oId) {
                                albumList.add(album);
                            }
                        }
                    }

                    loadObserver.onLoadFinishAsAlbums(albumList);
                }
            }
        }

        @Override
        public void onGetFail(Exception e, String errorStr) {
            if (e != null) {
                e.printStackTrace();
            }
        }

    };

    /**
     * A null list gives an empty result instead of throwing.
     */
    @Override
    public ArrayList<Integer> convertTracksToTrackIds(ArrayList<T_Track> tracks) {
        ArrayList<Integer> resultList = new ArrayList<Integer>();
        if (tracks != null) {
            int length = tracks.size();

            for (int i = 0; i < length; i++) {
                T_Track track = tracks.get(i);
                resultList.add(track.getFtrack_id());
            }
        }
        return resultList;
    }

}
