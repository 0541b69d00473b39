/*
 * Checks playback on a logged-in home. It starts the remote player on three track ids, then drives
 * the posted music notification's buttons and the queue screen, checking the outcome through
 * IPlayMusicHandlerModel. Every action is followed by RobotLink.await, which polls the handler's
 * state up to a time limit instead of reading it once. The steps build on each other: the next
 * button moves to position 1 before the queue row jumps to position 2.
 */
package com.tencent.qrobotmini.module.listen.controller.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.tencent.qrobotmini.model.bridge.RobotLink;
import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.start.Screens;

import appserver.AppServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The queue screen lists the player's tracks and jumps to one; the music notification (in its
 * channel) names the track, and its play/pause and next buttons act on the player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerQueueNotificationTest {

    /** The app reads the servers' addresses while its Application is created, before the test method. */
    @BeforeClass
    public static void addresses() {
        AppServer.start();
    }

    @Test
    public void queueAndNotification() {
        Activity home = RobotLink.home(true, false, null);
        // logged in, the app has heard that the robot is not in its room
        assertTrue(RobotLink.await(() -> RobotLink.ROBOT_GONE.equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The test reads player state only through this handler, asking for isPlaying and the
        // current position after each action.
        IPlayMusicHandlerModel playing = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class);
        Intent intent = new Intent(home, ListenRemotePlayMusicActivity.class);
        intent.putIntegerArrayListExtra("track_ids", new ArrayList<>(Arrays.asList(101001, 101002, 101003)));
        // Position 0 starts playback at the list's first id, 101001, and the notification's title
        // is checked against that track below.
        intent.putExtra("play_postion", 0);
        Activity player = Screens.open(intent);
        assertTrue(RobotLink.await(playing::isPlaying, 10000));

        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1008 is the id the notification is looked up by; its RemoteViews are then inflated so
        // its buttons can be clicked like ordinary views.
        Notification shown = shadowOf(notifications).getNotification(1008);
        assertEquals("music", shown.getChannelId());
        // apply inflates the notification's layout under a throwaway FrameLayout, and the same
        // inflated view serves all three button clicks below.
        View notice = shown.contentView.apply(home, new FrameLayout(home));
        assertEquals("两只老虎", text(notice, R.id.music_notify_title));
        // The play button toggles: the first click must pause before the second is made, and the
        // second must resume.
        notice.findViewById(R.id.music_notify_play_btn).performClick();
        assertTrue(RobotLink.await(() -> !playing.isPlaying(), 5000));
        notice.findViewById(R.id.music_notify_play_btn).performClick();
        assertTrue(RobotLink.await(playing::isPlaying, 5000));
        notice.findViewById(R.id.music_notify_next_btn).performClick();
        assertTrue(RobotLink.await(() -> playing.getCurrentPlayPosition() == 1, 5000));

        // the title bar's list button opens the queue
        player.findViewById(R.id.title_bar_play).performClick();
        // The list button starts the queue by intent, so the main looper runs for 100 ms and the
        // started intent is then opened by hand.
        Activity queue = Screens.open(Screens.nextStarted(100));
        assertEquals(ListenPlayMusicListActivity.class, queue.getClass());
        ListView rows = queue.findViewById(R.id.album_songs_list);
        assertEquals(3, rows.getAdapter().getCount());
        // Row index 2 is the third id, 101003, shown as 找朋友. Clicking it must finish the queue and
        // move the player to position 2 while it keeps playing.
        View third = rows.getAdapter().getView(2, null, rows);
        assertEquals("找朋友", text(third, R.id.album_song_name));
        third.performClick();
        assertTrue(queue.isFinishing());
        assertTrue(RobotLink.await(() -> playing.getCurrentPlayPosition() == 2 && playing.isPlaying(), 5000));
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView in the given view's tree.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
