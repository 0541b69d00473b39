/*
 * Builds and posts the app's status-bar notifications through the platform NotificationManager:
 * two plain text notices and an ongoing music notice with play and next buttons. All notification
 * objects share one static Context and NotificationManager, which the first constructor fills in.
 * Each takes its title from the qname of BasicInfoManager's GarbeLiaInfo, or a fixed fallback.
 * Taps on the music buttons arrive as broadcasts at NotificationListener, which finds the live
 * MusicNotification in a static map by identity and calls the listener registered for that
 * operation. The static helpers at the bottom keep the latest simple and music notification so
 * they can be cancelled later.
 */
package com.tencent.qrobotmini.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.BasicInfoManager;
import com.tencent.qrobotmini.data.GarbeLiaInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息通知 小工具
 */

@SuppressLint("NewApi")
public class NotificationUtil {

    /**
     * 简单的消息通知栏抽象基类
     */
    @SuppressLint("NewApi")
    public static abstract class MiniQNotification {

        /**
         * Created lazily by setContentView; holds the text colours and sizes read from the
         * platform's default notification layout.
         */
        public NotificationStyleDiscover notificationStyleDiscover;

        /**
         * Shared by all instances: the first constructor fills them from BaseApplication, and
         * later instances reuse them.
         */
        protected static Context mContext;
        protected static NotificationManager mNotiManager;

        // 各项必备参数变量
        protected Notification.Builder mNotificationBuilder;
        /**
         * The text notices use this as the content title; the music layout shows it as the track
         * text.
         */
        public String mContent;
        public String mTitle;

        public int notificationId;
        /**
         * The no-arg constructor overwrites this with the current time, so 0 is only seen before
         * construction finishes.
         */
        public long when = 0; // 通知创建时间（毫秒）

        protected RemoteViews mContentRemoteViews;
        /**
         * Zero when no custom layout is needed; MusicNotification inflates its RemoteViews from
         * this id.
         */
        public int mLayoutId;

        /** Notification Intent 的引用，用于按钮点击回调 */
        public Intent mIntent;

        /**
         * Chains to the no-arg constructor first, so mContext exists and when holds the current
         * time before the builder is made; auto-cancel removes the notice when the user taps it.
         */
        public MiniQNotification(String content, int smallIcon, int layoutId) {
            this();

            mLayoutId = layoutId;
            mContent = content;
            mNotificationBuilder = new Notification.Builder(mContext)
                    .setSmallIcon(smallIcon)
                    .setWhen(when)
                    .setAutoCancel(true);
        }

        /**
         * Fills the shared statics if they are still null, then picks the title: the stored qname
         * when present, otherwise the fixed fallback. If reading the info throws, the error is
         * logged and mTitle stays null.
         */
        public MiniQNotification() {
            when = System.currentTimeMillis();
            if (mContext == null) {
                mContext = BaseApplication.getInstance().getContext();
            }
            if (mNotiManager == null) {
                mNotiManager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }

            try {
                GarbeLiaInfo qinfo = BasicInfoManager.getGarbeLiaInfo();
                if (qinfo != null && qinfo.qname != null) {
                    mTitle = qinfo.qname;
                } else {
                    mTitle = "小小Q";
                }
            } catch (Exception e) {
                LogUtility.e(TAG, "error", e);
            }
        }

        /**
         * 发送通知
         * 
         * @param intent
         *            用户点击通知项时触发的 Intent
         */
        public void sendNotify(Intent intent) {
            // Uses request code 0. Because the subclasses pass FLAG_UPDATE_CURRENT, a later call
            // with an equal intent updates that PendingIntent's extras instead of creating a
            // second one.
            sendNotify(intent, 0);
        }

        @SuppressWarnings("deprecation")
        public void setContentView(RemoteViews contentView) {
            // Rebuilds the style probe when none exists or the last probe found no text colour, so
            // a failed probe is tried again on the next call.
            if (notificationStyleDiscover == null || notificationStyleDiscover.getTextColor() == null) {
                notificationStyleDiscover = new NotificationStyleDiscover(BaseApplication.getInstance()
                        .getContext());
            }
        }

        /**
         * 真正的发送动作，子类需实现
         */
        public abstract void sendNotify(Intent i, int requestCode);

        /**
         * Reads the text colour and size used by the platform's default notification layout by
         * inflating a probe notification and finding its title and text views.
         */
        protected class NotificationStyleDiscover {

            protected DisplayMetrics metrics;
            protected Integer mNotifyTitleColor = null;
            protected Integer mNotifyTextColor = null;
            /**
             * Defaults in sp, kept when the probe finds no matching view or fails.
             */
            protected float mNotifyTitleSize = 16;
            protected float mNotifyTextSize = 14;

            /**
             * Marker strings placed in the probe notification; a TextView whose text equals one of
             * them is taken to be that slot.
             */
            protected final String TEXT_SEARCH_TEXT = "SearchForText";
            protected final String TEXT_SEARCH_TITLE = "SearchForTitle";

            /**
             * The display metrics must be read before extractColors runs, because the found sizes
             * are divided by scaledDensity.
             */
            NotificationStyleDiscover(Context context) {
                metrics = new DisplayMetrics();
                WindowManager systemWM = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                systemWM.getDefaultDisplay().getMetrics(metrics);
                extractColors(context);
            }

            public Integer getTextColor() {
                return mNotifyTextColor;
            }

            public float getTextSize() {
                return mNotifyTextSize;
            }

            public Integer getTitleColor() {
                return mNotifyTitleColor;
            }

            public float getTitleSize() {
                return mNotifyTitleSize;
            }

            /**
             * Depth-first search that stops at the first TextView whose text equals the title
             * marker. The size is converted from pixels to sp: 42 px at scaledDensity 3 gives 14.
             * It returns true once found, so every caller up the recursion stops as well.
             */
            protected boolean recurseTitleGroup(ViewGroup gp) {
                int count = gp.getChildCount();

                for (int i = 0; i < count; ++i) {
                    if (gp.getChildAt(i) instanceof TextView) {
                        TextView text = (TextView) gp.getChildAt(i);
                        String szText = text.getText().toString();
                        if (TEXT_SEARCH_TITLE.equals(szText)) {
                            mNotifyTitleColor = text.getTextColors().getDefaultColor();
                            mNotifyTitleSize = text.getTextSize() / metrics.scaledDensity;
                            return true;
                        }
                    } else if (gp.getChildAt(i) instanceof ViewGroup) {
                        if (recurseTitleGroup((ViewGroup) gp.getChildAt(i))) {
                            return true;
                        }
                    }
                }

                return false;
            }

            /**
             * Same search as recurseTitleGroup, but it looks for the text marker and fills the
             * text colour and size.
             */
            protected boolean recurseTextGroup(ViewGroup gp) {
                int count = gp.getChildCount();

                for (int i = 0; i < count; ++i) {
                    if (gp.getChildAt(i) instanceof TextView) {
                        TextView text = (TextView) gp.getChildAt(i);
                        String szText = text.getText().toString();
                        if (TEXT_SEARCH_TEXT.equals(szText)) {
                            mNotifyTextColor = text.getTextColors().getDefaultColor();
                            mNotifyTextSize = text.getTextSize() / metrics.scaledDensity;
                            return true;
                        }
                    } else if (gp.getChildAt(i) instanceof ViewGroup) {
                        if (recurseTextGroup((ViewGroup) gp.getChildAt(i))) {
                            return true;
                        }
                    }
                }

                return false;
            }

            @SuppressWarnings("deprecation")
            protected void extractColors(Context context) {
                // Skips the probe when both colours are already known; any exception is logged and
                // the defaults remain.
                if (mNotifyTextColor == null || mNotifyTitleColor == null) {
                    try {

                        Notification ntf = new Notification.Builder(mContext)
                                .setContentTitle(TEXT_SEARCH_TITLE)
                                .setContentText(TEXT_SEARCH_TEXT)
                                .build();

                        // Inflates the probe's content RemoteViews into a real view tree with no
                        // parent, so the two searches can walk it.
                        ViewGroup event = (ViewGroup) ntf.contentView.apply(context, null);

                        recurseTitleGroup(event);
                        recurseTextGroup(event);
                    } catch (Exception e) {
                        LogUtility.e(TAG, "" + e.getMessage(), e);
                    }
                }
            }

        }
    }

    /**
     * 普通文本通知实现类
     */
    public static class SimpleNotification extends MiniQNotification {

        /**
         * Same value as ConnectNotification.ID, so posting either one replaces the other's notice
         * in the status bar.
         */
        public static int ID = 0xe1;

        public SimpleNotification(String content) {
            super(content, R.drawable.noti_icon, 0); // 0 代表不需要 ContentView
            notificationId = ID;
        }

        @Override
        public void sendNotify(Intent i, int requestCode) {
            // The title is the constructor's content. The text is the intent's "tips" extra when
            // there is one, otherwise the ticker text of a notification built from the current
            // builder state.
            mNotificationBuilder.setContentTitle(mContent)
                    .setContentText(
                            i != null && i.hasExtra("tips") ? i
                                    .getStringExtra("tips") : mNotificationBuilder.build().tickerText);

            // With a null intent the notice gets no content intent, so tapping it opens nothing;
            // mIntent keeps the last non-null intent passed in.
            if (i != null) {
                mIntent = i;
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, requestCode, i,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                mNotificationBuilder.setContentIntent(pendingIntent);
            }

            // Posting again under the same id updates the visible notice instead of adding
            // another.
            mNotiManager.notify(notificationId, mNotificationBuilder.build());

            LogUtility.d(TAG, "send notify , id is:" + notificationId);

        }

        /**
         * Removes whatever is posted under this id; the manager ignores the call when nothing is
         * showing.
         */
        public void cancel() {
            ((NotificationManager) mNotiManager).cancel(notificationId);
        }
    }

    /**
     * 链接状态通知实现类
     */
    public static class ConnectNotification extends MiniQNotification {

        public static int ID = 0xe1;

        /**
         * Uses the same posting flow and the same 0xe1 id as SimpleNotification.
         */
        public ConnectNotification(String content) {
            super(content, R.drawable.noti_icon, R.layout.buletooth_notification_layout);

            notificationId = ID;
        }

        @Override
        public void sendNotify(Intent i, int requestCode) {
            mNotificationBuilder.setContentTitle(mContent)
                    .setContentText(
                            i != null && i.hasExtra("tips") ? i
                                    .getStringExtra("tips") : mNotificationBuilder.build().tickerText);

            if (i != null) {
                mIntent = i;
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, requestCode, i,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mNotificationBuilder.setContentIntent(pendingIntent);
            }

            mNotiManager.notify(notificationId, mNotificationBuilder.build());

            LogUtility.d(TAG, "send notify , id is:" + notificationId);

        }

        public void cancel() {
            ((NotificationManager) mNotiManager).cancel(notificationId);
        }

    }

    /**
     * Ongoing music notice with a custom layout holding the track text, title, cover image, and
     * play and next buttons. Button taps come back through NotificationListener to the listeners
     * set by setOnCLickListener.
     */
    public static class MusicNotification extends MiniQNotification {
        public static interface NotiOnClickListener {
            public void onClickResult(Intent i);
        }

        public static int ID = 0x73;
        public static int OP_TOGGLE_PLAY = 1;
        public static int OP_NEXT_MUSIC = 2;
        /**
         * Taken once when the class loads, so every music notice, including ones rebuilt for a new
         * track, carries the same when value.
         */
        private static long mWhen = System.currentTimeMillis();
        /**
         * Key in NotificationListener.listener and an extra on each button broadcast. With ID at
         * 0x73 it is "MusicNotify+115", so a new instance replaces the old one in the map.
         */
        private String identity;
        private NotiOnClickListener mPlayBtnListener, mNextClickListener;

        public MusicNotification(String trackName, Bitmap largeCoverBitmap) {
            this(trackName, largeCoverBitmap, false);
        }

        public MusicNotification(String trackName, Bitmap largeCoverBitmap, boolean pause) {
            super(trackName, R.drawable.noti_icon, R.layout.buletooth_notification_music);
            notificationId = ID;

             // Replaces the per-instance time with the shared mWhen and turns auto-cancel off, so
             // a tap does not dismiss the player.
             mNotificationBuilder.setWhen(when = mWhen);
             mNotificationBuilder.setAutoCancel(false);
             LogUtility.d(TAG, "play state:" + (pause ? "pause" : "play"));

            mContentRemoteViews = new RemoteViews(mContext.getPackageName(), mLayoutId);
            mContentRemoteViews.setTextViewText(R.id.garbelia_noti_content, mContent);
            mContentRemoteViews.setTextViewText(R.id.garbelia_noti_title, mTitle);
             mContentRemoteViews.setImageViewBitmap(R.id.miniq_noti_avator,
             largeCoverBitmap);

            // pause true means playback is paused, so the button shows the play icon; otherwise it
            // shows the pause icon.
            if (pause) {
                LogUtility.d(TAG, "R.drawable.noti_play");
                mContentRemoteViews.setImageViewResource(R.id.noti_play_btn, R.drawable.noti_play);
            } else {
                LogUtility.d(TAG, "R.drawable.noti_pause");
                mContentRemoteViews.setImageViewResource(R.id.noti_play_btn, R.drawable.noti_pause);
            }

            // This only prepares the style probe; sendNotify attaches the RemoteViews to the
            // builder.
            setContentView(mContentRemoteViews);
            identity = "MusicNotify+" + ID;

        }

        @Override
        public void sendNotify(Intent i, int requestCode) {
             // PRIORITY_MAX ranks the player high, and ongoing stops the user from swiping it
             // away.
             mNotificationBuilder.setContent(mContentRemoteViews).setPriority(Notification.PRIORITY_MAX)
             .setOngoing(true);

            if (i != null) {
                mIntent = i;
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, requestCode, i,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mNotificationBuilder.setContentIntent(pendingIntent);
            }

            // Fresh button intents are made on each send; with FLAG_ONE_SHOT, each one can fire
            // only once.
            PendingIntent p = createClickPendingIntent(OP_NEXT_MUSIC);
            PendingIntent playPendingIntent = createClickPendingIntent(OP_TOGGLE_PLAY);
            mContentRemoteViews.setOnClickPendingIntent(R.id.noti_play_btn, playPendingIntent);
            mContentRemoteViews.setOnClickPendingIntent(R.id.noti_next_btn, p);
            // Registered before notify, so a tap arriving right after posting finds this instance.
            NotificationListener.listener.put(identity, this);
            mNotiManager.notify(notificationId, mNotificationBuilder.build());
        }

        public void cancel() {
            ((NotificationManager) mNotiManager).cancel(notificationId);
        }

        /**
         * Builds a broadcast to NotificationListener carrying the identity and operation. The
         * request code opType << 2 gives 4 for play and 8 for next. Because the two intents differ
         * only in extras, these distinct codes keep the platform from treating them as one
         * PendingIntent.
         */
        private PendingIntent createClickPendingIntent(int opType) {
            Intent playIntent = new Intent(mContext, NotificationListener.class);
            playIntent.putExtra("identity", identity);
            playIntent.putExtra("operation", opType);
            PendingIntent p = PendingIntent.getBroadcast(mContext, opType << 2, playIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            return p;
        }

        /**
         * Either listener may be null; taps on that button are then ignored in onResult.
         */
        public void setOnCLickListener(NotiOnClickListener playBtnListener,
                NotiOnClickListener nextBtnListener) {
            mPlayBtnListener = playBtnListener;
            mNextClickListener = nextBtnListener;
        }

        /**
         * Called by NotificationListener. The listener receives mIntent, the content intent from
         * the last sendNotify (null if none); the broadcast intent is only logged. An operation of
         * 0, the default when the extra is missing, does nothing.
         */
        public void onResult(int operation, Intent intent) {
            LogUtility.i(TAG, intent);
            if (operation == OP_TOGGLE_PLAY) {
                if (mPlayBtnListener != null) {
                    mPlayBtnListener.onClickResult(mIntent);
                }
            } else if (operation == OP_NEXT_MUSIC) {
                if (mNextClickListener != null) {
                    mNextClickListener.onClickResult(mIntent);
                }
            }
        }

    }

    public static class NotificationListener extends BroadcastReceiver {

        /**
         * Shared registry from identity to the live music notice; MusicNotification.sendNotify
         * fills it and onReceive reads it.
         */
        public static Map<String, MusicNotification> listener = new HashMap<String, MusicNotification>();

        @Override
        public void onReceive(Context context, Intent intent) {
            String identity = intent.getStringExtra("identity");
            if (!TextUtils.isEmpty(identity)) {
                MusicNotification mn = listener.get(identity);
                if (mn != null) {
                    int op = intent.getIntExtra("operation", 0);
                    LogUtility.d(TAG, "operation:" + op);
                    mn.onResult(op, intent);
                }
            }
        }

    }

    private static String TAG = "NotificationUtil";

    /**
     * Hold only the latest instance so the cancel helpers can remove it; each send replaces the
     * reference.
     */
    private static SimpleNotification mSimpleNoti;// 普通文本通知
    private static MusicNotification mMusicNoti;// 音乐通知

    /**
     * Each call builds a fresh notice; because the id is fixed, it replaces the previous simple
     * notice in the status bar.
     */
    public static void sendNotification(String text, Intent intent) {
        mSimpleNoti = new SimpleNotification(text);
        mSimpleNoti.sendNotify(intent);
    }

    public static void sendMusicNotification(Intent intent, Bitmap largeCoverBitmap, String trackname,
            boolean paused, MusicNotification.NotiOnClickListener playBtnListener,
            MusicNotification.NotiOnClickListener nextBtnListener) {
        // Each call rebuilds the whole player view from the arguments and registers it again under
        // the same identity.
        mMusicNoti = new MusicNotification(trackname, largeCoverBitmap, paused);
        mMusicNoti.setOnCLickListener(playBtnListener, nextBtnListener);
        mMusicNoti.sendNotify(intent);

    }

    public static void cancelMusicNotification() {
        // Clearing the reference makes a second call a no-op.
        if (mMusicNoti != null) {
            mMusicNoti.cancel();
            mMusicNoti = null;
        }
    }

    public static void cancelSimpleNotification() {
        if (mSimpleNoti != null) {
            mSimpleNoti.cancel();
            mSimpleNoti = null;
        }
    }
}
