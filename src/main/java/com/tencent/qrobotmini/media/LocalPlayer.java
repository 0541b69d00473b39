/*
 * Plays a song from local storage through the MediaPlayer held by APlayer. Before a file path is
 * handed to MediaPlayer, the file's first byte is overwritten with zero, and
 * FileHelperUtils.encryptMp3File is run on the path again on pause and stop. mPlayState is 0 while
 * playing, 1 when paused and 2 when stopped, and state changes are reported to the
 * OnLocalStateChangedListener as well as through notifyEvent. onPrepare must succeed before
 * onPlay, and after onStop releases the player the player-using methods become no-ops.
 */
package com.tencent.qrobotmini.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.tencent.miniqqmusic.basic.audio.APlayer;
import com.tencent.miniqqmusic.basic.audio.AudioPlayer;
import com.tencent.miniqqmusic.basic.audio.PlayerListener;
import com.tencent.miniqqmusic.basic.log.MusicLog;
import com.tencent.miniqqmusic.basic.pojo.SongInfo;
import com.tencent.qrobotmini.utils.FileHelperUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

public class LocalPlayer extends APlayer {
    private SongInfo songInfo;
    private String mPlayUri;
    private OnLocalStateChangedListener mLocalListener;

    public interface OnLocalStateChangedListener {
        void onStateChanged();
    }

    public LocalPlayer(Context context, SongInfo songInfo, PlayerListener mPlayListener, OnLocalStateChangedListener localListener) {
        super(context, songInfo, mPlayListener);
        this.songInfo = songInfo;
        mLocalListener = localListener;
        mPlayUri = songInfo.getFilePath();
        mPlayer.setOnCompletionListener(mCompletionListener);
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    /**
     * A local file is treated as fully available, so buffer and total lengths both report 100 and
     * getBufferPercent reports "100%".
     */
    @Override
    public long getBufferLen() {
        return 100;
    }

    @Override
    public boolean isPlaying() {
        // Only state 0 counts as playing; paused (1) and stopped (2) both read false.
        return mPlayState == 0;
    }

    @Override
    public long getTotalLen() {
        return 100;
    }

    /**
     * Value is in milliseconds from MediaPlayer, and 0 once onStop has released the player.
     */
    public long getCurrTime() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    /**
     * Returns the requested position without waiting for the seek to finish, or 0 after release.
     */
    @Override
    public long seek(int pos) {
        if (mPlayer != null) {
            mPlayer.seekTo(pos);
            return pos;
        }
        return 0;
    }

    @Override
    public boolean onPrepare() {
        FileInputStream fis = null;
        try {
            if (mPlayer != null) {
                // reset returns the player to idle so that a new data source can be set.
                mPlayer.reset();
                if (mPlayUri.startsWith("content://")) {
                    mPlayer.setDataSource(mContext, Uri.parse(mPlayUri));
                } else {
                    File f = new File(mPlayUri);
                    if (f.exists()) {
                        // Writes zero into byte 0 of the file in place. The change stays on disk
                        // until encryptMp3File runs on pause or stop.
                        RandomAccessFile rf = new RandomAccessFile(mPlayUri, "rw"); // 修改文件头
                        rf.seek(0);
                        byte b = 0;
                        rf.writeByte(b);
                        rf.close();
                        // 经过上一步文件已被修改，采用文件流方式播放
                        fis = new FileInputStream(f);
                        try {
                            mPlayer.setDataSource(fis.getFD());
                        } catch (Throwable e) {
                            // 文件流方式失败时改用路径播放
                            mPlayer.setDataSource(mPlayUri);
                        }
                    }
                }
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // A missing file leaves no data source set, so prepare throws and the catch marks
                // the song as failed.
                mPlayer.prepare();
                mIsInitialized = true;
            }
        } catch (Throwable e) {
            mIsInitialized = false;
            MusicLog.d("LOCALPlayer", e.toString());
            // Records this song id in AudioPlayer's shared map as having failed to decode locally.
            AudioPlayer.sDecodeLocalPlayerState.put(mSongInfo.getId(), true);
        } finally {
            try {
                // Closing the stream after prepare is fine, because MediaPlayer keeps its own copy
                // of a descriptor passed to setDataSource.
                if (null != fis)
                    fis.close();
            } catch (Throwable e) {
            }
        }
        return mIsInitialized;
    }

    @Override
    public void onPlay() {
        if (mPlayer != null) {
            mPlayer.start();
            mPlayState = 0;
            mLocalListener.onStateChanged();
            // Event code 4 is also sent by pause, resume and a stop that isn't a completion.
            notifyEvent(4, -1);
        }
    }

    @Override
    public void onPause() {
        if (mPlayer != null) {
            // Pausing only applies to a prepared player, but the event and the encryptMp3File call
            // still run when preparation failed.
            if (mIsInitialized) {
                mPlayer.pause();
                mPlayState = 1;
                mLocalListener.onStateChanged();
            }
            notifyEvent(4, -1);
            FileHelperUtils.encryptMp3File(mPlayUri);// 恢复
        }
    }

    @Override
    public void onResume() {
        if (mPlayer != null) {
            mPlayer.start();
            mPlayState = 0;
            mLocalListener.onStateChanged();
            notifyEvent(4, -1);
        }
    }

    @Override
    public void onStop(boolean isComplete) {
        mPlayState = 2;
        if (mPlayer != null) {
            // Releasing and nulling the player makes later seek, time and playback calls return
            // early.
            mPlayer.release();
            mPlayer = null;
            mIsInitialized = false;
            // 加密文件
            FileHelperUtils.encryptMp3File(mPlayUri);
        }
        // A natural completion skips event 4 because the completion listener sends event 1 itself.
        if (!isComplete)
            notifyEvent(4, -1);
        mContext = null;
    }

    @Override
    public String getBufferPercent() {
        return "100%";
    }

    @Override
    public boolean isLowBitRateSong() {
        return false;
    }

    /**
     * Field initializers run after super(...) returns and before the constructor body, so this
     * listener is already set when the constructor registers it. On completion it stops the
     * player, then notifies the local listener and sends event 1.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            onStop(true);
            mLocalListener.onStateChanged();
            notifyEvent(1, -1);
        }
    };
}
