/*
 * Fetches the recommended track lists from the server on a worker job, saves them and their cover
 * icon as cached values, and hands them to a single listener. For display, each list becomes a
 * view entity whose count is the number of its songs with an album the current user level allows.
 * Creating the singleton starts a background task that loads every track from the album table into
 * an id-keyed map and loads the track handler's data. Callers fill the title map with loadCacheMap
 * before they read it through getCacheList or getCacheOnlineTrack.
 */
package com.tencent.qrobotmini.handler;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.qr.client.OnlineCoverTrack;
import com.qr.client.OnlineCoverTrack.OnlineTrackList;
import com.qr.client.OnlineMusic;
import com.qr.client.QRResult;
import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.app.WorkerJob.Job;
import com.tencent.qrobotmini.app.WorkerJob.WorkerListener;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.AlbumColumn;
import com.tencent.qrobotmini.data.json.JsonUtils;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.view.interfaces.IRecommendSongListView.RecommendSonglistViewEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OnlineTracksHandler {
    private static final String TAG = "TrackListHandler";

    private static final String CACHE_RECOMMEND_VALUE = "cache_recommend_value";
    private static final String CACHE_ICON_KEY        = "cache_recommend_icon_key";

    /**
     * Created lazily by getInstance, and creating it starts the background cache load in
     * initCacheMap.
     */
    private static OnlineTracksHandler instance;

    private List<RecommendSonglistViewEntity> mRecommendSonglist = null;

    /**
     * Only the listener from the latest loadServerData call is kept, so a result from an earlier
     * request that is still pending goes to the newer listener.
     */
    private OnLoadRecommendSongsListener mSongsListener;

    /**
     * Runs on the worker thread and returns the server's push result for the listener below.
     */
    private Job<QRResult> mWorkerResultCall = new Job<QRResult>() {

        @Override
        public QRResult run() {
            return WebServerManager.getInstance().queryTrackListPush();
        }
    };

    /**
     * A missing listener drops the result. A failed result or a null payload calls onLoadFail.
     * Otherwise the lists are cached and passed to onLoadSucc.
     */
    private WorkerListener<QRResult> mWorkerJobListener = new WorkerListener<QRResult>() {

        @Override
        public void onWorkerDone(QRResult result) {
            if (mSongsListener == null) {
                LogUtility.e(TAG, "current listener can't is empty!");
                return;
            }
            if (result == null || !result.isRet()) {
                mSongsListener.onLoadFail();
                return;
            }

            if (result.getResult() == null) {
                mSongsListener.onLoadFail();
                return;
            }

            // onLoadSucc still receives this list when an exception is caught below, holding
            // whatever was added before the exception.
            List<OnlineTrackList> mOnlineTrackListCopy = new CopyOnWriteArrayList<OnlineTrackList>();

            try {
                // The cast assumes the payload is an OnlineCoverTrack, and a ClassCastException is
                // caught below, leaving the list empty.
                OnlineCoverTrack coverTrack = (OnlineCoverTrack) result.getResult();

                if (coverTrack != null) {
                    System.out.println("Cover:" + coverTrack.getCover());
                    System.out.println("Title:" + coverTrack.getTitle());
                    mOnlineTrackListCopy.addAll(coverTrack.getTrackList());
                }
                // getLocalCacheList reads this JSON back.
                SharePrefUtils.save(CACHE_RECOMMEND_VALUE, JsonUtils.getInstance().getJson(mOnlineTrackListCopy));

                // getCacheIcon returns this cover value.
                SharePrefUtils.save(CACHE_ICON_KEY, coverTrack.getCover());
            } catch (Exception e) {
                e.printStackTrace();
            }

            mSongsListener.onLoadSucc(mOnlineTrackListCopy);
        }
    };

    /**
     * Keyed by list title and filled only by loadCacheMap, so it is empty until that method runs.
     */
    private Map<String, OnlineTrackList> mRecomCache;

    /**
     * Filled by the background task in initCacheMap, and getTrackEntity returns null for an id
     * until that task has added it.
     */
    private Map<Integer, TrackEntity> mTrackCacheMap;

    private TrackHandler mTrackHandler;

    private OnlineTracksHandler() {
        mRecommendSonglist = new CopyOnWriteArrayList<RecommendSonglistViewEntity>();
        mRecomCache = new ConcurrentHashMap<String, OnlineTrackList>();
        mTrackCacheMap = new ConcurrentHashMap<Integer, TrackEntity>();
        // Used for album lookups in getFilterLevelCount, and its data is loaded at the end of
        // initCacheMap.
        mTrackHandler = new TrackHandler(null);
        initCacheMap();
    }

    public static OnlineTracksHandler getInstance() {
        if (instance == null) {
            instance = new OnlineTracksHandler();
        }
        return instance;
    }

    public void loadServerData(OnLoadRecommendSongsListener listener) {
        this.mSongsListener = listener;

        BaseApplication base = BaseApplication.getInstance();
        WorkerJob job = base.getWorkerJob();
        job.submit(mWorkerResultCall, mWorkerJobListener);
    }

    /**
     * Rebuilds the lists from the JSON saved by the last successful server load, and returns an
     * empty list when nothing is stored or parsing gives null.
     */
    public List<OnlineTrackList> getLocalCacheList() {
        List<OnlineTrackList> mOnlineTrackListCopy = new CopyOnWriteArrayList<OnlineTrackList>();
        String json = SharePrefUtils.loadString(CACHE_RECOMMEND_VALUE);

        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<OnlineTrackList>>() {
            }.getType();

            List<Object> objs = JsonUtils.getInstance().getEntitys(json, type);
            if (objs != null) {
                for (Object obj : objs) {
                    mOnlineTrackListCopy.add((OnlineTrackList) obj);
                }
            }

        }

        return mOnlineTrackListCopy;
    }

    public String getCacheIcon() {
        return SharePrefUtils.loadString(CACHE_ICON_KEY);
    }

    /**
     * Clears the map and rebuilds it. Two lists with the same title keep only the later one, so
     * getCacheList can return fewer lists than were passed in.
     */
    public void loadCacheMap(List<OnlineTrackList> tracks) {
        mRecomCache.clear();
        for (OnlineTrackList track : tracks) {
            mRecomCache.put(track.getTitle(), track);
        }
    }

    /**
     * Returns a new list in the map's iteration order, which need not match the order given to
     * loadCacheMap.
     */
    public List<OnlineTrackList> getCacheList() {
        List<OnlineTrackList> list = new CopyOnWriteArrayList<OnlineTrackList>();
        if (mRecomCache.values() != null && mRecomCache.values().size() > 0) {
            list.addAll(mRecomCache.values());
        }
        return list;
    }

    public OnlineTrackList getCacheOnlineTrack(String title) {
        return mRecomCache.get(title);
    }

    /**
     * A list appears only if at least one of its songs passes the level filter. For example, 5
     * songs whose albums are found for 3, with 2 of those at or below sLevel, give count 2.
     */
    public List<RecommendSonglistViewEntity> getViewEntitys(List<OnlineTrackList> tracks) {
        List<RecommendSonglistViewEntity> songlists = new CopyOnWriteArrayList<RecommendSonglistViewEntity>();
        if (tracks != null) {
            for (OnlineTrackList track : tracks) {
                RecommendSonglistViewEntity viewEntity = new RecommendSonglistViewEntity();
                viewEntity.songlistName = track.getTitle();
                List<OnlineMusic> musics = track.getMusic();
                int count = getFilterLevelCount(musics);
                if (musics != null && count > 0) {
                    viewEntity.count = count;
                    songlists.add(viewEntity);
                }
            }
        }
        return songlists;
    }

    /**
     * Adds up the filtered counts over all lists, so lists with no allowed songs add nothing.
     */
    public int getValidCount(List<OnlineTrackList> tracks) {
        int count = 0;

        if (tracks != null) {
            List<RecommendSonglistViewEntity> recommends = getViewEntitys(tracks);
            if (recommends != null) {
                for (RecommendSonglistViewEntity recommend : recommends) {
                    count += recommend.count;
                }
            }
        }
        return count;
    }

    /**
     * A song whose album lookup returns null is skipped and never counted.
     */
    private int getFilterLevelCount(List<OnlineMusic> musics) {
        int levelCount = 0;
        if (musics == null) {
            return levelCount;
        }
        for (OnlineMusic music : musics) {
            AlbumEntity album = mTrackHandler.getAlbumEntity(music.getAlbum());
            if (album == null) {
                continue;
            }
            // The comparison is inclusive, so an album at level 3 counts when sLevel is 3.
            if (BaseApplication.sLevel >= album.level) {
                levelCount++;
            }
        }
        return levelCount;
    }

    public TrackEntity getTrackEntity(int trackId) {
        return mTrackCacheMap.get(trackId);
    }

    /**
     * Runs off the main thread, putting every track into the map before loadAllData is called.
     */
    private void initCacheMap() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                List<TrackEntity> tracks = AlbumColumn.getInstance().queryByAllWithTracks();
                for (TrackEntity track : tracks) {
                    // trackId is cast to int so its key matches the Integer used by
                    // getTrackEntity.
                    mTrackCacheMap.put((int) track.trackId, track);
                }
                mTrackHandler.loadAllData();
                return null;
            }

        }.execute();
    }

    public interface OnLoadRecommendSongsListener {
        void onLoadSucc(List<OnlineTrackList> tracks);

        void onLoadFail();
    }

}
