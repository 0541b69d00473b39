/*
 * Plays a downloaded track from a local file path or a content URI through a MediaPlayer-backed
 * APlayer subclass, and reports its position, duration and play state to the base support class.
 * setReplayMusic builds a fresh LocalMusicPlayer for the current track and prepares it, and later
 * play, pause, resume, stop and seek calls act on that instance. Every state change the player
 * reports reaches the anonymous PlayerListener, which calls notifyPlayForRefresh. For plain files
 * the first byte is set to 0 before decoding and set to 1 again on pause or stop, so the file on
 * disk changes with each play cycle.
 */
package com.tencent.qrobotmini.model.support.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.miniqqmusic.basic.audio.APlayer;
import com.tencent.miniqqmusic.basic.audio.AudioPlayer;
import com.tencent.miniqqmusic.basic.audio.PlayerListener;
import com.tencent.miniqqmusic.basic.log.MusicLog;
import com.tencent.miniqqmusic.basic.pojo.SongInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class QQMusicLocalPlayerSupport extends AbsQQMusicPlayerSupport {

	private static final String TAG = "LocalMusicPlayer";
	
	/**
	 * Null until setReplayMusic runs, and replaced on every replay; the query methods return 0 or
	 * false while it is null.
	 */
	private LocalMusicPlayer mLocalPlayer;
	
	public QQMusicLocalPlayerSupport(Context context) {
		super(context);
	}

	@Override
	protected long getCurrentTime() {
		if (mLocalPlayer == null) {
			return 0;
		}
		
		return mLocalPlayer.getCurrTime();
	}

	@Override
	protected long getPlayDuration() {
		if (mLocalPlayer == null) {
			return 0;
		}
		
		return mLocalPlayer.getDuration();
	}

	@Override
	protected boolean isMusicPlaying() {
		if (mLocalPlayer == null) {
			return false;
		}
		
		return mLocalPlayer.isPlaying();
	}

	@Override
	protected long getTotalLength() {
		if (mLocalPlayer == null) {
			return 0;
		}
		
		return mLocalPlayer.getTotalLen();
	}
	
	@Override
	public void executPlayerResume() {
		if (mLocalPlayer != null) {
			mLocalPlayer.onResume();
		}
	}

	@Override
	public void setPlayerSeek(int pos) {
		if (mLocalPlayer != null) {
			mLocalPlayer.seek(pos);
		}
	}

	@Override
	public int getPlayerSeek() {
		if (mLocalPlayer == null) {
			return 0;
		}
		
		return (int) mLocalPlayer.getDuration();
	}
	
	@Override
	protected void setPlayMusic() throws Exception {
		// setReplayMusic must have run first, because this and the stop and pause methods call
		// mLocalPlayer without a null check.
		mLocalPlayer.onPlay();
	}

	@Override
	protected void setReplayMusic() throws Exception {
		if (getCurrentTrack() != null) {
			// The track id is narrowed to int and then widened to long, so ids beyond the int
			// range lose their high bits.
			long songId = getCurrentTrack().getFtrack_id().intValue();
			SongInfo song = new SongInfo(0, songId);
			String localFilePath = getCurrentTrack().getFtrack_dowloaded_path();
			song.setFilePath(localFilePath);
			mLocalPlayer = new LocalMusicPlayer(getContext(), song, mMusicListener);
			
			// The path must be set before onPrepare, which reads mPlayFilePath straight away.
			mLocalPlayer.setLocalMusicPlayer(localFilePath);
			mLocalPlayer.onPrepare();			
		}
	}

	@Override
	protected void setStopMusic() throws Exception {
		mLocalPlayer.onStop(false);
	}

	@Override
	protected void setPauseMusic() throws Exception {
		mLocalPlayer.onPause();
	}
	
	/**
	 * Every event code and extra value is handled the same way, by asking the base class to
	 * refresh.
	 */
	private final PlayerListener mMusicListener = new PlayerListener() {
		
		@Override
		public void notifyEvent(int event, int extraValue) {
			notifyPlayForRefresh();
		}
	};
	
	/**
	 * mPlayState holds 0 while playing, 1 when paused and 2 after stop, as this class sets it;
	 * isPlaying only checks for 0.
	 */
	private static class LocalMusicPlayer extends APlayer {
		
		private String mPlayFilePath;
		
		public LocalMusicPlayer(Context context, SongInfo song, PlayerListener l) {
			super(context, song, l);
		}
		
		public void setLocalMusicPlayer(String localPlayFilePath) {
			mPlayFilePath = localPlayFilePath;
		}
		
		private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		};
		
		@Override
		public boolean onPrepare() {
			if (mPlayer == null) {
				Log.w(TAG, "current player can not be null.");
				return false;
			}
			
			FileInputStream fis = null;
			try {
				// Reset returns the player to its idle state so it can take a new data source.
				mPlayer.reset();
				mPlayer.setOnCompletionListener(mCompletionListener);
				
				// Content URIs are resolved through the context and skip the first-byte write; any
				// other string is treated as a filesystem path.
				if (mPlayFilePath.startsWith("content://")) {
					mPlayer.setDataSource(mContext, Uri.parse(mPlayFilePath));
				} else {
					File file = new File(mPlayFilePath);
					if (!file.exists()) {
						// A missing file returns false before prepare, leaving mIsInitialized
						// unchanged.
						return false;
					}
					
					// clear the marker byte so the file can be decoded
					RandomAccessFile fileR = new RandomAccessFile(mPlayFilePath, "rw");
					fileR.seek(0);
					fileR.writeByte(0);
					fileR.close();
					
					try {
						fis = new FileInputStream(file);					
						// The file descriptor is tried first; if anything is thrown, the player is
						// given the path instead.
						mPlayer.setDataSource(fis.getFD());
					} catch (Throwable e) {
						mPlayer.setDataSource(mPlayFilePath);
					}
				}
			    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// prepare is synchronous, so mIsInitialized becomes true only once decoding setup
				// has finished.
				mPlayer.prepare();
				mIsInitialized = true;
			} catch (IOException e) {
				// Any IOException, including one from the first-byte write, records this song id
				// as true in AudioPlayer.sDecodeLocalPlayerState and makes onPrepare return false.
				mIsInitialized = false;
				MusicLog.d("LOCALPlayer", e.toString());
				AudioPlayer.sDecodeLocalPlayerState.put(mSongInfo.getId(), true);
			} finally {
				// The stream is closed whether or not prepare succeeded.
				if (fis != null) {
					try {
						fis.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			return mIsInitialized;
		}
		
		@Override
		public void onPlay() {
			if (mPlayer == null) {
				Log.w(TAG, "current player can not be null.");
				return;
			}
			
			mPlayer.start();
			mPlayState = 0;
			// Event 4 with extra -1 is the code used for every state change in this class, and it
			// ends in notifyPlayForRefresh.
			notifyEvent(4, -1);
		}

		@Override
		public void onPause() {
			if (mPlayer == null) {
				Log.w(TAG, "current player can not be null.");
				return;
			}
			
			// Only an initialized player is paused, but the refresh event and the first-byte write
			// happen either way.
			if (mIsInitialized) {
				mPlayer.pause();
				mPlayState = 1;
			} 
			notifyEvent(4, -1);
			encryptMp3File(mPlayFilePath);
		}
		
		@Override
		public void onResume() {
			if (mPlayer == null) {
				Log.w(TAG, "current player can not be null.");
				return;
			}
			
			mPlayer.start();
			mPlayState = 0;
			notifyEvent(4, -1);
		}

		@Override
		public void onStop(boolean ignoreEvent) {
			if (mPlayer == null) {
				Log.w(TAG, "current player can not be null.");
				return;
			}
			
			mPlayState = 2;
			// After release mPlayer is null, so later calls on this instance log a warning and
			// return early; playing again needs a new instance from setReplayMusic.
			mPlayer.release();
			mPlayer = null;
			mIsInitialized = false;
			encryptMp3File(mPlayFilePath);
			// This class always calls onStop with false, so the event is always sent from here.
			if (!ignoreEvent) {
				notifyEvent(4, -1);
			}
		}

		@Override
		public long getDuration() {
			if (mPlayer == null) {
				Log.w(TAG, "current player can not be null.");
				return 0;
			}
			long duration = 0;
			try {
				// Exceptions from the player are swallowed and 0 is returned instead.
				duration = mPlayer.getDuration();
			} catch (Exception e) {
			}
			return duration;
		}
		
		public int getPlayStatus() {
			return mPlayState;
		}

		@Override
		public long getCurrTime() {
			if (mPlayer == null) {
				Log.w(TAG, "current player can not be null.");
				return 0;
			}
			long currentPosition = 0;
			try {
				currentPosition = mPlayer.getCurrentPosition();
			} catch (Exception e) {
			}
			return currentPosition;
		}

		@Override
		public long seek(int pos) {
			if (mPlayer != null) {
				mPlayer.seekTo(pos);
				// The requested position is returned, not the position the player reaches.
				return pos;
			}
			return 0;
		}

		@Override
		public long getBufferLen() {
			// Fixed values report a local file as fully buffered: 100 here, in getTotalLen, and
			// "100%" below.
			return 100;
		}

		@Override
		public long getTotalLen() {
			return 100;
		}

		@Override
		public boolean isPlaying() {
			return mPlayState == 0;
		}

		@Override
		public boolean isLowBitRateSong() {
			return false;
		}

		@Override
		public String getBufferPercent() {
			return "100%";
		}
		
		/**
		 * 加密MP3文件
		 * 
		 * @param path
		 *            文件路径,为全路径如：/sdcard/aa/bb/xx.mp3
		 * */
		private static void encryptMp3File(String path) {
			RandomAccessFile file;
			try {
				file = new RandomAccessFile(path, "rw");
				file.seek(0);
				file.writeByte(1);
				file.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
