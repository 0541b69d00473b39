package com.tencent.qrobotmini.model.bridge.location.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tencent.isux.tonytony.util.Log;

/**
 * 本地音乐的播放能力<br/>
 * 播放已下载到手机的歌曲文件 (getTrackFilePath) with android.media.MediaPlayer.
 */
class MusicLocalPlaySupport extends AbsMusicPlaySupport {

    private static final String TAG = "MusicLocalPlaySupport";

    private final MediaPlayer mPlayer = new MediaPlayer();
    /**
     * True while the player holds a prepared file; position and duration are only read then.
     */
    private volatile boolean mPrepared = false;

    public MusicLocalPlaySupport(Context context) {
        super(context);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPrepared = false;
                callPlayError(new Exception("local player error " + what + "/" + extra));
                return true;
            }
        });
    }

    @Override
    protected boolean isMusicPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    /**
     * In seconds, as the entity's duration text is made from it.
     */
    @Override
    protected long getTotalLength() {
        return getPlayDuration() / 1000;
    }

    @Override
    protected long getPlayDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    protected long getCurrentTime() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void setPlayerSeek(int pos) {
        if (mPrepared) {
            mPlayer.seekTo(pos);
        }
    }

    @Override
    protected void onResumeCommand() throws Exception {
        if (mPrepared) {
            mPlayer.start();
        }
    }

    @Override
    protected void onPauseCommand() throws Exception {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Stops and rewinds; the file stays loaded, so play starts it again from the beginning.
     */
    @Override
    protected void onStopCommand() throws Exception {
        if (mPrepared) {
            mPlayer.pause();
            mPlayer.seekTo(0);
        }
    }

    @Override
    protected void onPlayCommand() throws Exception {
        onResumeCommand();
    }

    /**
     * Loads the current track file and plays it from the start.
     */
    @Override
    protected void onReplayCommand() throws Exception {
        Log.d(TAG, "play " + getTrackFilePath());
        mPrepared = false;
        mPlayer.reset();
        mPlayer.setDataSource(getTrackFilePath());
        mPlayer.prepare();
        mPrepared = true;
        mPlayer.start();
    }
}
