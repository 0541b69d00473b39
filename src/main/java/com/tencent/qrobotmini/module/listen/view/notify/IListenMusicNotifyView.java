/*
 * Contract for a music playback notification: callers attach broadcast Intents for the play and
 * next buttons, then pass a MusicNotifyViewParam to displayNotify.
 */
package com.tencent.qrobotmini.module.listen.view.notify;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

public abstract interface IListenMusicNotifyView {
	public abstract void displayNotify(MusicNotifyViewParam musicNotifyViewParam);

	/**
	 * Both setters return the view itself so they can be chained before displayNotify.
	 */
	public abstract IListenMusicNotifyView setNextPendingIntent(Intent intent);

	public abstract IListenMusicNotifyView setPlayPendingIntent(Intent intent);

	public static class MusicNotifyViewParam {
		public int iconId;
		public String contentTitle;
		public String contentText;
		public Bitmap iconBitmap;
		public String notifyTitle;
		public boolean isPlay;//true为播放 false为暂停
		public PendingIntent pi;
	}
}
