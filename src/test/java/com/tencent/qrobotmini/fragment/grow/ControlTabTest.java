package com.tencent.qrobotmini.fragment.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.google.gson.JsonObject;
import com.tencent.qrobotmini.activity.LevelUpViewActivity;
import com.tencent.qrobotmini.activity.MiniDialogActivity;
import com.tencent.qrobotmini.activity.RemoteViewActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.tauth.Tencent;

import appserver.BtChat;
import btrobot.BtRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The control tab drives the robot over RFCOMM, each button as its command, confirmed by the
 * robot's reply; the robot's usage counters are read, uploaded and cleared; its pushed key events
 * reach the app; commands that the robot leaves unanswered time out, and repeated timeouts bring
 * up the restart prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlTabTest {

    private static Activity home;

    /** Taps a control and waits until the robot's state shows the command. */
    private static void tap(int id, BooleanSupplier robotShows) {
        View button = home.findViewById(id);
        assertTrue(Servers.waitFor(button::isEnabled, 5000));
        button.performClick();
        assertTrue(Servers.waitFor(robotShows, 15000));
    }

    @Test
    public void controlTabCommandsTheRobot() {
        BtRobot robot = Servers.robot();
        robot.playMinutes = 30;
        robot.touchTimes = 4;
        home = BtUser.home(robot);
        assertTrue(Servers.waitFor(RfCommManager.getInstance()::isConnected, 5000));
        int statusReads = robot.count(0x04);

        // the tab asks for the lamp and the status; the first visit explains, then opens the panel
        home.findViewById(R.id.tab_4).performClick();
        assertTrue(Servers.waitFor(() -> robot.count(0x04) > statusReads, 6000));
        robot.mode = 2;
        tap(R.id.open_remote, () -> robot.mode == 1);
        assertTrue(Screens.describe(home).contains("目录"));

        tap(R.id.mc_mini_radio1, () -> robot.track == 2);
        tap(R.id.mc_mini_story_next, () -> robot.track == 3);
        tap(R.id.mc_mini_story_pre, () -> robot.track == 2);
        tap(R.id.mc_mini_story_add, () -> robot.volume == 9);
        tap(R.id.mc_mini_story_minus, () -> robot.volume == 8);
        tap(R.id.mc_mini_story_all, () -> robot.cycle == 102);
        tap(R.id.mc_mini_story_single, () -> robot.cycle == 101);
        tap(R.id.mc_light_radio1, () -> robot.lamp == 3);
        tap(R.id.mc_light_radio0, () -> robot.lamp == 4);

        // "目录" opens the robot's menu page with its remote buttons
        home.findViewById(R.id.mc_mini_story_random).performClick();
        Intent menu = shadowOf(home).getNextStartedActivity();
        assertEquals(RemoteViewActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("目录", menu.getStringExtra("title"));
        assertEquals(View.VISIBLE, Screens.open(menu).findViewById(R.id.remote_btns_layout).getVisibility());

        // the robot's counters, read 15 s after the panel was built, go to the server; then cleared
        assertTrue(Servers.waitFor(() -> robot.count(0x1C) > 0, 20000));
        assertEquals(0, robot.playMinutes);
        boolean uploaded = false;
        for (JsonObject r : BtChat.EXPERIENCE.get(Tencent.TEST_OPENID)) {
            uploaded |= "story".equals(r.get("opsubname").getAsString()) && r.get("value").getAsInt() == 30 * 60;
        }
        assertTrue(uploaded);

        // the robot's mode key (pushed event) puts it in local mode: the app sees it offline,
        // and play/pause is then sent to the robot
        byte[] local = BtRobot.frame(0x0B);
        local[7] = 0x01;
        robot.push(local);
        assertTrue(Servers.waitFor(() -> !RfCommManager.getInstance().isRobotOnline(), 3000));
        assertFalse(robot.playing);
        tap(R.id.mc_control_play_pause, () -> robot.playing);
        byte[] remote = BtRobot.frame(0x0B);
        remote[7] = 0x02;
        robot.push(remote);
        assertTrue(Servers.waitFor(() -> RfCommManager.getInstance().isRobotOnline(), 3000));

        // the robot stops answering: each command ends after its 4 s wait, and the third such
        // timeout asks the user to restart the robot
        robot.silent = true;
        int sent = robot.count(0x08);
        home.findViewById(R.id.mc_mini_story_next).performClick();
        assertTrue(Servers.waitFor(() -> robot.count(0x08) >= sent + 2, 12000));
        assertTrue(Servers.waitFor(() -> home.findViewById(R.id.mc_mini_story_next).isEnabled(), 2000));
        home.findViewById(R.id.mc_mini_story_next).performClick();
        Intent[] prompt = new Intent[1];
        // (the uploaded half hour of stories may have raised the level: its page is not the prompt)
        assertTrue(Servers.waitFor(() -> (prompt[0] = Screens.nextStarted(0)) != null
                && !LevelUpViewActivity.class.getName().equals(prompt[0].getComponent().getClassName()), 15000));
        assertEquals(MiniDialogActivity.class.getName(), prompt[0].getComponent().getClassName());
        assertEquals(1, prompt[0].getIntExtra("event", 0));
    }
}
