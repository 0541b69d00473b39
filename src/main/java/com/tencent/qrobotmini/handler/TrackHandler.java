/*
 * Builds an in-memory search index of albums and songs from the local database and answers prefix
 * searches and song lookups against it. loadAllData submits two background jobs through the
 * application's WorkerJob. Each result is filtered by an unlock rule: a shared flag saved per user
 * id and level, plus either a feature flag or the album level compared against
 * BaseApplication.sLevel. The surviving entries become SearchEntity rows appended to one shared
 * list and are cached in name-keyed maps. After each job that returns a non-null list, the
 * listener is called on the main thread with that same growing list.
 */
package com.tencent.qrobotmini.handler;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.SharedInfoHandler;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.app.WorkerJob.Job;
import com.tencent.qrobotmini.app.WorkerJob.WorkerListener;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.AlbumColumn;
import com.tencent.qrobotmini.data.db.TrackColumn;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.view.interfaces.ISearchView.SearchEntity;
import com.tencent.qrobotmini.view.interfaces.ISearchView.SearchType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackHandler {
    private static final String TAG = "TrackHandler";
    private OnTrackHandlerListener mHandlerListener;
    /**
     * Combined album and song rows. They are only ever appended, never cleared, so calling
     * loadAllData again adds a second copy of every row.
     */
    private List<SearchEntity> mResourceEntitys;
    /**
     * Track per song name, filled by trackSongToSearch. A later track with the same name replaces
     * the earlier one.
     */
    private Map<String, TrackEntity> mSongTrackMap;
    private Map<String, AlbumEntity> mAlbumEntityMap;
    /**
     * User id read once at construction. It forms part of the per-level shared-flag key in
     * isWithRule.
     */
    private String mOpenId;

    public TrackHandler(OnTrackHandlerListener handlerListener) {
        mHandlerListener = handlerListener;
        mResourceEntitys = new CopyOnWriteArrayList<SearchEntity>();
        mSongTrackMap = new ConcurrentHashMap<String, TrackEntity>();
        mAlbumEntityMap = new ConcurrentHashMap<String, AlbumEntity>();
        mOpenId = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "openid", "");
    }

    /**
     * Nothing here orders the two results, so callers shouldn't assume album rows land before song
     * rows.
     */
    public void loadAllData() {
        loadAlbumData();
        loadSongData();
    }

    /**
     * Returns the live shared list itself, not a copy, and it keeps growing as loads finish.
     */
    public List<SearchEntity> getSearchAllEntitys() {
        return mResourceEntitys;
    }

    /**
     * Case-insensitive prefix match: with text "ab", a row named "Abc" matches and "cab" does not.
     * Null or empty text returns an empty list.
     */
    public List<SearchEntity> getSearchTextEntitys(String text) {
        List<SearchEntity> tmpEntitys = new CopyOnWriteArrayList<SearchEntity>();
        if (TextUtils.isEmpty(text)) {
            LogUtility.e(TAG, "current input text can't is empty!");
            return tmpEntitys;
        }
        // Iterating a CopyOnWriteArrayList walks a snapshot, so rows a loader appends mid-search
        // are skipped instead of raising an error.
        for (SearchEntity entity : mResourceEntitys) {
            String name = entity.name.toLowerCase();
            String inputText = text.toLowerCase();
            if (name.startsWith(inputText)) {
                tmpEntitys.add(entity);
            }
        }
        return tmpEntitys;
    }

    /**
     * Returns null when no song with exactly that name passed the unlock rule.
     */
    public TrackEntity getSongTrackEntity(String name) {
        return mSongTrackMap != null ? mSongTrackMap.get(name) : new TrackEntity();
    }

    /**
     * 获取推荐列表的歌曲
     */
    public List<TrackEntity> getRandomCountSongTrackEntitys(String name, int count) {
        int randomCount = 0;
        List<TrackEntity> tmpTrackEntitys = new CopyOnWriteArrayList<TrackEntity>();
        if (mSongTrackMap == null) {
            Log.w(TAG, "Current song track map can't is empty!");
            return tmpTrackEntitys;
        }

        List<String> strs = new CopyOnWriteArrayList<String>();
        // The named track always goes first; it is whatever the map holds for that name, null if
        // absent.
        TrackEntity track = getSongTrackEntity(name);
        tmpTrackEntitys.add(track);
        strs.add(name);
        // Extra tracks come from the map's iteration order, not at random. With 10 songs and count
        // 5, randomCount is 9, then 4, giving the named track plus up to 4 more. With 3 songs and
        // count 5 it stays at 2.
        randomCount = mSongTrackMap.keySet().size() - 1;
        randomCount = randomCount > count ? count - 1 : randomCount;
        List<TrackEntity> values = new CopyOnWriteArrayList<TrackEntity>(mSongTrackMap.values());
        for (int i = 0; i < randomCount; i++) {
            TrackEntity entity = values.get(i);
            // Only the requested name is in strs, so this drops that track if it appears among the
            // first values, leaving one fewer extra.
            if (strs.contains(entity.name)) {// 如果已经存在则不重复添加
                continue;
            }
            tmpTrackEntitys.add(entity);
        }
        return tmpTrackEntitys;
    }

    public AlbumEntity getAlbumEntity(String name) {
        return mAlbumEntityMap != null ? mAlbumEntityMap.get(name) : new AlbumEntity();
    }

    /**
     * AlbumLoader's track list is reduced to distinct albums in notifyPostUpdateAlbumData. A null
     * result is only logged, and the listener is not called.
     */
    private void loadAlbumData() {
        WorkerJob workJob = BaseApplication.getInstance().getWorkerJob();
        workJob.submit(new AlbumLoader(), new WorkerListener<List<TrackEntity>>() {
            @Override
            public void onWorkerDone(List<TrackEntity> result) {
                if (result != null) {
                    // 更新专辑数据
                    notifyPostUpdateAlbumData(result);
                } else {
                    LogUtility.w(TAG, ">>loadSongData() List can not be null.");
                }
            }
        });
    }

    /**
     * Rows are appended before the post, so they are already in the list when the listener runs on
     * the main thread.
     */
    private void notifyPostUpdateAlbumData(List<TrackEntity> result) {
        List<SearchEntity> tmpEntitys = trackAlbumToSearch(result);// 创建SearchEntity对象
        saveDataToList(tmpEntitys);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mHandlerListener != null)
                    mHandlerListener.onProcSucc(mResourceEntitys);
            }
        });
    }

    /**
     * Each distinct album id is resolved through BaseApplication.getAlbum. Unknown ids and albums
     * failing isWithRule are dropped, and the cover URL is requested at size 300.
     */
    private List<SearchEntity> trackAlbumToSearch(List<TrackEntity> trackEntitys) {
        List<SearchEntity> tmpEntitys = new CopyOnWriteArrayList<SearchEntity>();
        List<Integer> ids = fiterRepeatId(trackEntitys);
        for (Integer albumId : ids) {
            SearchEntity entity = new SearchEntity();
            AlbumEntity albumEntity = BaseApplication.getInstance().getAlbum(albumId);
            if (albumEntity != null) {
                entity.type = SearchType.ALBUM;
                entity.name = albumEntity.name;
                entity.albumName = albumEntity.subCategoryName;
                entity.count = albumEntity.count;
                entity.iconUrl = albumEntity.getCoverUrlBySize(300);
                if (isWithRule(albumEntity)) {
                    tmpEntitys.add(entity);
                    // Keyed by album name, so two albums sharing a name keep only the last one for
                    // getAlbumEntity.
                    mAlbumEntityMap.put(entity.name, albumEntity);// 存储起来
                }
            }
        }
        return tmpEntitys;
    }

    /**
     * An album is hidden once the shared flag for the user id plus its level is set. Otherwise, an
     * album whose upc is "8" depends on that feature's shared flag, and any other album needs
     * level <= sLevel. For example, level 3 passes when sLevel is 5 and fails when it is 2.
     */
    private boolean isWithRule(AlbumEntity albumEntity) {
        String sharedKey = "level_up_shared" + mOpenId + albumEntity.level;
        boolean isShare = SharePrefUtils.load(sharedKey);
        return !isShare && ("8".equals(albumEntity.upc) ? isCurrentFeaturedShared(albumEntity.upc) : albumEntity.level <= BaseApplication.sLevel);
    }

    /**
     * Keeps album ids in first-seen order. Using contains on a list makes this quadratic in the
     * number of tracks.
     */
    private List<Integer> fiterRepeatId(List<TrackEntity> trackEntitys) {
        List<Integer> tmpList = new CopyOnWriteArrayList<Integer>();
        for (TrackEntity entity : trackEntitys) {
            if (!tmpList.contains(entity.albumId)) {
                tmpList.add(entity.albumId);
            }
        }
        return tmpList;
    }

    private void loadSongData() {
        WorkerJob workJob = BaseApplication.getInstance().getWorkerJob();
        workJob.submit(new SongLoader(), new WorkerListener<List<TrackEntity>>() {
            @Override
            public void onWorkerDone(List<TrackEntity> result) {
                if (result != null) {
                    // 更新歌曲数据
                    notifyPostUpdateSongData(result);
                } else {
                    LogUtility.w(TAG, ">>loadAlbumData() List can not be null.");
                }
            }
        });
    }

    private void notifyPostUpdateSongData(List<TrackEntity> result) {
        List<SearchEntity> tmpEntitys = trackSongToSearch(result);
        saveDataToList(tmpEntitys);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mHandlerListener != null)
                    mHandlerListener.onProcSucc(mResourceEntitys);
            }
        });
    }

    private void saveDataToList(List<SearchEntity> tmpEntitys) {
        mResourceEntitys.addAll(tmpEntitys);
    }

    /**
     * Only reached when upc is "8", so parseInt succeeds here.
     */
    private boolean isCurrentFeaturedShared(String upc) {
        String function = SharedInfoHandler.getUPCToName(Integer.parseInt(upc));
        boolean isShred = BaseApplication.getShared(function);
        return isShred;
    }

    /**
     * Songs whose album is unknown or fails isWithRule are left out of both the list and
     * mSongTrackMap. Each row's album label is the album's name.
     */
    private List<SearchEntity> trackSongToSearch(List<TrackEntity> trackEntitys) {
        List<SearchEntity> tmpEntitys = new CopyOnWriteArrayList<SearchEntity>();
        for (TrackEntity entity : trackEntitys) {
            SearchEntity searchEntity = new SearchEntity();
            searchEntity.type = SearchType.SONG;
            searchEntity.name = entity.name;
            AlbumEntity albumEntity = BaseApplication.getInstance().getAlbum(entity.albumId);
            if (albumEntity != null) {
                if (isWithRule(albumEntity)) {// 根据规则选择添加
                    searchEntity.albumName = albumEntity.name;
                    tmpEntitys.add(searchEntity);
                    // Two tracks with the same name both get a search row, but the map keeps only
                    // the last one.
                    mSongTrackMap.put(entity.name, entity);// 存储起来
                }
            }
        }
        return tmpEntitys;
    }

    /**
     * Runs inside WorkerJob and returns the track list that becomes song rows.
     */
    private class SongLoader implements Job<List<TrackEntity>> {
        @Override
        public List<TrackEntity> run() {
            return AlbumColumn.getInstance().queryByAllWithTracks();
        }
    }

    /**
     * Returns tracks whose albumId values are reduced to album rows.
     */
    private class AlbumLoader implements Job<List<TrackEntity>> {
        @Override
        public List<TrackEntity> run() {
            return TrackColumn.getInstance().queryAlbums();
        }
    }

    public interface OnTrackHandlerListener {
        void onProcSucc(List<SearchEntity> entitys);
    }
}
