package com.tencent.qrobotmini.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Servers;

import btrobot.BtRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The connect screen leads to the paired robot, whose RFCOMM link is opened and whose id is read. */
@RunWith(RobolectricTestRunner.class)
public class PairRobotTest {

    @Test
    public void pairedRobotIsConnectedAndItsIdRead() {
        Servers.start();
        BtRobot robot = Servers.robot();
        Activity paired = BtStart.pair(robot);
        assertTrue(RfCommManager.getInstance().isConnected());
        assertEquals(Servers.ROBOT_ADDRESS, RfCommManager.getInstance().getCommDeviceAddress());
        // the robot has no id yet: it is to be registered
        assertEquals(0, RfCommManager.getInstance().isRobotInitialization());
        assertEquals("下一步", ((TextView) paired.findViewById(R.id.login_connect_success_text)).getText().toString());
    }
}
