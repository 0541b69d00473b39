/*
 * Renders the music notification from a custom RemoteViews layout and posts it through the
 * ListenNotifyViewUtil singleton. One RemoteViews is created lazily and reused, so click intents
 * set by the two setters stay on it and go out again with every later displayNotify; call the
 * setters first for the buttons to respond in the posted notification. Each button's broadcast
 * gets its own request code so the two PendingIntents do not replace each other.
 */
package com.tencent.qrobotmini.module.listen.view.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.tencent.qrobotmini.model.listen.R;

public class ListenMusicNotifyView implements IListenMusicNotifyView {
	private static final int PI_FLAG = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
	/**
	 * Fixed id, so each displayNotify replaces the previous music notification instead of adding
	 * another.
	 */
	private final int music_notify_id = 1008;
	private Context mContext;
	private int OP_MUSIC_NEXT = 1;
	private int OP_MUSIC_PLAY = 2;
	/**
	 * Shift applied to an op code when forming a request code.
	 */
	private int OP_COUNT = (2);// 移位最后一位

	private RemoteViews mRemoteViews;

	public ListenMusicNotifyView(Context context) {
		this.mContext = context;
	}

	public void displayNotify(MusicNotifyViewParam musicNotifyViewParam) {
		RemoteViews rv = getRemoteViews();
		rv.setTextViewText(R.id.music_notify_title, musicNotifyViewParam.contentTitle);
		rv.setTextViewText(R.id.music_notify_content, musicNotifyViewParam.contentText);
		rv.setImageViewBitmap(R.id.music_notify_avator, musicNotifyViewParam.iconBitmap);
		// Shows the pause icon while playing and the play icon while paused.
		rv.setImageViewResource(R.id.music_notify_play_btn, musicNotifyViewParam.isPlay ? R.drawable.noti_pause
				: R.drawable.noti_play);
		ListenNotifyViewUtil.getInstance(this.mContext).displayNotify(music_notify_id, rv, musicNotifyViewParam.pi);
	}

	public IListenMusicNotifyView setPlayPendingIntent(Intent intent) {
		PendingIntent playBroadcastPi = newBroadcastPendingIntent(intent, OP_MUSIC_NEXT);
		RemoteViews rv = getRemoteViews();
		rv.setOnClickPendingIntent(R.id.music_notify_play_btn, playBroadcastPi);
		return this;
	}

	public IListenMusicNotifyView setNextPendingIntent(Intent intent) {
		PendingIntent nextBroadcastPi = newBroadcastPendingIntent(intent, OP_MUSIC_PLAY);
		RemoteViews rv = getRemoteViews();
		rv.setOnClickPendingIntent(R.id.music_notify_next_btn, nextBroadcastPi);
		return this;
	}

	private PendingIntent newBroadcastPendingIntent(Intent intent, int opCode) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// opCode 1 gives 1 << 2 = 4 and opCode 2 gives 8, keeping the two buttons' request codes
		// distinct.
		int requestCode = (opCode << OP_COUNT);
		return PendingIntent.getBroadcast(this.mContext, requestCode, intent, PI_FLAG);
	}

	private RemoteViews getRemoteViews() {
		if (this.mRemoteViews == null) {
			String packageName = this.mContext.getPackageName();
			this.mRemoteViews = new RemoteViews(packageName, R.layout.notification_listen_music);
		}
		return this.mRemoteViews;
	}
}
