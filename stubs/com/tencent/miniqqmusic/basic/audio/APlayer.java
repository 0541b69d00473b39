// Stand-in for the QQ Music SDK: the base of its players, one song each over a MediaPlayer.
// mPlayState: 0 playing, 1 paused, 2 stopped, 4 preparing, 5 resumed before prepared.
package com.tencent.miniqqmusic.basic.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.tencent.miniqqmusic.basic.pojo.SongInfo;

public abstract class APlayer {

    protected Context mContext;
    protected SongInfo mSongInfo;
    protected MediaPlayer mPlayer;
    protected int mPlayState = 2;
    protected boolean mIsInitialized = false;
    private final PlayerListener mPlayerListener;

    public APlayer(Context context, SongInfo songInfo, PlayerListener playerListener) {
        mContext = context;
        mSongInfo = songInfo;
        mPlayerListener = playerListener;
        mPlayer = new MediaPlayer();
    }

    public int getPlayState() {
        return mPlayState;
    }

    /** Passes the event on to the listener, when there is one. */
    protected void notifyEvent(int event, int extraValue) {
        if (mPlayerListener != null) {
            mPlayerListener.notifyEvent(event, extraValue);
        }
    }

    public abstract boolean onPrepare();

    public abstract void onPlay();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop(boolean reset);

    public abstract long seek(int pos);

    public abstract long getCurrTime();

    public abstract long getDuration();

    public abstract long getBufferLen();

    public abstract long getTotalLen();

    public abstract boolean isPlaying();

    public abstract boolean isLowBitRateSong();

    public abstract String getBufferPercent();
}
