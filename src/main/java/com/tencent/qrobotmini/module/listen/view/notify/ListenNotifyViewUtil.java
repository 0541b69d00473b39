/*
 * Posts and cancels notifications through one lazily fetched NotificationManager held in a
 * process-wide singleton. One displayNotify builds a standard title-and-text notification from a
 * NotifyViewParam; the other posts a custom RemoteViews layout as an ongoing notification in the
 * low-importance "music" channel. Notifications are keyed by the caller's id, so reposting with
 * the same id replaces one and cancle removes it.
 */
package com.tencent.qrobotmini.module.listen.view.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.tencent.qrobotmini.model.listen.R;

@SuppressLint("NewApi")
public class ListenNotifyViewUtil {
	private static ListenNotifyViewUtil instance;
	private NotificationManager mNotifyManager;
	private Context mContext;

	private ListenNotifyViewUtil(Context context) {
		this.mNotifyManager = null;
		this.mContext = context;
	}

	/**
	 * The Context from the first call is kept; later arguments are ignored.
	 */
	public static ListenNotifyViewUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ListenNotifyViewUtil(context);
		}
		return instance;
	}

	public void displayNotify(int notifyId, NotifyViewParam param) {
		NotificationManager manager = getNotifyManager();
		Notification notify = new Notification.Builder(this.mContext).setSmallIcon(R.drawable.noti_icon)
				.setWhen(System.currentTimeMillis()).setContentTitle(param.contentTitle).setContentText(param.contentText)
				.setContentIntent(param.pi).build();
		manager.notify(notifyId, notify);
	}

	public void displayNotify(int notifyId, RemoteViews remoteView, PendingIntent intent) {
		NotificationManager manager = getNotifyManager();
		// Android 8 and later show a notification only in a channel
		manager.createNotificationChannel(new NotificationChannel("music", "music", NotificationManager.IMPORTANCE_LOW));
		Notification notify = new Notification.Builder(this.mContext, "music").build();
		notify.icon = R.drawable.noti_icon;
		notify.contentView = remoteView;
		notify.contentIntent = intent;
		// An ongoing notification cannot be swiped away; cancle with the same id removes it.
		notify.flags |= Notification.FLAG_ONGOING_EVENT;// ongoing 常驻通知
		manager.notify(notifyId, notify);
	}

	private NotificationManager getNotifyManager() {
		if (this.mNotifyManager == null) {
			String action = "notification";
			// "notification" is the value of Context.NOTIFICATION_SERVICE.
			this.mNotifyManager = ((NotificationManager) this.mContext.getSystemService(action));
		}
		return this.mNotifyManager;
	}

	public void cancle(int notifyId) {
		NotificationManager manager = getNotifyManager();
		manager.cancel(notifyId);
	}

	/**
	 * The first displayNotify reads only contentTitle, contentText and pi from this.
	 */
	static class NotifyViewParam {
		public int iconId;
		public String contentTitle;
		public String contentText;
		public Bitmap iconBitmap;
		public String notifyTitle;
		public PendingIntent pi;
	}
}
