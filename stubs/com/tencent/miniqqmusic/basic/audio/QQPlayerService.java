// Stand-in for the QQ Music SDK's player service: plays one song at a time with UrlPlayer and
// tells the app through broadcasts to its own package. Declared in the manifest.
package com.tencent.miniqqmusic.basic.audio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;

import com.tencent.miniqqmusic.MiniQQMusic;
import com.tencent.miniqqmusic.basic.pojo.SongInfo;

public class QQPlayerService extends Service implements IQQPlayerService {

    public static final String PLAYSTATE_CHANGED = "com.tencent.miniqqmusic.playstatechanged";
    public static final String META_CHANGED = "com.tencent.miniqqmusic.metachanged";
    public static final String PLAYBACK_COMPLETE = "com.tencent.miniqqmusic.playbackcomplete";
    public static final String SERVICE_PLAYSTART = "com.tencent.miniqqmusic.serviceplaystart";

    /** The song type of songs played by id. */
    private static final int SONG_TYPE_ONLINE = 0;
    private static final int STATE_NO_SONG = 3;

    private SongInfo mCurrent;
    private APlayer mPlayer;

    private final PlayerListener mPlayerListener = new PlayerListener() {
        @Override
        public void notifyEvent(int event, int extraValue) {
            if (event == 1) {
                // The player has stopped itself at the end of the song.
                synchronized (QQPlayerService.this) {
                    mPlayer = null;
                }
                broadcast(PLAYBACK_COMPLETE);
            } else {
                broadcast(PLAYSTATE_CHANGED);
            }
        }
    };

    public class LocalBinder extends Binder {
        public IQQPlayerService getService() {
            return QQPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        QQMusicServiceUtils.sService = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        stop();
        if (QQMusicServiceUtils.sService == this) {
            QQMusicServiceUtils.sService = null;
        }
        super.onDestroy();
    }

    @Override
    public synchronized void playSong(long songId) {
        stop();
        mCurrent = new SongInfo(SONG_TYPE_ONLINE, songId);
        broadcast(META_CHANGED);
        startPlayer();
        broadcast(SERVICE_PLAYSTART);
    }

    @Override
    public synchronized void play() {
        if (mPlayer != null) {
            mPlayer.onPlay();
        } else if (mCurrent != null) {
            startPlayer();
        }
    }

    @Override
    public synchronized void pause() {
        if (mPlayer != null) {
            mPlayer.onPause();
        }
    }

    @Override
    public synchronized void resume() {
        if (mPlayer != null) {
            mPlayer.onResume();
        } else {
            play();
        }
    }

    @Override
    public synchronized void stop() {
        if (mPlayer != null) {
            APlayer player = mPlayer;
            mPlayer = null;
            player.onStop(false);
        }
    }

    @Override
    public synchronized void seek(long pos) {
        if (mPlayer != null) {
            mPlayer.seek((int) pos);
        }
    }

    @Override
    public synchronized boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public synchronized int getPlayState() {
        return mPlayer != null ? mPlayer.getPlayState() : STATE_NO_SONG;
    }

    @Override
    public synchronized long getCurrTime() {
        return mPlayer != null ? mPlayer.getCurrTime() : 0;
    }

    @Override
    public synchronized long getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    @Override
    public synchronized long getTotalLength() {
        return mPlayer != null ? mPlayer.getTotalLen() : 0;
    }

    @Override
    public synchronized SongInfo getCurrent() {
        return mCurrent;
    }

    private void startPlayer() {
        if (MiniQQMusic.getMiniQQMusic().isRequestAudioFocus()) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        mPlayer = new UrlPlayer(this, mCurrent, mPlayerListener);
        mPlayer.onPrepare();
    }

    private void broadcast(String action) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }
}
