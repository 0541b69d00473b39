/*
 * Provides the shared control and reporting layer for music players. Each public command (play,
 * replay, resume, pause, stop) sets or clears a refresh flag, calls an abstract on*Command hook
 * that a subclass implements, and then notifies the registered OnPlayerStatusListener. A
 * background thread started in the constructor wakes once a second. While the flag is set, it
 * pushes a MusicPlayerEntity snapshot built from the subclass's time queries and detects the end
 * of the track. When it does, it clears the flag and calls onPlayNext once. The track comes from
 * setCurrentTrackId, which looks the id up in the listen data model, and the file path comes from
 * setCurrentTrackPath.
 */
package com.tencent.qrobotmini.model.bridge.location.music;

import android.content.Context;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.bridge.listen.IListenPlayMusicModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 各种音乐播放能力提供抽象类
 */
abstract class AbsMusicPlaySupport implements IMusicPlayerSupport {

    private static final String TAG = "AbsMusicPlayer";
    /**
     * Status codes passed to onStatusChange: play, replay and resume send TYPE_PLAY_REFRESH, stop
     * sends TYPE_PLAYER_STATUS and pause sends TYPE_PLAY_NEXT.
     */
    protected static final int TYPE_PLAY_REFRESH = 1;//播放进度更新
    protected static final int TYPE_PLAYER_STATUS = 2;//播放器状态变更
    protected static final int TYPE_PLAY_NEXT = 3;//播放器下一首
    protected static final int TYPE_PLAY_ERROR = 4;//播放器错误

    private Context mContext;
    /**
     * 正在播放的文件路径
     */
    private String mTrackFilePath = "";
    /**
     * Set only by setCurrentTrackId; it stays null until a lookup finds a track, and a lookup that
     * finds nothing keeps the previous track.
     */
    private T_Track mPlayTrackObject;


    /**
     * 是否刷新状态.
     */
    private volatile boolean isNotifyRefresh = false;
    private OnPlayerStatusListener mOnPlayerStatusListener;
    /**
     * One entity is reused across refreshes; getMusicPlayEntity overwrites its fields each time,
     * so listeners receive the same object every second.
     */
    private volatile MusicPlayerEntity mMusicPlayerEntity;//播放器实体
    private int mRefreshCurrentTime = 0;
    private int mRefreshDuration = 0;


    public AbsMusicPlaySupport(Context context) {
        this.mContext = context;
        // The refresh thread starts once per instance and never leaves its loop, so the abstract
        // time and state methods are called on that background thread.
        mRefreshProgressHandler.start();
    }


    protected int getCurrentTrackId() {
        // Requires a track set by setCurrentTrackId; with none, mPlayTrackObject is null and this
        // throws NullPointerException.
        return mPlayTrackObject.getFtrack_id();
    }

    protected String getTrackFilePath() {
        return mTrackFilePath;
    }

    protected Context getContext() {
        return this.mContext;
    }


    @Override
    public boolean isCurrentPlaying() {
        // Reports the refresh flag, not the player's own state: true after play, replay or resume,
        // and false after pause, stop or detected completion.
        return isNotifyRefresh;
    }

    private MusicPlayerEntity getMusicPlayEntity() {
        if (mMusicPlayerEntity == null) {
            mMusicPlayerEntity = new MusicPlayerEntity();
        }
        // getCurrentTime is divided by 1000 before formatting, so it is treated as milliseconds,
        // while getTotalLength is formatted as given.
        mMusicPlayerEntity.currentTime = getFormatTime((int) (getCurrentTime() / 1000));
        mMusicPlayerEntity.duration = getFormatTime((int) getTotalLength());
        mMusicPlayerEntity.isPlaying = isMusicPlaying();
        mMusicPlayerEntity.totalLength = getPlayDuration();
        // Without a track, trackId keeps whatever value the reused entity last held.
        if (mPlayTrackObject != null) mMusicPlayerEntity.trackId = getCurrentTrackId();
        mMusicPlayerEntity.progress = this.getPlayProgress();
        return mMusicPlayerEntity;
    }


    @Override
    public void setReplayCommand() {
        try {
            // The flag is set before the hook so the refresh thread starts polling; if the hook
            // throws, the exception is only printed and no notification is sent.
            isNotifyRefresh = true;
            onReplayCommand();
            callStatusChangeNotify(TYPE_PLAY_REFRESH);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getPlayPosition() {
        return (int) getCurrentTime();
    }


    @Override
    public void setPlayCommand() {
        try {
            isNotifyRefresh = true;
            onPlayCommand();
            callStatusChangeNotify(TYPE_PLAY_REFRESH);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setStopCommand(boolean isNotify) {
        try {
            Log.w(TAG, "player stop!");
            // Clearing the flag first stops the refresh thread from reporting progress or
            // completion once the player is stopped.
            isNotifyRefresh = false;
            onStopCommand();
            if (isNotify) {
                callStatusChangeNotify(TYPE_PLAYER_STATUS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPauseCommand(boolean isNotify) {
        try {
            Log.w(TAG, "player pause!");
            isNotifyRefresh = false;
            onPauseCommand();
            if (isNotify) {
                callStatusChangeNotify(TYPE_PLAY_NEXT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setResumeCommand() {
        try {
            isNotifyRefresh = true;
            onResumeCommand();
            callStatusChangeNotify(TYPE_PLAY_REFRESH);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public IMusicPlayerSupport setCurrentTrackId(int trackId) {
        List<Integer> tracks = new ArrayList<Integer>();
        tracks.add(trackId);
        // Looks the single id up through the listen data model; a null or empty result leaves
        // mPlayTrackObject unchanged.
        List<T_Track> objects = ListenDataFactory.getImplOf(IListenPlayMusicModel.class).getTracks(tracks);
        if (objects != null && objects.size() > 0) {
            mPlayTrackObject = objects.get(0);
        }
        // Returns this so calls can be chained, e.g.
        // setCurrentTrackId(id).setCurrentTrackPath(path).
        return this;
    }

    @Override
    public IMusicPlayerSupport setCurrentTrackPath(String path) {
        mTrackFilePath = path;
        return this;
    }


    @Override
    public void setOnPlayerStatusListener(OnPlayerStatusListener listener) {
        // A null listener is rejected with a warning and the previous listener stays registered.
        if (listener == null) {
            Log.w(TAG, "add music support listener, current listener can't is empty!");
        } else {
            this.mOnPlayerStatusListener = listener;
        }

    }


    /**
     * 获取当前歌曲的时长(秒).
     *
     * @return 时长
     */
    private int getTrackDuration() {
        // Prefers the track's stored duration; without a track, it falls back to the player's
        // duration divided by 1000, e.g. 240000 gives 240.
        return mPlayTrackObject != null ? mPlayTrackObject.getFduration().intValue() : (int) (getPlayDuration() / 1000);
    }

    /**
     * 获取播放进度的百分比
     *
     * @return 百分比
     */
    private int getPlayProgress() {
        // Both values are whole seconds. For example, 90 s of 240 s gives 37. A zero duration
        // gives 0.
        int currentPostion = (int) getCurrentTime() / 1000;
        int duration = (int) getPlayDuration() / 1000;

        int progress;
        progress = duration > 0 ? (int) ((currentPostion / (float) duration) * 100) : 0;
        return progress;
    }


    /**
     * 是否正在播放.
     *
     * @return true代表在播放
     */

    protected abstract boolean isMusicPlaying();

    protected abstract long getTotalLength();

    protected abstract long getPlayDuration();

    protected abstract long getCurrentTime();

    protected abstract void onResumeCommand() throws Exception;

    protected abstract void onPauseCommand() throws Exception;

    protected abstract void onStopCommand() throws Exception;

    protected abstract void onPlayCommand() throws Exception;

    protected abstract void onReplayCommand() throws Exception;


    /**
     * 每秒刷新播放进度，并检测播放是否完成
     */
    private Thread mRefreshProgressHandler = new Thread() {

        @Override
        public void run() {
            while (true) {
                // While playing, push a snapshot, then treat the track as finished once the
                // current second reaches one less than the duration; e.g. 239000 on a 240 s track
                // gives 239 >= 239.
                if (isNotifyRefresh && isMusicPlaying()) {
                    callRefreshNotify();
                    mRefreshCurrentTime = (int) getCurrentTime();
                    mRefreshDuration = getTrackDuration();
                    if (mRefreshCurrentTime > 0 && mRefreshDuration > 0 && mRefreshCurrentTime / 1000 >= mRefreshDuration - 1) {
                        // The flag is cleared before the callback, so completion is reported only
                        // once and polling stops until the next play, replay or resume.
                        isNotifyRefresh = false;
                        callPlayComplete();
                    }
                } else if (isNotifyRefresh && !isMusicPlaying()) {
                    // With the flag set but the player not playing, completion counts only when
                    // the current second equals the duration exactly, so 239 s of a 240 s track
                    // does not end it.
                    mRefreshCurrentTime = (int) getCurrentTime();
                    if (mRefreshCurrentTime > 0 && getTrackDuration() > 0 && mRefreshCurrentTime / 1000 == getTrackDuration()) {
                        isNotifyRefresh = false;
                        callPlayComplete();
                    }
                }
                try {
                    // One-second polling interval; an interrupt is printed and the loop continues,
                    // so the thread never exits.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /***
     * 返回长度 "00:00"或 "00:00:00"
     *
     * @param totalSecond 总秒数
     * @return 格式化后的时间
     */
    private static String getFormatTime(int totalSecond) {
        int seconds, minutes, hours;

        // Example: 3725 gives minutes 62, hours 1, seconds 5, then minutes 2, so "01:02:05"; 125
        // gives "02:05" because hours is 0.
        minutes = totalSecond / 60;
        hours = minutes / 60;
        seconds = totalSecond % 60;
        minutes = minutes % 60;


        if (hours != 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }


    protected void callRefreshNotify() {
        if (mOnPlayerStatusListener != null) {
            // The snapshot is built only when a listener exists, so the player is not queried when
            // no one would receive the result.
            MusicPlayerEntity playerEntity = getMusicPlayEntity();
            if (mOnPlayerStatusListener != null) {
                mOnPlayerStatusListener.onStatusRefresh(playerEntity);
            }
        }
    }

    protected void callStatusChangeNotify(int type) {
        if (mOnPlayerStatusListener != null) {
            if (mOnPlayerStatusListener != null) {
                mOnPlayerStatusListener.onStatusChange(type);
            }
        }
    }

    protected void callPlayComplete() {
        Log.w(TAG, "current play Complete!");
        if (mOnPlayerStatusListener != null) {
            // The end of a track is reported as onPlayNext.
            mOnPlayerStatusListener.onPlayNext();
        }
    }

    /**
     * Lets subclasses report failures they catch themselves, such as a failed resume.
     */
    protected void callPlayError(Exception ex) {
        if (mOnPlayerStatusListener != null) {
            if (mOnPlayerStatusListener != null) {
                mOnPlayerStatusListener.onPlayError(ex);
            }
        }
    }





}
