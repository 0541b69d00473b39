/*
 * Checks playback on the phone when the robot is absent, for a returning user. It first waits for
 * the app to report that the robot is missing. It then writes a file for the third track so that
 * one track counts as downloaded. Next it opens the player on the second of three ids. It polls
 * the online and local player supports from the factory to see which one is playing as the
 * play/pause, next and previous buttons are used.
 */
package com.tencent.qrobotmini.model.bridge.location.music;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.qrobotmini.model.bridge.RobotLink;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRemotePlayMusicActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import appserver.AppServer;
import appserver.WifiPlay;

/**
 * Without the robot the player's buttons play on the phone: a track from the audio server
 * through the music SDK, a downloaded one from its file through MusicLocalPlaySupport.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayTest {

    /** The app reads the servers' addresses while its Application is created, before the test method. */
    @BeforeClass
    public static void addresses() {
        AppServer.start();
    }

    @Test
    public void playsOnThePhone() throws Exception {
        // No robot is started, so the array argument is never touched and null is allowed.
        Activity home = RobotLink.home(true, false, null);
        // logged in, the app has heard that the robot is not in its room
        assertTrue(RobotLink.await(() -> RobotLink.ROBOT_GONE.equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The downloaded file is named after the track id inside the SD card music path. Creating
        // its parent first covers a missing folder, and the file content comes from WifiPlay.tone
        // for that id.
        File downloaded = new File(SDCardUtils.getSDCardMusicPath(), "101003");
        downloaded.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(downloaded)) {
            out.write(WifiPlay.tone("101003"));
        }
        // Both supports are fetched once up front, and every later wait polls their
        // isCurrentPlaying.
        IMusicPlayerSupport online = MusicPlaySupportFactory.getImplOf(MusicPlaySupportFactory.TAG_ONLINE);
        IMusicPlayerSupport local = MusicPlaySupportFactory.getImplOf(MusicPlaySupportFactory.TAG_LOCAL);

        Intent intent = new Intent(home, ListenRemotePlayMusicActivity.class);
        intent.putIntegerArrayListExtra("track_ids", new ArrayList<>(Arrays.asList(101001, 101002, 101003)));
        // The position is zero-based, so index 1 starts at 101002, which has no file and therefore
        // plays online.
        intent.putExtra("play_postion", 1);
        Activity player = Screens.open(intent);
        assertTrue(RobotLink.await(() -> online.isCurrentPlaying() && shown(player, R.id.btn_pause), 10000));

        player.findViewById(R.id.btn_pause).performClick();
        assertTrue(RobotLink.await(() -> !online.isCurrentPlaying() && shown(player, R.id.btn_play), 5000));
        player.findViewById(R.id.btn_play).performClick();
        assertTrue(RobotLink.await(() -> online.isCurrentPlaying(), 5000));

        // Next moves to index 2, which is 101003 and has a file, so the local support takes over
        // and online stops; previous returns to 101002 online.
        player.findViewById(R.id.btn_next).performClick();
        assertTrue(RobotLink.await(() -> local.isCurrentPlaying() && !online.isCurrentPlaying(), 5000));
        player.findViewById(R.id.btn_prev).performClick();
        assertTrue(RobotLink.await(() -> online.isCurrentPlaying() && !local.isCurrentPlaying(), 5000));
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
