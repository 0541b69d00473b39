package com.tencent.qrobotmini.model.bridge.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garbelia.minixmpp.manager.XmppConnectionManager;
import com.garbelia.minixmpp.manager.XmppRoomManager;
import com.tencent.qrobotmini.model.bridge.RobotLink;
import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.start.XmppServer;
import com.tencent.tauth.Tencent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import appserver.WifiPlay;
import wifirobot.WifiRobot;

/**
 * After login the app logs in to XMPP as <SN>_<openid> (its password from the chat backend,
 * registering first), joins the robot's room, talks to the robot in private and switches to remote
 * mode; a dropped connection logs in again; a robot that has left switches it back with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppConnectTest {

    /** The app reads the servers' addresses while its Application is created, before the test method. */
    @BeforeClass
    public static void addresses() {
        AppServer.start();
    }

    @Test
    public void logsInJoinsTalksAndReconnects() {
        WifiRobot[] robot = new WifiRobot[1];
        RobotLink.home(false, true, robot);
        String account = RobotLink.SN + "_" + Tencent.TEST_OPENID;
        assertTrue(RobotLink.await(() -> robot[0].received.contains("battery")
                && robot[0].received.contains("play_recently"), 20000));
        assertTrue(WifiPlay.mucPasswords.containsKey(account));
        assertTrue(WifiPlay.mucRegistered.containsKey(account));
        // the robot's battery reply has reached the app, which turned to remote mode with it
        assertTrue(RobotLink.await(() -> RemoteControlFactory.getImplOf(IRemoteBattery.class).getBatteryProgress() == 86, 5000));

        IPlayMusicHandlerModel player = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class);
        player.onNextSong();
        assertTrue(RobotLink.await(() -> robot[0].received.contains("next"), 5000));

        // a second login of the same account, as a late login task makes, keeps the session
        String jid = XmppConnectionManager.getInstance().getConnection().getUser();
        assertEquals(0, (int) XmppRoomManager.getInstance().onLoginAccount());
        assertEquals(jid, XmppConnectionManager.getInstance().getConnection().getUser());

        assertEquals(1, XmppServer.start().drop(account));
        RobotLink.await(() -> false, 3000);
        int before = robot[0].received.size();
        player.onNextSong();
        assertTrue(RobotLink.await(() -> robot[0].received.size() > before, 10000));
        System.out.println("robot got " + robot[0].received);

        robot[0].stop();
        player.onNextSong();
        assertTrue(RobotLink.await(() -> RobotLink.ROBOT_GONE.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
