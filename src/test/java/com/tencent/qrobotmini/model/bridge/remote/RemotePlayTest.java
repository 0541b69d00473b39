package com.tencent.qrobotmini.model.bridge.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.bridge.RobotLink;
import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRemotePlayMusicActivity;
import com.tencent.qrobotmini.start.Screens;

import appserver.AppServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import wifirobot.WifiRobot;

/**
 * The player screen plays a list at a position on the robot, pauses, resumes, steps and stops
 * it, and follows the robot's replies (track, play/pause), liking the track that plays; opened
 * without a list it shows what the robot played last.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePlayTest {

    /** The app reads the servers' addresses while its Application is created, before the test method. */
    @BeforeClass
    public static void addresses() {
        AppServer.start();
    }

    @Test
    public void playsOnTheRobot() {
        WifiRobot[] robots = new WifiRobot[1];
        Activity home = RobotLink.home(true, true, robots);
        WifiRobot robot = robots[0];
        assertTrue(RobotLink.await(() -> robot.received.contains("download_query_size"), 20000));

        // an album's song list opens the player on its second song
        Intent intent = new Intent(home, ListenRemotePlayMusicActivity.class);
        intent.putIntegerArrayListExtra("track_ids", new ArrayList<>(Arrays.asList(101001, 101002, 101003)));
        intent.putExtra("play_postion", 1);
        Activity player = Screens.open(intent);
        assertTrue(RobotLink.await(() -> robot.status == WifiRobot.PLAYING, 5000));
        assertEquals(Arrays.asList(101001, 101002, 101003), robot.trackList);
        assertEquals(1, robot.position);
        assertTrue(RobotLink.await(() -> shown(player, R.id.btn_pause), 5000));
        assertEquals("小星星", title(player));

        player.findViewById(R.id.btn_pause).performClick();
        assertTrue(RobotLink.await(() -> robot.status == WifiRobot.PAUSED && shown(player, R.id.btn_play), 5000));
        player.findViewById(R.id.btn_play).performClick();
        assertTrue(RobotLink.await(() -> robot.status == WifiRobot.PLAYING && shown(player, R.id.btn_pause), 5000));

        player.findViewById(R.id.btn_next).performClick();
        assertTrue(RobotLink.await(() -> robot.position == 2 && "找朋友".equals(title(player)), 5000));
        // like keeps the track that plays now
        player.findViewById(R.id.muisc_play_like_button).performClick();
        assertEquals(Integer.valueOf(101003), DaoProductFactory.getBabyFavouriteProduct().getAllList().get(0).getFtrack_id());
        player.findViewById(R.id.btn_prev).performClick();
        assertTrue(RobotLink.await(() -> robot.position == 1 && "小星星".equals(title(player)), 5000));

        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).onStopSong();
        assertTrue(RobotLink.await(() -> robot.status == WifiRobot.STOPPED && shown(player, R.id.btn_play), 5000));

        // opened from the play bar, without a list: the robot's last list and track
        Activity recent = Screens.open(new Intent(home, ListenRemotePlayMusicActivity.class));
        assertTrue(RobotLink.await(() -> "小星星".equals(title(recent)), 5000));
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.ivTitleName)).getText().toString();
    }
}
