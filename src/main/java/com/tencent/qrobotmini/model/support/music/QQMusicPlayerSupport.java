/*
 * Drives playback through the MiniQQMusic player service rather than a local MediaPlayer. The
 * constructor configures and starts the library, then registers a receiver for four service
 * broadcasts, each of which triggers notifyPlayForRefresh. Most calls fetch the service through
 * getQQPlayService, which restarts the library and re-registers the receiver when the shared
 * service handle is null. Query methods catch failures and return 0 or false, and all of them
 * except getTotalLength also report the failure through notifyPlayError.
 */
package com.tencent.qrobotmini.model.support.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.miniqqmusic.MiniQQMusic;
import com.tencent.miniqqmusic.basic.audio.IQQPlayerService;
import com.tencent.miniqqmusic.basic.audio.QQMusicServiceUtils;
import com.tencent.miniqqmusic.basic.audio.QQPlayerService;
import com.tencent.miniqqmusic.basic.audio.UrlPlayerType;

class QQMusicPlayerSupport extends AbsQQMusicPlayerSupport {

	private static final String TAG = "QQMusicPlayer";
	
	public QQMusicPlayerSupport(Context context) {
		super(context);
		// The service is started before the receiver is registered, so a startup failure runs
		// unregiterReceiver on a receiver that is not yet registered.
		startMusicService();
		regiterReceiver();
	}
	
	private void startMusicService() {
		try {
			MiniQQMusic.getMiniQQMusic().setIsRequestAudioFocus(false);
			MiniQQMusic.getMiniQQMusic().onAppStart(getContext());
			MiniQQMusic.getMiniQQMusic().setUrlPlayerType(UrlPlayerType.USE_URL_PLAYER);
			MiniQQMusic.getMiniQQMusic().setIsDownloadAlbum(false);
		} catch (Throwable e) {
			unregiterReceiver();
		}
	}
	
	/**
	 * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered; catching it lets callers unregister unconditionally.
	 */
	private void unregiterReceiver() {
		try {
			getContext().unregisterReceiver(mStatusReceiver);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "status receiver was not registered.");
		}
	}
	
	private void regiterReceiver() {
		IntentFilter f = new IntentFilter();
		f.addAction(QQPlayerService.PLAYSTATE_CHANGED);
		f.addAction(QQPlayerService.META_CHANGED);
		f.addAction(QQPlayerService.PLAYBACK_COMPLETE);
		f.addAction(QQPlayerService.SERVICE_PLAYSTART);
		getContext().registerReceiver(mStatusReceiver, new IntentFilter(f));
	}
	
	private BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.w(TAG, "music action >>> " + action);
			
			// All four registered actions lead to the same refresh, and any other action is only
			// logged.
			if (action.equals(QQPlayerService.META_CHANGED)) {
				notifyPlayForRefresh();
			} else if (action.equals(QQPlayerService.PLAYBACK_COMPLETE)) {
				notifyPlayForRefresh();
			} else if (action.equals(QQPlayerService.PLAYSTATE_CHANGED)) {
				notifyPlayForRefresh();
			} else if (action.equals(QQPlayerService.SERVICE_PLAYSTART)) {
				notifyPlayForRefresh();
			}
		}
	};

	private IQQPlayerService getQQPlayService() {
		IQQPlayerService playerService = QQMusicServiceUtils.sService;
		if (playerService == null) {
			// The receiver is unregistered first so that registering it again does not leave two
			// registrations.
			unregiterReceiver();
			startMusicService();
			regiterReceiver();
			playerService = QQMusicServiceUtils.sService;
		}
		// This can still return null if restarting does not set the service, in which case callers
		// hit a NullPointerException; the query methods catch it as an Exception.
		return playerService;
	}

	@Override
	protected long getCurrentTime() {
		long currTime;
	
		try {
			currTime = getQQPlayService().getCurrTime();
		} catch (Exception e) {
			e.printStackTrace();
			notifyPlayError(e);
			currTime = 0;
		}
		
		return currTime;
	}

	@Override
	protected long getPlayDuration() {
		long duration;
		
		try {
			duration = getQQPlayService().getDuration();
		} catch (Exception e) {
			e.printStackTrace();
			notifyPlayError(e);
			duration = 0;
		}
		
		return duration;
	}

	@Override
	protected boolean isMusicPlaying() {
		boolean isPlaying;
		
		try {
			isPlaying = getQQPlayService().isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
			notifyPlayError(e);
			isPlaying = false;
		}
		
		return isPlaying;
	}

	@Override
	protected long getTotalLength() {
		long length;
		
		try {
			// Unlike the other queries, a failure here is only printed and does not go through
			// notifyPlayError.
			length = getQQPlayService().getTotalLength();
		} catch (Exception e) {
			e.printStackTrace();
			length = 0;
		}
		
		return length;
	}

	@Override
	public void executPlayerResume() {
		try {
			getQQPlayService().resume();	
		} catch (Exception ex) {
			ex.printStackTrace();
			notifyPlayError(ex);
		}
	}

	@Override
	public void setPlayerSeek(int pos) {
		try {
			// This reads the shared handle directly, so a null service is not restarted; the
			// resulting exception is caught and reported.
			QQMusicServiceUtils.sService.seek(pos);
		} catch (Exception e) {
			e.printStackTrace();
			notifyPlayError(e);
		}
	}

	@Override
	public int getPlayerSeek() {
		return (int) getCurrentTime();
	}

	@Override
	protected void setPlayMusic() throws Exception {
		// The position is read before play and sought back to afterwards; for example, paused at
		// 42000 it plays and then seeks to 42000.
		int currTime = (int) getCurrentTime();
		getQQPlayService().play();
		getQQPlayService().seek(currTime);
	}
	
	@Override
	protected void setReplayMusic() throws Exception {
		if (getCurrentTrack() == null) {
			 Log.w(TAG, "play music, track can not be null.");
		} else {
			QQMusicServiceUtils.playSong(getCurrentTrack().getFtrack_id().intValue());
		}
	}
	
	@Override
	protected void setStopMusic() throws Exception {
		// Stop is followed by pause and a seek to 0, leaving the service paused at the start of
		// the track.
		getQQPlayService().stop();
		getQQPlayService().pause();
		getQQPlayService().seek(0L);
	}

	@Override
	protected void setPauseMusic() throws Exception {
		getQQPlayService().pause();
	}	
}
