/*
 * Base for music players: subclasses do the actual play, pause, stop and timing, while this class
 * holds the current track, sends events to listeners on the main thread and runs a background
 * thread. Once per second, while isRefreshNotify is set, that thread sends a refresh and detects
 * the end of the track. Play and replay set the flag before calling the subclass and clear it if
 * that call throws; pause and stop clear it first. setMusicTrack must be called before
 * getMusicPlayEntity.
 */
package com.tencent.qrobotmini.model.support.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

abstract class AbsQQMusicPlayerSupport implements IMusicPlayerSupport {

    private static final String TAG = "AbsMusicPlayer";

    /**
     * Message kinds that notify dispatches to the matching listener callback.
     */
    private static final int TYPE_PLAY_REFRESH = 1;

    private static final int TYPE_PLAYER_STATUS = 2;

    private static final int TYPE_PLAY_NEXT = 3;

    private static final int TYPE_PLAY_ERROR = 4;

    private Set<OnMusicSupportListener> mOnMusicSupportListenerSet;

    private Context mContext;

    private T_Track mTrack;

    /**
     * Volatile because caller threads write it and the refresh thread reads it.
     */
    private volatile boolean isRefreshNotify = false;

    private volatile MusicPlayerEntity mMusicPlayerEntity;

    /**
     * Started by the constructor and has no exit condition; an interrupt is only printed and the
     * loop carries on.
     */
    private Thread mRefreshThread = new Thread() {
        @Override
        public void run() {
            boolean nextNotified = false;
            while (true) {
                if (AbsQQMusicPlayerSupport.this.isRefreshNotify) {
                    AbsQQMusicPlayerSupport.this.notifyPlayForRefresh();
                    // The cast binds before the division, so milliseconds become int and are then
                    // truncated to whole seconds: 61500 ms gives 61.
                    int currentProgress = (int) getCurrentTime() / 1000;
                    int prdouration = (int) getPlayDuration() / 1000;

                    // A track counts as finished within its last second: with a 200 s duration
                    // that is from 199 s on. Progress 0 is excluded. This fires once, and again
                    // only after progress has left that window.
                    if (currentProgress != 0 && currentProgress >= (prdouration - 1)) {
                        // 播放结束
                        if (!nextNotified) {
                            nextNotified = true;
                            AbsQQMusicPlayerSupport.this.notifyPlayForNext();
                        }
                    } else {
                        nextNotified = false;
                    }
                }
                try {
                    // The one-second tick is why the end check uses a one-second window instead of
                    // an exact match.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The thread starts before the subclass constructor finishes, but it only sleeps until
     * isRefreshNotify is set.
     */
    public AbsQQMusicPlayerSupport(Context context) {
        mContext = context;
        mOnMusicSupportListenerSet = new HashSet<>();
        mRefreshThread.start();
    }

    /**
     * 获取当前要播放的数据
     *
     * @return 要播放的对象
     */
    protected T_Track getCurrentTrack() {
        return mTrack;
    }

    /**
     * 获取应用上下文信息
     *
     * @return 应用上下文信息
     */
    protected Context getContext() {
        return mContext;
    }

    protected void notifyPlayChange(int type) {
        notify(TYPE_PLAYER_STATUS, type);
    }

    protected void notifyPlayForRefresh() {
        notify(TYPE_PLAY_REFRESH);
    }

    protected void notifyPlayError(Exception exception) {
        notify(TYPE_PLAY_ERROR, exception);
    }

    protected void notifyPlayForNext() {
        //播放完毕
        notify(TYPE_PLAY_NEXT);
    }

    /**
     * Posts to the main looper, so listeners always run on the UI thread whichever thread raised
     * the event. objs[0] carries the Integer status for TYPE_PLAYER_STATUS and the Exception for
     * TYPE_PLAY_ERROR.
     */
    private void notify(final int type, final Object... objs) {
        if (isListenersEmpty()) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnMusicSupportListener listener : mOnMusicSupportListenerSet) {
                    if (type == TYPE_PLAY_REFRESH) {
                        listener.onPlayStatusRefresh();
                    } else if (type == TYPE_PLAYER_STATUS) {
                        listener.onPlayStateChange((Integer) objs[0]);
                    } else if (type == TYPE_PLAY_NEXT) {
                        listener.onPlayNextTrack();
                    } else if (type == TYPE_PLAY_ERROR) {
                        listener.onPlayMusicError((Exception) objs[0]);
                    }
                }
            }
        });
    }

    /**
     * Also logs a warning, so with no listeners this warns once a second while playback is
     * flagged.
     */
    private boolean isListenersEmpty() {
        if (mOnMusicSupportListenerSet == null || mOnMusicSupportListenerSet.isEmpty()) {
            Log.w(TAG, "current listeners can't is empty!");
            return true;
        }
        return false;
    }

    @Override
    public boolean isExistsPlay() {
        return isRefreshNotify;
    }

    @Override
    public MusicPlayerEntity getMusicPlayEntity() {
        // Created lazily and then reused: every call overwrites and returns the same instance, so
        // a caller holding an earlier result sees it change.
        if (mMusicPlayerEntity == null) {
            mMusicPlayerEntity = new MusicPlayerEntity();
        }
        mMusicPlayerEntity.currentTime = getFormatTime((int) (getCurrentTime() / 1000));
        // Fduration is passed straight to getFormatTime, which expects seconds.
        mMusicPlayerEntity.duration = getFormatTime(getCurrentTrack().getFduration());
        mMusicPlayerEntity.isPlaying = isMusicPlaying();
        mMusicPlayerEntity.totalLength = getTotalLength();
        mMusicPlayerEntity.track = getCurrentTrack();
        mMusicPlayerEntity.progress = getPlayProgress();
        return mMusicPlayerEntity;
    }

    @Override
    public void executPlayerReplay() {
        try {
            // The flag is set first so the refresh thread starts ticking as soon as playback
            // begins, and it is reset if setReplayMusic or the notify throws.
            isRefreshNotify = true;
            setReplayMusic();
            notifyPlayChange(MusicPlayerEntity.PLAYER_STATUS_PLAY);
        } catch (Exception e) {
            e.printStackTrace();
            notifyPlayError(e);
            isRefreshNotify = false;
        }
    }

    @Override
    public void executPlayerPlay() {
        try {
            isRefreshNotify = true;
            setPlayMusic();
            notifyPlayChange(MusicPlayerEntity.PLAYER_STATUS_PLAY);
        } catch (Exception e) {
            isRefreshNotify = false;
            e.printStackTrace();
            notifyPlayError(e);
        }
    }

    @Override
    public void executPlayerStop() {
        // The flag is cleared before the subclass call, so refreshes stop even if setStopMusic
        // throws.
        isRefreshNotify = false;
        try {
            setStopMusic();
            notifyPlayChange(MusicPlayerEntity.PLAYER_STATUS_STOP);
        } catch (Exception e) {
            e.printStackTrace();
            notifyPlayError(e);
        }
    }

    @Override
    public void executPlayerPause() {
        isRefreshNotify = false;
        try {
            setPauseMusic();
            notifyPlayChange(MusicPlayerEntity.PLAYER_STATUS_PAUSE);
        } catch (Exception e) {
            e.printStackTrace();
            notifyPlayError(e);
        }
    }

    @Override
    public IMusicPlayerSupport setMusicTrack(T_Track track) {
        mTrack = track;
        return this;
    }

    @Override
    public void addOnMusicSupportListener(OnMusicSupportListener listener) {
        if (listener == null) {
            Log.w(TAG, "add music support listener, current listener can't is empty!");
            return;
        }
        mOnMusicSupportListenerSet.add(listener);
    }

    /**
     * Integer percent of whole seconds: 45 s of 180 s gives 0.25, so 25. Under 1 s of duration the
     * float division gives NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
     */
    private int getPlayProgress() {
        int currentProgress = (int) getCurrentTime() / 1000;
        int prdouration = (int) getPlayDuration() / 1000;

        return (int) (((float) currentProgress / prdouration) * 100);
    }

    /**
     * Takes seconds; hours appear only when non-zero. 125 gives 02:05 and 3725 gives 01:02:05.
     */
    private static String getFormatTime(int duration) {
        int hour = duration / 60 / 60;
        int minute = (duration / 60) % 60;
        int second = duration % 60;
        if (hour == 0) {
            return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        }
    }

    /**
     * The four transport hooks may throw; the execut* methods catch the exception and report it
     * through notifyPlayError.
     */
    protected abstract void setReplayMusic() throws Exception;

    protected abstract void setPlayMusic() throws Exception;

    protected abstract void setPauseMusic() throws Exception;

    protected abstract void setStopMusic() throws Exception;

    /**
     * 判断媒体是否还在播放
     *
     * @return 媒体是否在播放中
     */
    protected abstract boolean isMusicPlaying();

    /**
     * 获取媒体播放长度
     *
     * @return 媒体总长度
     */
    protected abstract long getTotalLength();

    /**
     * 获得音频文件播放总时长，单位毫秒
     */
    protected abstract long getPlayDuration();

    /**
     * 获得音频播放的进度，单位毫秒
     */
    protected abstract long getCurrentTime();
}
