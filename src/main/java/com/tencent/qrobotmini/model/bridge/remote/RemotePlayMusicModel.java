/*
 * Mirrors a remote device's music player on the app side. Control methods send commands built by
 * CommandFactory through the AbsXmppActionState singleton. Device replies arrive in
 * executeHandlerCommand, which updates the local playlist, current position and play status and
 * then notifies registered observers. Elapsed time comes from the RefreshServiceThread singleton,
 * which this model starts, pauses and resets to the current track's duration. Its ticks are posted
 * to the main thread and turned into a shared PlayerEntity for each observer. Play and skip
 * handling read from the playlist, so it relies on initializePlayData or a recently-played reply
 * having filled it.
 */
package com.tencent.qrobotmini.model.bridge.remote;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.bridge.listen.IListenAlbumTrackModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.bridge.remote.state.AbsXmppActionState;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

class RemotePlayMusicModel implements IRemotePlayMusicModel {

    private static final String TAG = "RemotePlayMusicModel";

    /**
     * This is a HashSet, so each observer is held only once and the notification order is
     * unspecified.
     */
    private Set<OnRemotePlayMusicObserver> mObserverSet;

    private OnRemotePlayTypeObserver mOnRemotePlayTypeObserver;

    private OnRemoteRecentlyMusicObserver mRemoteRecentlyObserver;

    /**
     * 当期播放资源
     */
    private List<T_Track> mCurrentPlayResource;

    /**
     * Index into mCurrentPlayResource of the current track; the previous and next handlers wrap it
     * around both ends of the list.
     */
    private int mCurrentPosition = 0;

    /**
     * 当前播放状态
     */
    private int mCurrentPlayStatus = 0;

    private boolean mIsRefreshSeek = false;

    /**
     * Ensures start() on the singleton refresh thread is called at most once by this model
     * instance; it is set once and never cleared.
     */
    private boolean isStartRefreshThread = false;

    /**
     * Receives elapsed and total ticks from RefreshServiceThread. It is registered in the
     * constructor and registered again after each previous or next skip.
     */
    private RefreshServiceThread.OnRefreshServiceThreadObserver mPlayRefreshObserver = new RefreshServiceThread.OnRefreshServiceThreadObserver() {

        // One entity is reused for every tick and every observer, so each observer receives the
        // same mutated instance each time.
        private PlayerEntity mEntity;

        @Override
        public void onRefreshService(int current, int total) {
            // Each tick is posted to the main looper, so observers are updated on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRefreshCall(current, total);
                }
            });
        }

        public void onRefreshCall(int current, int total) {
            if (mObserverSet != null) {
                for (OnRemotePlayMusicObserver o : mObserverSet) {
                    if (mEntity == null) {
                        mEntity = new PlayerEntity();
                    }
                    // An out-of-range position ends the whole pass, so no observer after this
                    // point in the set gets the tick.
                    if (mCurrentPosition < 0 || mCurrentPosition >= mCurrentPlayResource.size()) {
                        return;
                    }
                    // getFormatTime renders seconds as mm:ss, or as hh:mm:ss once a full hour is
                    // reached.
                    mEntity.current = getFormatTime(current);
                    mEntity.total = getFormatTime(total);
                    mEntity.progress = getPlayProgress(current, total);
                    mEntity.status = mCurrentPlayStatus;
                    mEntity.track = mCurrentPlayResource.get(mCurrentPosition);
                    o.onProgressRefresh(mEntity);
                }
            }
        }

        private int getPlayProgress(int current, int total) {
            int  progress = (int) (((float) total / current) * 100);
            return progress;
        }
    };

    public RemotePlayMusicModel() {
        mCurrentPlayResource = new CopyOnWriteArrayList<>();
        mObserverSet = new HashSet<>();
        // Constructing the model registers its tick observer with the refresh thread singleton.
        RefreshServiceThread.getInstance().setOnRefreshServiceThreadObserver(mPlayRefreshObserver);
    }

    @Override
    public void setOnRemotePlayMusicObserver(OnRemotePlayMusicObserver observer) {
        if (observer != null && mObserverSet != null) {
            mObserverSet.add(observer);
        }
    }

    @Override
    public void removeOnRemotePlayMusicObserver(OnRemotePlayMusicObserver observer) {
        if (observer != null && mObserverSet != null) {
            mObserverSet.remove(observer);
        }
    }

    @Override
    public void addOnRemoteRecentlyMusicObserver(OnRemoteRecentlyMusicObserver observer) {
        if (observer != null) {
            mRemoteRecentlyObserver = observer;
        }
    }

    @Override
    public void onRemotePlaySong() {
        sendLocalResourceAndPlay();
    }

    private void sendLocalResourceAndPlay() {
        // The current track's duration resets the refresh thread's length before the play command
        // goes out. An empty playlist or an out-of-range position makes this get throw.
        T_Track track = mCurrentPlayResource.get(mCurrentPosition);
        RefreshServiceThread.getInstance().resetPlayLength(track.getFduration());

        int trackLength = mCurrentPlayResource.size();
        // The payload holds every track id in playlist order plus the current index. For example,
        // ids 11, 22, 33 at position 1 give track_list [11, 22, 33] and position 1, which
        // CommandFactory then wraps as a play command.
        PlaySongBean playbean = new PlaySongBean();
        playbean.track_list = new int[trackLength];
        playbean.position = mCurrentPosition;
        for (int i = 0; i < trackLength; i++) {
            playbean.track_list[i] = mCurrentPlayResource.get(i).getFtrack_id();
        }
        String valueJson = SimpleGsonTool.getJson(playbean);
        String sendJson = CommandFactory.getPlayCommand(valueJson);
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
    }

    /**
     * 初始化播放数据,首先在集合中Add值,其次赋值当前播放资源,最后通知状态刷新
     */
    @Override
    public void initializePlayData(List<T_Track> tracks, int position) {
        if (mCurrentPlayResource != null) {
            mCurrentPlayResource.clear();
            mCurrentPlayResource.addAll(tracks);
        }
        // The position is applied only when it indexes the new list; otherwise the previous
        // mCurrentPosition stays. The refresh thread's flag is left off, so nothing ticks until a
        // device play or resume arrives.
        if (mCurrentPlayResource.size() > position) {
            mCurrentPosition = position;
            T_Track track = mCurrentPlayResource.get(mCurrentPosition);
            mPlayRefreshObserver.onRefreshService(track.getFduration(), 0);
            RefreshServiceThread.getInstance().setStartServceThread(false);
        }
    }

    @Override
    public void resetRefreshStatus() {
        // Status 3 is the same value executePauseAction sets.
        mCurrentPlayStatus = 3;

        // The length falls back to 0 when the position no longer indexes the playlist.
        if (mCurrentPlayResource == null || mCurrentPosition >= mCurrentPlayResource.size()) {
            RefreshServiceThread.getInstance().resetPlayLength(0);
        } else {
            T_Track track = mCurrentPlayResource.get(mCurrentPosition);
            RefreshServiceThread.getInstance().resetPlayLength(track.getFduration());
        }
        stopTaskRefresh();
    }

    @Override
    public void setStopStatus() {
        executeStopAction();
    }

    @Override
    public void onRemoteRequestPlayType(OnRemotePlayTypeObserver observer) {
        String sendJson = CommandFactory.getRequestPlayTypeCommand();
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
        // The observer is stored after the request is sent. The device's answer is delivered
        // through the device_request_paly_type branch of executeHandlerCommand.
        mOnRemotePlayTypeObserver = observer;
    }

    @Override
    public void onRemoteWritePlayType(int type) {
        String sendJson = CommandFactory.getWritePlayTypeCommand(type);
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
    }

    @Override
    public void onRemotePuaseSong() {
        String sendJson = CommandFactory.getPlayPauseCommand();
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
    }

    @Override
    public void onRemoteStopSong() {
        String sendJson = CommandFactory.getStopCommand();
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
    }

    @Override
    public void onRemoteResumeSong() {
        // Resume sends the same play/pause command that onRemotePuaseSong sends.
        String sendJson = CommandFactory.getPlayPauseCommand();
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
    }

    @Override
    public void onRemotePreviousSong() {
        String sendJson = CommandFactory.getPrevCommand();
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
    }

    @Override
    public void onRemoteNextSong() {
        String sendJson = CommandFactory.getNextCommand();
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
    }

    @Override
    public void onRemoteRecentlyPlay(boolean isRefreshSeek) {
        this.mIsRefreshSeek = isRefreshSeek;
        String sendJson = CommandFactory.getRecentlyCommand();
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
    }

    @Override
    public void onRemoteHeartbeatPackage() {
        String sendJson = CommandFactory.getHeartbeatPackageCommand();
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
    }

    /**
     * Status codes set here: the resume action sets 1, the stop action sets 2 and the pause action
     * sets 3. Observers hear the new status before the refresh flag is turned off.
     */
    private void executePauseAction() {
        mCurrentPlayStatus = 3;
        notifyChangeStatus();
        stopTaskRefresh();
    }

    private void executeStopAction() {
        mCurrentPlayStatus = 2;
        notifyChangeStatus();
        stopTaskRefresh();
    }

    private void executeResumeAction() {
        mCurrentPlayStatus = 1;
        notifyChangeStatus();
        startTaskRefresh();
    }

    private void executePreviousAction() {
        // Stepping back from the first track wraps to the last: with 5 tracks, position 0 becomes
        // 4.
        if (mCurrentPosition <= 0) {
            mCurrentPosition = mCurrentPlayResource.size() - 1;
        } else {
            mCurrentPosition--;
        }
        // Observers get the new position first. The new track's duration is then pushed to the
        // refresh thread, the tick observer is re-registered, and status 1 is announced before
        // ticking restarts.
        notifyCompleteStatus();

        T_Track track = mCurrentPlayResource.get(mCurrentPosition);
        mPlayRefreshObserver.onRefreshService(track.getFduration(), 0);
        RefreshServiceThread.getInstance().resetPlayLength(track.getFduration());
        RefreshServiceThread.getInstance().setOnRefreshServiceThreadObserver(mPlayRefreshObserver);
        mCurrentPlayStatus = 1;
        notifyChangeStatus();
        startTaskRefresh();
    }

    private void executeNextAction(int position) {
        // A position of -1 means step forward with wrap-around, so with 5 tracks position 4
        // becomes 0. An explicit index inside the list is taken as is. Any other value, such as 7
        // with 5 tracks or -3, restarts at 0.
        if (position == -1) {
            if (mCurrentPosition < mCurrentPlayResource.size() - 1) {
                mCurrentPosition++;
            } else {
                mCurrentPosition = 0;
            }
        } else if (position >= 0 && mCurrentPlayResource != null && position < mCurrentPlayResource.size()) {
            mCurrentPosition = position;
        } else {
            mCurrentPosition = 0;
        }

        // On an empty playlist nothing happens after the index change.
        if (mCurrentPlayResource != null && mCurrentPlayResource.size() > 0) {
            notifyCompleteStatus();
            T_Track track = mCurrentPlayResource.get(mCurrentPosition);
            RefreshServiceThread.getInstance().resetPlayLength(track.getFduration());
            RefreshServiceThread.getInstance().setOnRefreshServiceThreadObserver(mPlayRefreshObserver);
            mCurrentPlayStatus = 1;
            notifyChangeStatus();
            startTaskRefresh();
        }
    }

    private void notifyCompleteStatus() {
        if (mObserverSet != null) {
            for (OnRemotePlayMusicObserver o : mObserverSet) {
                o.onPositionChange(mCurrentPosition);
            }
        }
    }

    @Override
    public int getCurrentPlayerStatus() {
        return this.mCurrentPlayStatus;
    }

    @Override
    public int getCurrentPlayPosition() {
        return this.mCurrentPosition;
    }

    @Override
    public boolean executeHandlerCommand(String operation, String valueJson) {
        Log.d(TAG, "operation >> " + operation + ",valueJson >> " + valueJson);
        if (TextUtils.equals(operation, "device_play_pause")) {
            executePauseAction();
            return true;
        } else if (TextUtils.equals(operation, "device_stop")) {
            executeStopAction();
            return true;
        } else if (TextUtils.equals(operation, "device_play")) {
            executeResumeAction();
            return true;
        } else if (TextUtils.equals(operation, "device_next")) {
            // No value, or the literal string "null", keeps -1 for a plain forward skip. A numeric
            // value such as "2.0" selects index 2, and an unparsable value becomes 0.
            int position = -1;
            if (!TextUtils.isEmpty(valueJson) && !TextUtils.equals(valueJson, "null")) {
                position = 0;
                try {
                    float positionValue = Float.valueOf(valueJson);
                    position = (int) positionValue;
                } catch (Throwable e) {
                    // an unparsable value falls back to position 0
                }
            }

            executeNextAction(position);
            return true;
        } else if (TextUtils.equals(operation, "device_prev")) {
            executePreviousAction();
            return true;
        } else if (TextUtils.equals(operation, "device_resume")) {
            executeResumeAction();
            return true;
        } else if (TextUtils.equals(operation, "device_play_recently")) {
            // The playlist and seek are restored first. The reply's statusAction is then
            // re-dispatched through this method with an empty value, so a device_next action here
            // becomes a plain forward skip.
            RecentlyPlayBean recentlyPlayBean = SimpleGsonTool.getEntity(valueJson, RecentlyPlayBean.class);
            resetRecentlyPlayResource(recentlyPlayBean);
            if (recentlyPlayBean != null) {
                executeHandlerCommand(recentlyPlayBean.statusAction, "");
            }
            return true;
        } else if (TextUtils.equals(operation, "device_request_paly_type")) {
            if (mOnRemotePlayTypeObserver != null) {
                // The play type arrives as a float string and is truncated to an int; this branch
                // still returns false.
                float playtype = Float.valueOf(valueJson);
                mOnRemotePlayTypeObserver.onPlayType((int) playtype);
            }
            return false;
        }
        return false;
    }

    private void resetRecentlyPlayResource(RecentlyPlayBean recentlyPlayBean) {
        if (recentlyPlayBean != null) {
            if (recentlyPlayBean.track_list != null) {
                IListenAlbumTrackModel model = ListenDataFactory.getImplOf(IListenAlbumTrackModel.class);
                // Device track ids are turned into local T_Track records. The result can be
                // shorter than the id list when some ids have no local match.
                List<T_Track> recentlyPlayList = model.converForTrack(recentlyPlayBean.track_list);
                if (recentlyPlayList != null) {
                    mCurrentPlayResource.clear();
                    mCurrentPlayResource.addAll(recentlyPlayList);

                    // 当前本地集合不为空,但是数量不一致.会出现最近播放5首,本地出现10首歌的情况,这时先清空,再赋值,反馈给远程端显示
                    if (recentlyPlayBean.track_list != null && !recentlyPlayList.isEmpty() && recentlyPlayList.size() != recentlyPlayBean.track_list.size()) {
                        // A position outside the converted list is reset to 0 before the local
                        // list is sent back as a play command.
                        if (recentlyPlayBean.position < 0 || recentlyPlayBean.position >= mCurrentPlayResource.size()) {
                            recentlyPlayBean.position = 0;
                        }
                        mCurrentPosition = recentlyPlayBean.position;
                        sendLocalResourceAndPlay();
                    }
                    if (mRemoteRecentlyObserver != null) {
                        mRemoteRecentlyObserver.onRecentlyMusic(mCurrentPlayResource, recentlyPlayBean.position);
                    }
                }
            }

            // The bean position is applied even when track_list was absent. When the lists
            // differed, the reset above has already updated it.
            mCurrentPosition = recentlyPlayBean.position;
            T_Track track = null;
            if (mCurrentPlayResource != null && mCurrentPosition >= 0 && mCurrentPosition < mCurrentPlayResource.size()) {
                track = mCurrentPlayResource.get(mCurrentPosition);
                RefreshServiceThread.getInstance().resetPlayLength(track.getFduration());
            }
            if (track != null) {
                // The seek arrives in milliseconds and is cut to whole seconds, then capped at the
                // track duration. For example, 95000 on a 90-second track gives 95, which exceeds
                // 90, so the thread is set to 90 of 90.
                int seek = (int) (recentlyPlayBean.seek / 1000f);
                if (seek <= track.getFduration()) {
                    RefreshServiceThread.getInstance().setCurrentLength(seek);
                    RefreshServiceThread.getInstance().setRefreshStatus(track.getFduration(), seek);
                } else {
                    RefreshServiceThread.getInstance().setCurrentLength(track.getFduration());
                    RefreshServiceThread.getInstance().setRefreshStatus(track.getFduration(), track.getFduration());
                }
            }
        }
    }

    /**
     * 停止刷新状态
     */
    private void stopTaskRefresh() {
        RefreshServiceThread thread = RefreshServiceThread.getInstance();
        // This only turns the thread's service flag off when it is on; the thread object keeps
        // existing.
        if (thread != null && thread.isStartServiceThread()) {
            thread.setStartServceThread(false);
        }
    }

    /**
     * 启动刷新状态
     */
    private void startTaskRefresh() {
        RefreshServiceThread thread = RefreshServiceThread.getInstance();
        // start() runs only on this model's first call. Later calls only turn the service flag
        // back on.
        if (!isStartRefreshThread) {
            isStartRefreshThread = true;
            thread.start();
        }
        if (thread != null && !thread.isStartServiceThread()) {
            thread.setStartServceThread(true);
        }
    }

    private void notifyChangeStatus() {
        if (mObserverSet != null) {
            for (OnRemotePlayMusicObserver o : mObserverSet) {
                o.onStatusChange(mCurrentPlayStatus);
            }
        }
    }

    /**
     * Example: 3725 seconds gives minute 62 and hour 1, then remainders of 5 seconds and 2
     * minutes, so "01:02:05"; 125 seconds gives "02:05".
     */
    private String getFormatTime(int value) {
        int minute = value / 60;
        int hour = minute / 60;
        value = value % 60;
        minute = minute % 60;
        if (hour == 0) {
            return String.format(Locale.getDefault(), "%02d:%02d", minute, value);
        }
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, value);
    }

}
