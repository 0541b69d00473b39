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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wifirobot.WifiRobot;

/**
 * The rule under P1's reconnect: each "robot not connected" reply logs in again, but a burst of
 * them logs in once, and no second login starts within 5 s of the first.
 */
@RunWith(RobolectricTestRunner.class)
public class ReloginSpacingTest {

    @Test
    public void logsInAgainAtMostOnceIn5Seconds() {
        WifiRobot[] robots = new WifiRobot[1];
        RobotLink.home(true, true, robots);
        assertTrue(RobotLink.await(() -> robots[0].received.contains("download_query_size"), 20000));
        robots[0].stop();
        RobotLink.await(() -> false, 5500);

        int before = XmppServer.streams.get();
        RemoteControlFactory.getImplOf(IRemoteBattery.class).sendBatteryCommand();
        RemoteControlFactory.getImplOf(IRemoteVolumeModel.class).executVolumeGet();
        RemoteControlFactory.getImplOf(IRemoteVolumeModel.class).executVolumeUp();
        RemoteControlFactory.getImplOf(IRemoteDownloadModel.class).onSendQueryDownload();
        RemoteControlFactory.getImplOf(IRemotePlayMusicModel.class).onRemoteNextSong();
        assertTrue(RobotLink.await(() -> RobotLink.ROBOT_GONE.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // five replies, one new login; the next may only come 5 s after it started
        assertTrue(RobotLink.await(() -> XmppServer.streams.get() > before, 10000));
        RobotLink.await(() -> false, 1500);
        assertEquals(before + 1, XmppServer.streams.get());
    }
}
