package com.tencent.qrobotmini.model.bridge.remote.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qrobotmini.model.bridge.RobotLink;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteDownloadModel;
import com.tencent.qrobotmini.model.bridge.remote.IRemotePlayMusicModel;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteVolumeModel;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.start.XmppServer;

import appserver.AppServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wifirobot.WifiRobot;

/**
 * The rule under the reconnect: each "robot not connected" reply logs in again, but a burst of
 * them logs in once, and no second login starts within 5 s of the first.
 */
@RunWith(RobolectricTestRunner.class)
public class ReloginSpacingTest {

    /** The app reads the servers' addresses while its Application is created, before the test method. */
    @BeforeClass
    public static void addresses() {
        AppServer.start();
    }

    @Test
    public void logsInAgainAtMostOnceIn5Seconds() {
        WifiRobot[] robots = new WifiRobot[1];
        RobotLink.home(true, true, robots);
        assertTrue(RobotLink.await(() -> robots[0].received.contains("download_query_size"), 20000));
        robots[0].stop();
        RobotLink.await(() -> false, 5500);

        // bursts of replies that the robot is gone until one of them logs in again
        int before = XmppServer.streams.get();
        for (int burst = 0; burst < 3 && XmppServer.streams.get() == before; burst++) {
            burstOfCommands();
            RobotLink.await(() -> XmppServer.streams.get() > before, 6000);
        }
        assertEquals(before + 1, XmppServer.streams.get());
        assertEquals(RobotLink.ROBOT_GONE, ShadowToast.getTextOfLatestToast());
        // more replies at once: no second login within 5 s of the first
        burstOfCommands();
        RobotLink.await(() -> false, 2000);
        assertEquals(before + 1, XmppServer.streams.get());
    }

    private static void burstOfCommands() {
        RemoteControlFactory.getImplOf(IRemoteBattery.class).sendBatteryCommand();
        RemoteControlFactory.getImplOf(IRemoteVolumeModel.class).executVolumeGet();
        RemoteControlFactory.getImplOf(IRemoteVolumeModel.class).executVolumeUp();
        RemoteControlFactory.getImplOf(IRemoteDownloadModel.class).onSendQueryDownload();
        RemoteControlFactory.getImplOf(IRemotePlayMusicModel.class).onRemoteNextSong();
    }
}
