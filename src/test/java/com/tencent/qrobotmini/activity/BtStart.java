package com.tencent.qrobotmini.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import btrobot.BtRobot;

/** The Bluetooth version's start as a user takes it, shared by the tests of its jobs. */
final class BtStart {

    private BtStart() {
    }

    /** Launches the app with "bluetooth" saved; returns the screen that the router opens after its second. */
    static Intent launch() {
        SharedFlagManage.getSharedFlagManage().saveFlag("splash_screen", true);
        SharedFlagManage.getSharedFlagManage().saveFlag("version_change", "bluetooth");
        Screens.launch();
        Screens.nextStarted(1000);
        return Screens.nextStarted(1000);
    }

    /** From a fresh start, the connect screen's "paired" button: the pairing screen once it has read the robot. */
    static Activity pair(BtRobot robot) {
        Intent connect = launch();
        assertEquals(MiniConnectActivity.class.getName(), connect.getComponent().getClassName());
        Screens.open(connect).findViewById(R.id.btn_complete_settings).performClick();
        Activity paired = Screens.open(Screens.nextStarted(0));
        int reads = robot.count(0x24);
        assertTrue(Servers.waitFor(() -> robot.count(0x24) > reads
                && paired.findViewById(R.id.paired_container_two).getVisibility() == View.VISIBLE, 10000));
        return paired;
    }

    /** Waits for the next activity that the app starts. */
    static Intent next(long millis) {
        Intent[] next = new Intent[1];
        Servers.waitFor(() -> (next[0] = Screens.nextStarted(0)) != null, millis);
        return next[0];
    }
}
