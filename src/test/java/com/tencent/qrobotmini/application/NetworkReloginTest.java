package com.tencent.qrobotmini.application;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.tencent.qrobotmini.model.bridge.RobotLink;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.qrobotmini.start.XmppServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import wifirobot.WifiRobot;

/**
 * A network that comes back makes the Application sync the robot's battery and playing state
 * and hand the user's ids (stored by set-up after the Application was created) to the XMPP state,
 * so that the next login goes to the robot's room as the user.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkReloginTest {

    /** The app reads the servers' addresses while its Application is created, before the test method. */
    @BeforeClass
    public static void addresses() {
        AppServer.start();
    }

    @Test
    public void aNetworkChangeSyncsAndTheNextLoginIsTheUsers() {
        WifiRobot[] robot = new WifiRobot[1];
        RobotLink.home(false, true, robot);
        assertTrue(RobotLink.await(() -> robot[0].received.contains("battery"), 20000));
        int before = robot[0].received.size();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(RobotLink.await(() -> robot[0].received.lastIndexOf("battery") >= before, 10000));

        // the robot restarts: its absence makes the app log in again, with the ids of the network change
        robot[0].stop();
        IRemoteBattery battery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        int streams = XmppServer.streams.get();
        for (int burst = 0; burst < 4 && XmppServer.streams.get() == streams; burst++) {
            battery.sendBatteryCommand();
            RobotLink.await(() -> XmppServer.streams.get() > streams, 6000);
        }
        robot[0] = Servers.robot(RobotLink.SN);
        for (int tries = 0; tries < 4 && !robot[0].received.contains("battery"); tries++) {
            battery.sendBatteryCommand();
            RobotLink.await(() -> robot[0].received.contains("battery"), 6000);
        }
        assertTrue(robot[0].received.contains("battery"));
    }
}
