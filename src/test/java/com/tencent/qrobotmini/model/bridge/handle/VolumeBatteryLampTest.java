/*
 * Runs one end-to-end pass over battery, lamp and volume against a simulated robot, for a
 * returning user who already has chat credentials. The robot object doubles as an observation
 * point: the test polls its lamp and volume fields after each action in the app. Steps must run in
 * the order written. The lamp is toggled on and then off. The volume is read from the player menu
 * before any key is pressed. The robot is stopped before the phone-volume check, so the final key
 * press can only reach the phone's music stream.
 */
package com.tencent.qrobotmini.model.bridge.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.tencent.qrobotmini.model.bridge.RobotLink;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRemotePlayMusicActivity;
import com.tencent.qrobotmini.start.Screens;

import appserver.AppServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import wifirobot.WifiRobot;

/**
 * The robot's battery level reaches the app; the settings lamp row switches the robot's lamp;
 * the player's menu shows the robot's volume and the volume keys change it; once the robot has
 * left, the keys change the phone's music volume.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeBatteryLampTest {

    /** The app reads the servers' addresses while its Application is created, before the test method. */
    @BeforeClass
    public static void addresses() {
        AppServer.start();
    }

    @Test
    public void volumeBatteryLamp() {
        WifiRobot[] robots = new WifiRobot[1];
        // A returning user with a robot means login can proceed straight to the robot's room; the
        // array is filled in by home as an out-parameter.
        Activity home = RobotLink.home(true, true, robots);
        WifiRobot robot = robots[0];
        IRemoteBattery battery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        // The long 20 s limit covers server start, XMPP login, room join and the battery round
        // trip before the expected level of 86 appears.
        assertTrue(RobotLink.await(() -> battery.getBatteryProgress() == 86, 20000));

        home.findViewById(com.tencent.qrobotmini.R.id.title_bar_setting).performClick();
        // The settings click only starts an intent; nextStarted takes it, waiting up to 100 ms,
        // and open builds that activity.
        Activity settings = Screens.open(Screens.nextStarted(100));
        settings.findViewById(com.tencent.qrobotmini.model.setting.R.id.setting_on_off_light).performClick();
        // Each click flips the lamp, so the second click must bring it back off; this checks both
        // directions.
        assertTrue(RobotLink.await(() -> robot.lamp, 5000));
        settings.findViewById(com.tencent.qrobotmini.model.setting.R.id.setting_on_off_light).performClick();
        assertTrue(RobotLink.await(() -> !robot.lamp, 5000));

        Intent intent = new Intent(home, ListenRemotePlayMusicActivity.class);
        // Two track ids are enough because only the player's menu and keys are used, not playback.
        intent.putIntegerArrayListExtra("track_ids", new ArrayList<>(Arrays.asList(101001, 101002)));
        Activity player = Screens.open(intent);
        player.findViewById(R.id.muisc_play_more_button).performClick();
        // The volume bar sits in the dialog opened by the more button, not in the activity, so it
        // is looked up through the latest dialog.
        SeekBar volume = ShadowDialog.getLatestDialog().findViewById(R.id.play_volume);
        // The bar must show the robot's range and level, max 15 and progress 8, once its reply has
        // arrived.
        assertTrue(RobotLink.await(() -> volume.getMax() == 15 && volume.getProgress() == 8, 5000));
        // The key handler is called directly with a matching down event; volume 8 goes to 9, then
        // back to 8.
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(RobotLink.await(() -> robot.volume == 9, 5000));
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(RobotLink.await(() -> robot.volume == 8, 5000));

        // the robot goes away: the app hears of it and turns to the phone's volume
        robot.stop();
        // This first press comes before the app has switched modes, so its effect is not checked;
        // before is read after it so that it does not count.
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // An always-false condition turns await into a 3 s pause that keeps the main thread
        // running; the result is ignored.
        RobotLink.await(() -> false, 3000);
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Once the robot is gone, a single press must raise the phone's music stream by exactly
        // one step, for example from 5 to 6.
        assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
