package com.tencent.qrobotmini.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import btrobot.BtRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B2: the connect screen leads to the paired robot, whose RFCOMM link is opened and whose id is read. */
@RunWith(RobolectricTestRunner.class)
public class PairRobotTest {

    @Test
    public void pairedRobotIsConnectedAndItsIdRead() {
        Servers.start();
        BtRobot robot = Servers.robot();
        SharedFlagManage.getSharedFlagManage().saveFlag("splash_screen", true);
        SharedFlagManage.getSharedFlagManage().saveFlag("version_change", "bluetooth");
        Screens.launch();
        Screens.nextStarted(1000);
        Intent next = Screens.nextStarted(1000);
        assertEquals(MiniConnectActivity.class.getName(), next.getComponent().getClassName());
        Activity connect = Screens.open(next);
        connect.findViewById(R.id.btn_complete_settings).performClick();
        Activity paired = Screens.open(Screens.nextStarted(0));
        assertTrue(Servers.waitFor(() -> robot.count(0x24) > 0
                && paired.findViewById(R.id.paired_container_two).getVisibility() == View.VISIBLE, 10000));
        assertTrue(RfCommManager.getInstance().isConnected());
        assertEquals(Servers.ROBOT_ADDRESS, RfCommManager.getInstance().getCommDeviceAddress());
        System.out.println(Screens.describe(paired));
    }
}
