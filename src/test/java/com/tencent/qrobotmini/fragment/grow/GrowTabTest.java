package com.tencent.qrobotmini.fragment.grow;

import android.app.Activity;

import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import btrobot.BtRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BG1: the grow tab. */
@RunWith(RobolectricTestRunner.class)
public class GrowTabTest {

    @Test
    public void growTab() {
        Servers.start();
        BtRobot robot = Servers.robot();
        Activity home = BtUser.home(robot);
        System.out.println("HOME " + Screens.describe(home));
        Servers.waitFor(() -> false, 5000);
        System.out.println("HOME " + Screens.describe(home));
        System.out.println("ROBOT " + robot.received);
    }
}
