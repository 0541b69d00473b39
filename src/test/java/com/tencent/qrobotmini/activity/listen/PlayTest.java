package com.tencent.qrobotmini.activity.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import appserver.BtChat;

import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.google.gson.JsonObject;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.activity.MusicPlayActivity;
import com.tencent.qrobotmini.activity.PlayQueueActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.media.PlayManager;
import com.tencent.qrobotmini.start.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import btrobot.BtRobot;

/**
 * With the robot linked, "play all" of an album plays; the player shows the track, the queue
 * the album; a play of more than five seconds is logged to the server when it is paused; the user's
 * play then goes through the robot's speaker (the robot, busy with its own card, is switched to
 * Bluetooth speaker mode over RFCOMM).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Test
    public void albumPlaysThroughTheRobotsSpeakerAndIsLogged() {
        BtRobot robot = Servers.robot();
        robot.mode = 1;
        robot.remote = false;
        HomeActivity home = BtHome.open(false, robot);
        assertTrue(Servers.waitFor(() -> RfCommManager.getInstance().isConnected(), 10000));
        Activity album = BtHome.album(home, "经典儿歌");
        // this album's songs last a minute on the phone's player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        album.findViewById(R.id.album_index_play).performClick();
        Activity player = BtHome.next(500);
        assertTrue(player instanceof MusicPlayActivity);
        String playing = BtHome.await(player, "两只老虎");
        assertTrue(playing, playing.contains("两只老虎"));

        player.findViewById(R.id.title_bar_func_1).performClick();
        Activity queue = BtHome.next(0);
        assertTrue(queue instanceof PlayQueueActivity);
        String queued = BtHome.await(queue, "两只老虎", "小星星");
        assertTrue(queued, queued.contains("两只老虎") && queued.contains("小星星"));

        // eight seconds of play, then a pause: the play is logged to the server
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        player.findViewById(R.id.btn_pause).performClick();
        assertTrue(Servers.waitFor(() -> {
            for (java.util.List<JsonObject> records : BtChat.EXPERIENCE.values()) {
                for (JsonObject r : records) {
                    if ("play".equals(r.get("opname").getAsString()) && r.get("comment").getAsString().contains("101001")) {
                        return true;
                    }
                }
            }
            return false;
        }, 20000));
        assertEquals(false, PlayManager.getInstance().isPlaying());

        // the user's play in the player takes the robot's speaker
        player.findViewById(R.id.btn_play).performClick();
        assertTrue(Servers.waitFor(() -> robot.mode == 2, 5000));
        assertTrue(Servers.waitFor(() -> PlayManager.getInstance().isPlaying(), 5000));
    }
}
