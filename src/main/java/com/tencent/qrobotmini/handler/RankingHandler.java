/*
 * Loads the play ranking from the server on a worker job, turns each ranked entry into a numbered
 * RankingEntity, and posts the list to the listener on the main thread. A successful non-empty
 * result is saved as JSON. When the request fails, the saved copy is shown instead, or null if
 * nothing has been saved. The constructor queries all tracks from the album table on the calling
 * thread and keys them by name, so ranked titles can be resolved to TrackEntity objects.
 * mViewEntitys is shared state that each result overwrites and getPointionPlayList reads.
 */
package com.tencent.qrobotmini.handler;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.qr.client.OnlineMusic;
import com.qr.client.OnlineMusicRank;
import com.qr.client.QRResult;
import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob.Job;
import com.tencent.qrobotmini.app.WorkerJob.WorkerListener;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.AlbumColumn;
import com.tencent.qrobotmini.data.json.JsonUtils;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.view.interfaces.IRankingView.RankingEntity;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RankingHandler {

    private static final String TAG = "RankingHandler";

    private OnRankingHandlerListener mListener;

    private List<RankingEntity> mViewEntitys = new CopyOnWriteArrayList<RankingEntity>();

    /**
     * Keyed by track name, so when two tracks share a name only the last one read is kept.
     */
    private Map<String, TrackEntity> mTrackEntitys = new ConcurrentHashMap<String, TrackEntity>();

    private static final String KEY = "ranking_key";

    public RankingHandler() {
        initLoadTrackMap();
    }

    private void initLoadTrackMap() {
        List<TrackEntity> list = AlbumColumn.getInstance().queryByAllWithTracks();
        for (TrackEntity track : list) {
            mTrackEntitys.put(track.name, track);
        }
    }

    public TrackEntity getTrackNameForEntity(String name) {
        return mTrackEntitys.get(name);
    }

    /**
     * Names with no matching track are dropped, so the result can be shorter than the input.
     */
    public List<TrackEntity> getTrackIdForEntitys(Collection<String> names) {
        List<TrackEntity> trackList = new CopyOnWriteArrayList<TrackEntity>();
        for (String name : names) {
            TrackEntity entity = getTrackNameForEntity(name);
            if (entity != null) {
                trackList.add(entity);
            }
        }

        return trackList;
    }

    /**
     * count goes to queryPlayRank together with 0 and the fixed category string, and the listener
     * replaces any earlier one.
     */
    public void loadInitResources(OnRankingHandlerListener listener, final int count) {
        mListener = listener;
        BaseApplication.getInstance().getWorkerJob().submit(new Job<QRResult>() {

            @Override
            public QRResult run() {
                return WebServerManager.getInstance().queryPlayRank("总类", 0, count);
            }

        }, getWorkerListener());
    }

    private WorkerListener<QRResult> getWorkerListener() {
        return new WorkerListener<QRResult>() {

            @Override
            public void onWorkerDone(QRResult result) {
                if (result != null && result.isRet()) {

                    Object objResult = result.getResult();
                    // The cast assumes the payload is a list of OnlineMusicRank.
                    List<OnlineMusicRank> musicList = (List<OnlineMusicRank>) objResult;

                    // An empty server result leaves the listener untouched
                    if (musicList != null && musicList.size() > 0) {

                        List<RankingEntity> riskingList = getMusicRankToViewEntitys(musicList);

                        onPostDisplayResult(riskingList);

                        // The raw rank list is saved rather than the view entities, so queryAll
                        // can rebuild the entities after a later failure.
                        save(musicList);
                    }
                } else {
                    // When the request fails, the last saved ranking is used, and null is posted
                    // when none exists.
                    List<OnlineMusicRank> musicList = queryAll();
                    if (musicList != null) {
                        onPostDisplayResult(getMusicRankToViewEntitys(musicList));
                    } else {
                        onPostDisplayResult(null);
                    }
                }
            }

            // The post always runs on the main thread, and mListener is read when the post runs,
            // so a listener set in the meantime receives the list.
            private void onPostDisplayResult(final List<RankingEntity> rankings) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onRankingList(rankings);
                        }
                    }

                });
            }

        };
    }

    @SuppressWarnings("unchecked")
    private List<OnlineMusicRank> queryAll() {
        String json = SharePrefUtils.loadString(KEY);
        if (TextUtils.isEmpty(json)) {
            Log.w(TAG, "current json value can't is empty!");
            return null;
        }

        List<OnlineMusicRank> musicList = new CopyOnWriteArrayList<OnlineMusicRank>();

        Type type = new TypeToken<CopyOnWriteArrayList<OnlineMusicRank>>() {
        }.getType();

        List<Object> objs = JsonUtils.getInstance().getEntitys(json, type);

        if (objs != null) {
            for (Object obj : objs) {
                musicList.add((OnlineMusicRank) obj);
            }
        }

        return musicList;
    }

    /**
     * A null list is logged and not saved, so the previous saved copy stays.
     */
    private void save(List<OnlineMusicRank> result) {
        if (result == null) {
            Log.w(TAG, "current list can't is empty!");
            return;
        }

        String json = JsonUtils.getInstance().getJson(result);

        SharePrefUtils.save(KEY, json);
    }

    private boolean isEmpty(List<RankingEntity> mViewEntitys) {
        return mViewEntitys == null || mViewEntitys.isEmpty();
    }

    /**
     * Replaces the contents of the shared mViewEntitys and returns that same list. Numbering
     * starts at 1 on each call.
     */
    private List<RankingEntity> getMusicRankToViewEntitys(List<OnlineMusicRank> musicList) {
        mViewEntitys.clear();
        int index = 0;
        for (OnlineMusicRank rank : musicList) {
            OnlineMusic music = rank.getMusic();
            RankingEntity entity = new RankingEntity();
            entity.index = ++index;
            entity.title = music.getName();
            entity.playCount = rank.getTimes();

            mViewEntitys.add(entity);
        }

        return mViewEntitys;
    }

    /**
     * Each displayed entry is resolved in ranking order. A title with no matching track adds null
     * at its position, which keeps positions aligned with the ranking.
     */
    public List<TrackEntity> getPointionPlayList(int pointion) {
        List<TrackEntity> tracks = new CopyOnWriteArrayList<TrackEntity>();

        for (int i = 0; i < mViewEntitys.size(); i++) {
            tracks.add(getTrackNameForEntity(mViewEntitys.get(i).title));
        }

        return tracks;
    }

    public interface OnRankingHandlerListener {
        void onRankingList(List<RankingEntity> list);
    }

}
