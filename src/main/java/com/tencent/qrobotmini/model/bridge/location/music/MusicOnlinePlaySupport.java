/*
 * Implements the abstract player hooks on top of the MiniQQMusic player service. The constructor
 * configures and starts the library, then registers a broadcast receiver for play-state, metadata,
 * completion and service-start actions. Every hook except setPlayerSeek reaches the service
 * through getQQPlayService. When the library's static service reference is null, that method
 * restarts the library and re-registers the receiver. The time, length and play-state queries
 * catch exceptions and return 0 or false, so a missing service reads as a stopped player at
 * position 0.
 */
package com.tencent.qrobotmini.model.bridge.location.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.miniqqmusic.MiniQQMusic;
import com.tencent.miniqqmusic.basic.audio.IQQPlayerService;
import com.tencent.miniqqmusic.basic.audio.QQMusicServiceUtils;
import com.tencent.miniqqmusic.basic.audio.QQPlayerService;
import com.tencent.miniqqmusic.basic.audio.UrlPlayerType;

/**
 * QQ音乐的能力<br/>
 * 1.指定播放的能力.
 */

class MusicOnlinePlaySupport extends AbsMusicPlaySupport {


    private static final String TAG = "QQMusicPlayer";

    public MusicOnlinePlaySupport(Context context) {
        super(context);
        // The library is started before the receiver is registered; if the start fails, its
        // unregister call finds nothing registered and the catch in unregiterReceiver absorbs the
        // error.
        startMusicService();
        regiterReceiver();
    }

    /**
     * 服务启动方法
     */
    private void startMusicService() {
        try {
            // Turns off audio focus requests and album downloads and selects the URL player. Any
            // Throwable from these calls unregisters the status receiver.
            MiniQQMusic.getMiniQQMusic().setIsRequestAudioFocus(false);
            MiniQQMusic.getMiniQQMusic().onAppStart(getContext());
            MiniQQMusic.getMiniQQMusic().setUrlPlayerType(UrlPlayerType.USE_URL_PLAYER);
            MiniQQMusic.getMiniQQMusic().setIsDownloadAlbum(false);
        } catch (Throwable e) {
            unregiterReceiver();
        }
    }

    private void unregiterReceiver() {
        try {
            getContext().unregisterReceiver(mStatusReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver was not registered.
        }
    }

    private void regiterReceiver() {
        IntentFilter f = new IntentFilter();
        f.addAction(QQPlayerService.PLAYSTATE_CHANGED);
        f.addAction(QQPlayerService.META_CHANGED);
        f.addAction(QQPlayerService.PLAYBACK_COMPLETE);
        f.addAction(QQPlayerService.SERVICE_PLAYSTART);
        // The filter is copied into a new IntentFilter before it is registered.
        getContext().registerReceiver(mStatusReceiver, new IntentFilter(f));
    }

    private IQQPlayerService getQQPlayService() {
        // sService is a static reference held by the library. When it is null, the receiver is
        // unregistered, the library is restarted and the receiver is registered again, so it ends
        // up registered once. The result can still be null; callers absorb that in their catch
        // blocks.
        IQQPlayerService qqMusicPlayService = QQMusicServiceUtils.sService;
        if (qqMusicPlayService == null) {
            unregiterReceiver();
            startMusicService();
            regiterReceiver();
            qqMusicPlayService = QQMusicServiceUtils.sService;

        }
        return qqMusicPlayService;
    }

    @Override
    protected long getCurrentTime() {
        long currTime = 0;
        try {
            // Any exception, including one from a null service, yields 0; the base class treats
            // this value as milliseconds.
            currTime = getQQPlayService().getCurrTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currTime;
    }

    @Override
    protected long getPlayDuration() {
        long duration = 0;
        try {
            duration = getQQPlayService().getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    protected boolean isMusicPlaying() {
        boolean isMusicPlaying = false;
        try {
            isMusicPlaying = getQQPlayService().isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMusicPlaying;
    }


    @Override
    protected long getTotalLength() {
        long playLength = 0;
        try {
            playLength = getQQPlayService().getTotalLength();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playLength;
    }

    @Override
    public void setPlayerSeek(int pos) {
        try {
            // Uses sService directly, so a null service is not restarted here; the resulting
            // exception is only printed.
            QQMusicServiceUtils.sService.seek(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPlayCommand() throws Exception {
        // The position is read before resume and sought back to afterwards, so playback continues
        // from the point it had reached.
        int current = (int) getCurrentTime();
        getQQPlayService().resume();
        getQQPlayService().seek(current);
    }

    @Override
    protected void onReplayCommand() throws Exception {
        // Plays the track found by setCurrentTrackId; a track must have been set first.
        QQMusicServiceUtils.playSong(getCurrentTrackId());
    }

    @Override
    protected void onStopCommand() throws Exception {
        // Stop, then pause, then seek to 0 leaves the player paused at the start.
        getQQPlayService().stop();
        getQQPlayService().pause();
        getQQPlayService().seek(0);
    }

    @Override
    protected void onPauseCommand() throws Exception {

        getQQPlayService().pause();
    }

    @Override
    protected void onResumeCommand() throws Exception {
        // Resume errors are caught here and reported as a play error; setResumeCommand still
        // sends TYPE_PLAY_REFRESH.
        try {
            getQQPlayService().resume();
        } catch (Exception ex) {
            ex.printStackTrace();
            callPlayError(ex);
        }
    }


    private BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(QQPlayerService.META_CHANGED)) {

            } else if (action.equals(QQPlayerService.PLAYBACK_COMPLETE)) {
            } else if (action.equals(QQPlayerService.PLAYSTATE_CHANGED)) {
            } else if (action.equals(QQPlayerService.SERVICE_PLAYSTART)) {

            }
        }
    };


}
