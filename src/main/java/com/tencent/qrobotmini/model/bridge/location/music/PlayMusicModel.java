/*
 * Runs music playback in a started Android service that keeps a queue of track ids and a shuffled
 * copy of it. For each track it looks up a local file path and asks MusicPlaySupportFactory for a
 * player support. Player events are passed on to two listener sets. PlayMusicModel is a thin
 * facade: it starts the service and hands out the static instance, which is set in onStartCommand
 * and cleared in onDestroy. Queue changes go through resetResource, and each played track gets a
 * fresh player support from replayMusicTrack or replayRandomMusicTrack. The play type and the last
 * queue, position and progress are kept in one shared-preferences file.
 */
package com.tencent.qrobotmini.model.bridge.location.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.miniqqmusic.MiniQQMusic;
import com.tencent.miniqqmusic.basic.audio.QQPlayerService;
import com.tencent.miniqqmusic.basic.audio.UrlPlayerType;
import com.tencent.qrobotmini.model.bridge.location.download.DownloadModelFactory;
import com.tencent.qrobotmini.model.bridge.location.download.IDownloadModel;
import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;
import com.tencent.qrobotmini.model.support.server.json.JsonEntityProductFactory;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;
import com.tencent.qrobotmini.model.support.sharedpreference.ISharedPreferencesTool;
import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade given to callers; all playback state lives in the nested service, and this object only
 * keeps the Context used to start it.
 */
public class PlayMusicModel implements IPlayMusicModel {

    private Context mContext;

    public PlayMusicModel(Context context) {
        this.mContext = context;
    }

    @Override
    public void startMusicService() {
        // startService returns before the service is created, so getMusicService can still return
        // null right after this call.
        Intent intent = new Intent(mContext, MusicService.class);
        intent.putExtra(MusicService.FLAG_NOT_RESTORE, true);
        mContext.startService(intent);
    }

    @Override
    public IMusicService getMusicService() {
        // Null until the service's onStartCommand has run, and null again after onDestroy, so
        // callers must check the result.
        return MusicService.getInstance();
    }

    @Override
    public String getFormatTime(int time) {
        // Splits a count of seconds into hours, minutes and seconds. For example, 3725 gives
        // minute 62, hour 1 and second 5, then minute becomes 2, so the result is "01:02:05". 125
        // gives "02:05" because the hour field is left out when it is zero.
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        minute %= 60;
        return hour == 0 ?
            String.format(Locale.getDefault(), "%02d:%02d", minute, second)
            : String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    @Override
    public boolean isShowPlayTabIcon() {
        return true;
    }

    @Override
    public void restorePlayResource() {

    }

    /**
     * Started, not bound, service that owns the play queue; onBind returns null, so clients reach
     * it only through the static instance.
     */
    public static class MusicService extends Service implements IMusicService {

        // 不需要恢复上次播放的歌曲
        public static final String FLAG_NOT_RESTORE = "FLAG_IS_RESTORE";
        private static final String TAG = "MusicService";
        // 播放数据缓存定义
        private static final String PLAY_TYPE = "play_type";
        /**
         * Name of the shared-preferences file that holds the play type, progress, queue and
         * position keys; getPlayCacheShared opens it on every call.
         */
        private static final String PLAY_CACHE_MUSIC = "play_cache_music";
        private static final String PLAY_TRACK_SEEK = "play_track_seek";
        private static final String PLAY_TRACK_LIST = "play_track_list";
        private static final String PLAY_TRACK_POSTION = "play_track_postion";
        /**
         * Volatile, so the write in onStartCommand is seen by threads that read it through
         * getInstance.
         */
        private static volatile IMusicService instance;
        // 播放到列表末尾时为1，否则为0
        private static int isReplayFlag = 0;
        /**
         * Player for the current track. It is replaced by a new object from
         * MusicPlaySupportFactory for each track, and it stays null until a queue is first set or
         * a track is replayed.
         */
        private IMusicPlayerSupport mPlayerSupport;
        /**
         * Copy-on-write sets, so a listener can add or remove itself while a notification loop is
         * iterating; adding the same listener twice keeps one entry.
         */
        private Set<OnMusicServicePlayListener> mPlayListeners;
        private Set<OnMusicPlayListener> mTrackPlayListeners;
        // 当前播放列表
        private List<Integer> mTrackResource;
        // 随机播放缓存
        private List<Integer> mRandomTrackResource;
        // 内存中缓存下载歌曲的文件路径
        private List<T_Download_Status> mDownloadResources;
        private IDownloadModel mDownloadModel;
        /**
         * Index into mTrackResource; it is not range-checked when set by resetPlayResource or
         * resetPosition, so each reader checks it itself.
         */
        private int mPlayPosition;
        /**
         * Index into mRandomTrackResource, moved only by the random next and previous methods,
         * independently of mPlayPosition.
         */
        private int mRandomPlayPosition;
        /**
         * Last progress value from onStatusRefresh, returned by getCurrentSeek.
         */
        private int mPlatProcess;
        // 播放状态
        private int mCurrentPlayStatus = 3;

        /**
         * Returns whatever onStartCommand last stored; the locked re-check can only yield null, so
         * no instance is ever created here.
         */
        public static IMusicService getInstance() {
            if (null == instance) {
                synchronized (MusicService.class) {
                    if (null == instance) {
                        return null;
                    }
                }
            }
            return instance;
        }

        @Override
        public void onCreate() {
            // Builds the queue and listener containers before other methods can use them, and asks
            // the download model to report its download records through mLoadDownloadResource. It
            // then configures the MiniQQMusic player and registers the receiver for its
            // broadcasts.
            super.onCreate();
            mPlayListeners = new CopyOnWriteArraySet<OnMusicServicePlayListener>();
            mTrackResource = new CopyOnWriteArrayList<Integer>();
            mTrackPlayListeners = new CopyOnWriteArraySet<OnMusicPlayListener>();
            mDownloadModel = DownloadModelFactory.getImplOf(IDownloadModel.class);
            mDownloadModel.loadDownloadTask(mLoadDownloadResource);
            mDownloadResources = new ArrayList<>();
            MiniQQMusic.getMiniQQMusic().setIsRequestAudioFocus(
                    false); // 播放在线音乐是否获取焦点
            MiniQQMusic.getMiniQQMusic().onAppStart(this);
            MiniQQMusic.getMiniQQMusic().setUrlPlayerType(
                    UrlPlayerType.USE_URL_PLAYER);
            MiniQQMusic.getMiniQQMusic().setIsDownloadAlbum(false); // 设置在播放音乐时是否自动下载专辑图片
            IntentFilter filter = new IntentFilter();
            filter.addAction(QQPlayerService.PLAYSTATE_CHANGED);
            filter.addAction(QQPlayerService.META_CHANGED);
            filter.addAction(QQPlayerService.PLAYBACK_COMPLETE);
            filter.addAction(QQPlayerService.SERVICE_PLAYSTART);
            // The four actions match the branches in mStatusReceiver; the receiver is unregistered
            // in onDestroy.
            registerReceiver(mStatusReceiver, new IntentFilter(filter));
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // The static handle is published here rather than in onCreate, so getInstance returns
            // null between creation and the first start command.
            instance = this;
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            unregisterReceiver(mStatusReceiver);
            // Clearing the handle lets getInstance report that the service is gone.
            instance = null;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public IMusicService addMusicServicePlayListener(
                OnMusicServicePlayListener listener) {
            // The set is null only before onCreate has run; the method returns this for chaining.
            if (null != mPlayListeners) {
                mPlayListeners.add(listener);
            } else {
                Log.w(TAG, "current music status listener list can not be null.");
            }

            return this;
        }

        @Override
        public IMusicService removeMusicServicePlayListener(
                OnMusicServicePlayListener listener) {
            if (null != mPlayListeners) {
                mPlayListeners.remove(listener);
            } else {
                Log.w(TAG, "current music status listener list can not be null.");
            }
            return this;
        }

        @Override
        public IMusicService resetPlayResource(List<Integer> list,
                int position) {
            // If the list holds one id that is already queued, only mPlayPosition moves to that
            // id's index, and the queue and player are kept. Any other list replaces the queue
            // through resetResource at the given position. For example, with queue [7,8,9] and
            // list [9], the position becomes 2 whatever position was passed. An empty list only
            // logs inside resetResource, after playback has been stopped.
            mPlayPosition = position;
            if (list.size() == 1) {
                int id = list.get(0);
                if (!mTrackResource.contains(id)) {
                    resetResource(list); // reset播放队列
                } else {
                    mPlayPosition = mTrackResource.indexOf(id);
                }
            } else {
                resetResource(list); // reset播放队列
            }
            return this;
        }

        @Override
        public IMusicService resetPlayResourceAndPlay(List<Integer> list,
                int position) {
            // Applies the same queue rule as resetPlayResource, then replayMusicTrack plays the
            // track at mPlayPosition, or the shuffled entry when the play type is 1.
            mPlayPosition = position;
            if (list.size() == 1) {
                int id = list.get(0);
                if (!mTrackResource.contains(id)) {
                    resetResource(list); // reset播放队列
                } else {
                    mPlayPosition = mTrackResource.indexOf(id);
                }
            } else {
                resetResource(list); // reset播放队列
            }
            replayMusicTrack();
            return this;
        }

        @Override
        public IMusicService executPlayCommand() {
            // Delegates to the one-argument form, then sends a play command to whichever player
            // support is current afterwards.
            executPlayCommand(0);
            if (mPlayerSupport != null) {
                mPlayerSupport.setPlayCommand();
            }
            return this;
        }

        @Override
        public IMusicService executPlayCommand(int position) {
            // The track is always taken at mPlayPosition, which must lie inside the queue. A new
            // player support with the status listener is built only when one already exists, so
            // before any queue reset this has no effect.
            if (mTrackResource == null || mTrackResource.isEmpty()) {
                return this;
            }
            // 判断当前是否已下载
            int trackId = 0;
            String filePath = "";
            trackId = mTrackResource.get(mPlayPosition);
            filePath = getDownloadPath(String.valueOf(trackId));
            if (mPlayerSupport != null) {
                mPlayerSupport = MusicPlaySupportFactory.getMusicPlayerSupport(MusicService.this, filePath);
                mPlayerSupport.setOnPlayerStatusListener(mMusicSupportListener);
                mPlayerSupport.setCurrentTrackId(trackId);
                mPlayerSupport.setReplayCommand();
            }
            return this;
        }

        private String getDownloadPath(String filename) {
            // Looks up the track id first by name among the cached download records, where the
            // first match wins. Failing that, it looks for a file of that name in the SD-card
            // music directory. It returns an empty string when neither exists, and that empty path
            // is what MusicPlaySupportFactory receives for a track not stored locally.
            String path = "";
            for (T_Download_Status status : mDownloadResources) {
                if (TextUtils.equals(filename, status.getName())) {
                    return status.getFile_path();
                }
            }

            // 队列中没有时到SD卡音乐目录中查找
            File file = new File(SDCardUtils.getSDCardMusicPath() + File.separator + filename);
            Log.w(TAG, "file path >> " + file.getAbsolutePath());
            if (file.exists()) {
                path = file.getAbsolutePath();
            }
            return path;
        }

        @Override
        public IMusicService executStopCommand() {
            // No-op when no player support exists yet.
            if (null != mPlayerSupport) {
                mPlayerSupport.setStopCommand(true);
            }
            return this;
        }

        @Override
        public IMusicService executPauseCommand() {
            if (null != mPlayerSupport) {
                mPlayerSupport.setPauseCommand(true);
            }
            return this;
        }

        @Override
        public IMusicService executNextCommand() {
            // Play type 1 steps through the shuffled list; every other type, 2 included, advances
            // in list order.
            int typeValue = onRequestPlayType();
            if (typeValue == 1) {
                randomPlayNextMusic();
            } else {
                playNextMusic();
            }
            return this;
        }

        /**
         * 下一曲
         */
        private void playNextMusic() {
            // At or past the last index the position wraps to 0, except for a one-track queue,
            // which returns without replaying or notifying. For example, size 3 at position 2 goes
            // to 0. With an empty queue the position becomes 0, replayMusicTrack logs and returns,
            // and service listeners are still told playback completed.
            if (mPlayPosition >= (mTrackResource.size() - 1)) {

                if (mTrackResource.size() == 1) {
                    return;
                }
                mPlayPosition = 0;
            } else {
                mPlayPosition++;
            }
            // Replaying comes before the notifications so listeners read the new position;
            // completion fires only if that new position is the last index.
            replayMusicTrack();
            notifyPlayCompleteMessage(mTrackResource, mPlayPosition);
            notityNextMessage(mPlayPosition);
        }

        /**
         * 随机下一曲
         */
        private void randomPlayNextMusic() {
            // Wraps over the shuffled list, but checks for a one-track queue against
            // mTrackResource. mRandomTrackResource is non-null only after resetResource has run
            // once. Listeners are then notified with mPlayPosition, which this path leaves
            // unchanged.
            if (mRandomPlayPosition >= (mRandomTrackResource.size() - 1)) {
                if (mTrackResource.size() == 1) {
                    return;
                }
                mRandomPlayPosition = 0;
            } else {
                mRandomPlayPosition++;
            }
            replayRandomMusicTrack();
            notifyPlayCompleteMessage(mTrackResource, mPlayPosition);
            notityNextMessage(mPlayPosition);
        }

        /**
         * 通知播放结束状态
         */
        public void notifyPlayCompleteMessage(List<Integer> mlist, int p) {
            // At the last index, this sets the static flag to 1 and tells both listener sets that
            // playback completed; track listeners get onTrackPlayOver first. At any other index
            // the flag drops to 0 and only onTrackPlayOver is sent.
            if (p >= (mlist.size() - 1)) {
                isReplayFlag = 1;
                for (OnMusicServicePlayListener l : mPlayListeners) {
                    l.onPlayComplete();
                }
                if (null != mTrackPlayListeners) {
                    notifyCurrentPlayOver();
                    for (OnMusicPlayListener l : mTrackPlayListeners) {
                        l.onPlayComplete();
                    }
                } else {
                    Log.w(TAG, "current mTrackPlayListeners can not be null.");
                }
            }else {
                isReplayFlag = 0;
                notifyCurrentPlayOver();
            }
        }

        private void notityNextMessage(int p) {
            // Both callers pass mPlayPosition as p, so the guard and the reported index agree.
            for (OnMusicServicePlayListener l : mPlayListeners) {
                if (p < mTrackResource.size()) {
                    l.onPlayNext(mPlayPosition);
                }
            }
            for (OnMusicPlayListener l : mTrackPlayListeners) {
                if (p < mTrackResource.size()) {
                    l.onPlayNext(mPlayPosition);
                }
            }
        }

        @Override
        public IMusicService executPreviousCommand() {
            // Type 1 steps back through the shuffled list; every other type steps back in list
            // order.
            int type = onRequestPlayType();
            if (type == 1) {
                randomPlayBeforeMusic();
            } else {
                playBeforeMusic();
            }
            return this;
        }

        @Override
        public IMusicService executReplayCommand() {
            // Passes a copy of the queue with the current position. A queue of several ids is
            // rebuilt through resetResource, which stops playback, while a one-id queue only
            // resets its position to 0. Playback is not started here.
            resetPlayResource(new ArrayList<Integer>(mTrackResource), mPlayPosition);
            return this;
        }

        @Override
        public IMusicService executRecentlyPlayCommand() {
            return this;
        }

        // 播放数据缓存功能
        private void saveRecentlyPlaySeek(int seek) {
            // Called on every progress refresh, so the stored value trails the live position by at
            // most one refresh.
            getPlayCacheShared().put(PLAY_TRACK_SEEK, seek);
        }

        private int getRecentlyPlaySeek() {
            // Defaults to 0 when no progress has been stored.
            int seek = getPlayCacheShared().get(PLAY_TRACK_SEEK, 0);
            return seek;
        }

        private void saveRecentlyPlayCache(List<Integer> trackIds, int position) {
            // Serialises the id list to JSON and stores it, together with the position, under two
            // keys that getRecentlyTrackIds and getRecentlyPlayPosition read back.
            String json = JsonEntityProductFactory.getTrackProduct().getJson(trackIds);
            ISharedPreferencesTool tool = getPlayCacheShared();
            tool.put(PLAY_TRACK_LIST, json);
            tool.put(PLAY_TRACK_POSTION, position);
        }

        private List<Integer> getRecentlyTrackIds() {
            List<Integer> list;
            // An absent or empty stored string yields a new empty list without parsing. Otherwise
            // Gson parses the string through the TypeToken, which keeps the List<Integer> element
            // type at runtime.
            String json = getPlayCacheShared().get(PLAY_TRACK_LIST, "");
            if (TextUtils.isEmpty(json)) {
                list = new ArrayList<Integer>();
            } else {
                TypeToken<List<Integer>> type = new TypeToken<List<Integer>>() {
                };
                list = SimpleGsonTool.getEntity(json, type.getType());
            }

            return list;
        }

        private int getRecentlyPlayPosition() {
            // Returns -1 when no position was saved, which tells that case apart from index 0.
            int p = getPlayCacheShared().get(PLAY_TRACK_POSTION, -1);
            return p;
        }

        private ISharedPreferencesTool getPlayCacheShared() {
            ISharedPreferencesTool tool = SharedPreferencesManager.getSharedPreferenceTool(PLAY_CACHE_MUSIC);
            return tool;
        }

        // reset当前播放队列
        private void resetResource(List<Integer> list) {
            // Creates both lists if needed, then replaces the queue and its shuffled copy together
            // so they hold the same ids. The new player support gets a track id but no status
            // listener and no play command, so nothing starts here.
            executStopCommand(); // 切换音频源前, 先停止当前播放音频
            if (null == mTrackResource) {
                mTrackResource = new CopyOnWriteArrayList<>();
            }
            if (null == mRandomTrackResource) {
                mRandomTrackResource = new CopyOnWriteArrayList<>();
            }
            if (null != list && !list.isEmpty()) {
                mTrackResource.clear();
                mTrackResource.addAll(list);
                mRandomTrackResource.clear();
                mRandomTrackResource.addAll(getRandomTrackIds(list));
                // A negative position is clamped to the first track.
                if (mPlayPosition < 0) {
                    mPlayPosition = 0;
                }
                // A position past the end keeps the player that was just stopped. For example, a
                // new list of 3 ids with position 5 replaces the queue but builds no player.
                if (mPlayPosition < mTrackResource.size()) {
                    int trackId = mTrackResource.get(mPlayPosition);
                    String filePath = getDownloadPath(String.valueOf(trackId));
                    mPlayerSupport = MusicPlaySupportFactory.getMusicPlayerSupport(this, filePath);
                    mPlayerSupport.setCurrentTrackId(trackId);
                }
            } else {
                Log.w(TAG, "put resource can not be null.");
            }
        }

        // 根据当前歌曲列表获取随机列表
        private List<Integer> getRandomTrackIds(List<Integer> list) {
            List<Integer> randomIds = list;
            // Draws random indices and discards repeats until every index from 0 to count-1
            // appears once, then maps them to ids. Lists of 0 or 1 ids are returned as the same
            // object. For example, for [7,8,9] the draws 2,2,0,1 give indices [2,0,1] and ids
            // [9,7,8].
            if (list.size() >= 2) {
                List<Integer> newList = new ArrayList<Integer>();
                List<Integer> rands = new ArrayList<Integer>();
                int count = list.size();
                while (rands.size() != count) {
                    int rand = (int) (Math.random() * count);
                    if (!rands.contains(rand)) {
                        rands.add(rand);
                    }
                }
                for (int n : rands) {
                    newList.add(list.get(n));
                }
                randomIds = newList;
            }
            return randomIds;
        }

        @Override
        public IMusicService setSeekMusic(int seek) {
            // Only logs when no player support exists yet.
            if (null != mPlayerSupport) {
                mPlayerSupport.setPlayerSeek(seek);
            } else {
                Log.w(TAG, "current not support palyer!");
            }
            return this;
        }

        @Override
        public int getCurrentPlayStatus() {
            // Starts at 3 and is updated only in onStatusChange, and only while mPlayPosition is
            // inside the queue.
            return mCurrentPlayStatus;
        }

        @Override
        public int getPlayListCount() {
            return mTrackResource.size();
        }

        @Override
        public int getCurrentPlayPostion() {
            return mPlayPosition;
        }

        @Override
        public void resetPosition(int position) {
            // Not range-checked here. In order mode, replayMusicTrack logs and returns for an
            // out-of-range value. In random mode it plays the entry at mRandomPlayPosition
            // instead.
            mPlayPosition = position;
            replayMusicTrack();
        }

        @Override
        public ArrayList<Integer> getPlayTrackIds() {
            // Returns a fresh list, so callers can change it without touching the queue.
            ArrayList<Integer> list = new ArrayList<Integer>();
            if (null != mTrackResource) {
                list.addAll(mTrackResource);
            }
            return list;
        }

        private void playBeforeMusic() {
            // At 0 or below the position wraps to the last index; for example, size 4 at 0 goes to
            // 3. Unlike next, a one-track queue replays its track, no completion is signalled, and
            // only track listeners get onPlayPrev.
            if (mPlayPosition <= 0) {
                mPlayPosition = mTrackResource.size() - 1;
            } else {
                mPlayPosition--;
            }
            replayMusicTrack();
            for (OnMusicPlayListener l : mTrackPlayListeners) {
                if (mPlayPosition < mTrackResource.size()) {
                    l.onPlayPrev(mPlayPosition);
                }
            }
        }

        private void randomPlayBeforeMusic() {
            // Wraps over the shuffled list. Listeners are notified with mPlayPosition, which this
            // path does not move.
            if (mRandomPlayPosition <= 0) {
                mRandomPlayPosition = mRandomTrackResource.size() - 1;
            } else {
                mRandomPlayPosition--;
            }
            replayRandomMusicTrack();
            for (OnMusicPlayListener l : mTrackPlayListeners) {
                if (mPlayPosition < mTrackResource.size()) {
                    l.onPlayPrev(mPlayPosition);
                }
            }
        }

        private void notifyCurrentPlayOver() {
            // For the last index the track id is sent as 0, otherwise the real id. For example,
            // queue [7,8,9] at 1 sends (1, 8, status) and at 2 sends (2, 0, status).
            for (OnMusicPlayListener l : mTrackPlayListeners) {
                if (mPlayPosition < mTrackResource.size()) {
                    int trackId = mTrackResource.get(mPlayPosition);
                    if (mPlayPosition == mTrackResource.size() - 1) {
                        l.onTrackPlayOver(mPlayPosition, 0, mCurrentPlayStatus);
                    } else {
                        l.onTrackPlayOver(mPlayPosition, trackId, mCurrentPlayStatus);
                    }
                }
            }
        }

        private void replayMusicTrack() {
            // In random mode mPlayPosition is ignored and the shuffled entry plays. Otherwise the
            // queue and index are checked, and the queue and position are saved to preferences
            // before a new player support is built for the track.
            int typeValue = onRequestPlayType();
            if (typeValue == 1) {
                replayRandomMusicTrack();
            } else {
                if (null == mTrackResource || mTrackResource.isEmpty()) {
                    Log.w(TAG, "current track list can not be null.");
                    return;
                }
                if (mPlayPosition < 0 || mPlayPosition >= mTrackResource.size()) {
                    Log.w(TAG, "List of crossing the");
                    return;
                }

                // 缓存播放数据信息
                saveRecentlyPlayCache(mTrackResource, mPlayPosition);

                // 判断当前是否已下载
                int trackId = mTrackResource.get(mPlayPosition);
                String filePath = getDownloadPath(String.valueOf(trackId));
                mPlayerSupport = MusicPlaySupportFactory.getMusicPlayerSupport(MusicService.this, filePath);
                // The listener is attached before the replay command so that status, progress and
                // end-of-track callbacks from this player reach mMusicSupportListener.
                mPlayerSupport.setOnPlayerStatusListener(mMusicSupportListener);
                mPlayerSupport.setCurrentTrackId(trackId).setReplayCommand();
            }
        }

        private void replayRandomMusicTrack() {
            // Same as the ordered path, but indexed by mRandomPlayPosition, and it does not write
            // the play cache.
            if (null == mRandomTrackResource || mRandomTrackResource
                    .isEmpty()) {
                Log.w(TAG, "current track list can not be null.");
                return;
            }
            if (mRandomPlayPosition < 0 || mRandomPlayPosition >= mRandomTrackResource
                    .size()) {
                Log.w(TAG, "List of crossing the");
                return;
            }
            // 判断当前是否已下载
            int trackId = mRandomTrackResource.get(mRandomPlayPosition);
            String filePath = getDownloadPath(String.valueOf(trackId));
            mPlayerSupport = MusicPlaySupportFactory.getMusicPlayerSupport(MusicService.this, filePath);
            mPlayerSupport.setOnPlayerStatusListener(mMusicSupportListener);
            mPlayerSupport.setCurrentTrackId(trackId).setReplayCommand();
        }

        @Override
        public String getSongJson() {

            // Builds {"songids":[...],"songid":id}. songids is left out when the queue is empty,
            // and songid is 0 in that case or when mPlayPosition is past the end. For example,
            // queue [7,8,9] at 1 gives {"songids":[7,8,9],"songid":8}.
            int trackid = 0;
            ArrayList<Integer> trackIdsList = getPlayTrackIds();
            JSONObject json = new JSONObject();
            try {
                if (trackIdsList.size() != 0) {
                    JSONArray ja = new JSONArray(trackIdsList);
                    json.put("songids", ja);
                }
                if (trackIdsList.size() > 0) {
                    if (mPlayPosition >= trackIdsList.size()) {
                        trackid = 0;
                    } else {
                        trackid = trackIdsList.get(mPlayPosition);
                    }
                }
                json.put("songid", trackid);
                Log.w(TAG, json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        @Override
        public int getCurrentSeek() {
            return mPlatProcess;
        }

        @Override
        public int onRequestPlayType() {
            // Read from preferences on every call, defaulting to 0 for in-order play. Value 1
            // selects shuffled order, and onPlayNext treats 2 as repeating the current track.
            ISharedPreferencesTool tool = getPlayCacheShared();
            int typeValue = tool.get(PLAY_TYPE, 0);
            return typeValue;
        }

        @Override
        public void onWritePlayType(int typeValue) {
            // Takes effect on the next call that reads the type; the shuffled list is not rebuilt.
            ISharedPreferencesTool tool = getPlayCacheShared();
            tool.put(PLAY_TYPE, typeValue);
        }

        // recover function
        @Override
        public IMusicService executResumeCommand() {
            if (null != mPlayerSupport) {
                mPlayerSupport.setResumeCommand();
            }
            return this;
        }

        @Override
        public void addMusicPlayListener(OnMusicPlayListener listener) {
            if (null != mTrackPlayListeners) {
                mTrackPlayListeners.add(listener);
            } else {
                Log.w(TAG, "current music status listener list can not be null.");
            }
        }

        @Override
        public void removeMusicPlayListener(OnMusicPlayListener listener) {
            if (null != mTrackPlayListeners) {
                mTrackPlayListeners.remove(listener);
            } else {
                Log.w(TAG, "current music status listener list can not be null.");
            }
        }

        @Override
        public int getCurrentPlayMode() {
            // Returns the static end-of-list flag, not the play type.
            return isReplayFlag;
        }

        @Override
        public int getMusicPlayerMode() {
            // Returns 1 when the current support is the online player class, and 0 otherwise,
            // including when no support exists yet.
            if (mPlayerSupport instanceof MusicOnlinePlaySupport) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * Replaces the cached download records in full each time the download model reports;
         * getDownloadPath searches this list before the SD card.
         */
        private IDownloadModel.OnLoadDownloadTaskObserver mLoadDownloadResource = new IDownloadModel.OnLoadDownloadTaskObserver() {

            @Override
            public void onLoadDownFinish(List<T_Download_Status> downloads) {
                mDownloadResources.clear();
                mDownloadResources.addAll(downloads);
            }
        };

        /**
         * Registered in onCreate for these four actions, but every branch is empty, so playback
         * state comes only through mMusicSupportListener.
         */
        private BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // 播放器广播目前不做处理
                if (action.equals(QQPlayerService.META_CHANGED)) {
                } else if (action.equals(QQPlayerService.PLAYBACK_COMPLETE)) {
                } else if (action.equals(QQPlayerService.PLAYSTATE_CHANGED)) {
                } else if (action.equals(QQPlayerService.SERVICE_PLAYSTART)) {
                }
            }
        };

        /**
         * Attached to each player support built by the replay and play-command paths, and the only
         * way track end, status, errors and progress reach the service.
         */
        private IMusicPlayerSupport.OnPlayerStatusListener mMusicSupportListener = new IMusicPlayerSupport.OnPlayerStatusListener() {

            @Override
            public void onPlayNext() {
                // 播放到列表的最后一首时，通知播放结束
                if (mPlayPosition >= (mTrackResource.size() - 1)) {
                    isReplayFlag = 1;
                    for (OnMusicServicePlayListener l : mPlayListeners) {
                        l.onPlayComplete();
                    }
                }
                int playtype = onRequestPlayType();
                if (playtype == 0) {
                    executNextCommand();
                    return;
                } else if (playtype == 1) { // 随机播放
                    randomPlayNextMusic();
                    return;
                } else if (playtype == 2) {
                    replayMusicTrack();
                }
                for (OnMusicServicePlayListener l : mPlayListeners) {
                    if (mPlayPosition < mTrackResource.size()) {
                        l.onPlayNext(mPlayPosition);
                    }
                }
                for (OnMusicPlayListener l : mTrackPlayListeners) {
                    if (mPlayPosition < mTrackResource.size()) {
                        l.onPlayNext(mPlayPosition);
                    }
                }
            }

            @Override
            public void onStatusChange(final int status) {
                // Ignored while mPlayPosition is outside the queue. Otherwise the status is stored
                // and sent with the current track id to service listeners. Track listeners get
                // onPlayStart(0) for 1, onPlayStart(1) for 4, onPlayStop(0) for 2 and
                // onPlayStop(1) for 3, and nothing for any other value.
                if (mPlayPosition >= 0 && mPlayPosition < mTrackResource.size()) {
                    mCurrentPlayStatus = status;
                    // 发送播放状态信息
                    for (OnMusicServicePlayListener l : mPlayListeners) {
                        l.onStatusChange(
                                mTrackResource.get(mPlayPosition), status); // 获取当前歌曲的id
                    }
                    if (null != mTrackPlayListeners) {
                        for (OnMusicPlayListener l : mTrackPlayListeners) {
                            switch (status) {
                                case 1:
                                case 4:
                                    l.onPlayStart(status == 1 ? 0 : 1);
                                    break;
                                case 3:
                                case 2:
                                    l.onPlayStop(
                                            status == 2 ? 0 : 1);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                }
            }

            @Override
            public void onPlayError(final Exception e) {
                // Pauses the current player before both listener sets receive the exception.
                if (mPlayerSupport != null) {
                    mPlayerSupport.setPauseCommand(true);
                }
                for (OnMusicServicePlayListener l : mPlayListeners) {
                    l.onPlayError(e);
                }
                Log.w(TAG, "error >> " + e.getStackTrace().toString());
                if (null != mTrackPlayListeners) {
                    for (OnMusicPlayListener l : mTrackPlayListeners) {
                        l.onPlayError(e);
                    }
                }
            }

            @Override
            public void onStatusRefresh(final MusicPlayerEntity entity) {
                // Keeps the latest progress in memory for getCurrentSeek and writes it to
                // preferences on every refresh. The whole entity then goes to service listeners
                // only. Each delivery holds a lock on the listener interface's class, so
                // concurrent refreshes are delivered one at a time.
                mPlatProcess = entity.progress;
                // 保存播放进度
                saveRecentlyPlaySeek(entity.progress);
                // 当前播放声音进度
                for (OnMusicServicePlayListener l : mPlayListeners) {
                    synchronized (OnMusicServicePlayListener.class) {
                        l.onPlayChange(entity);
                    }
                }
            }

        };

    }

}
