package com.tencent.qrobotmini.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.tauth.Tencent;

import appserver.AppServer;
import appserver.BtAccounts;
import btrobot.BtRobot;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start under Robolectric: launches the app from its launcher intent on a fresh
 * install, follows the screens it opens by itself and prints what each shows; then launches it a
 * second time. Run with: mvn -q test -Dtest=StartApp
 *
 * With -Dqrmini.start.saved=bluetooth it starts once as a user who has set up the Bluetooth robot:
 * "bluetooth" chosen, signed in with QQ, the robot (the stand-in, paired) registered on the server
 * and holding its device id; the app checks the user on the server and opens the Bluetooth home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final String DID = "100001";

    /** The app reads the servers' addresses while its Application is created, before the test method. */
    @BeforeClass
    public static void addresses() {
        AppServer.start();
    }

    @Test
    public void start() {
        Servers.start();
        boolean bluetooth = "bluetooth".equals(System.getProperty("qrmini.start.saved"));
        if (bluetooth) {
            savedBluetooth();
        }
        for (int launch = 1; launch <= (bluetooth ? 1 : 2); launch++) {
            System.out.println("== launch " + launch);
            Activity screen = Screens.launch();
            System.out.println(Screens.describe(screen));
            if (bluetooth) {
                // the splash starts the Bluetooth stack after its second; the robot's id as
                // registration stored it goes where that stack keeps it, before its router runs
                Screens.nextStarted(1000);
                BaseApplication.getInstance().getRfUser().setRobotDID(Servers.ROBOT_ADDRESS, DID);
            }
            for (Intent next = next(bluetooth); next != null; next = next(bluetooth)) {
                screen = Screens.open(next);
                System.out.println(Screens.describe(screen));
            }
        }
    }

    /** The next screen the app opens by itself; the Bluetooth version's work runs on real threads, so it is given real time. */
    private static Intent next(boolean realTime) {
        Intent[] next = {Screens.nextStarted(2000)};
        if (realTime && next[0] == null) {
            Servers.waitFor(() -> (next[0] = Screens.nextStarted(0)) != null, 5000);
        }
        return next[0];
    }

    private static void savedBluetooth() {
        BtRobot robot = Servers.robot();
        String did = DID;
        robot.setDid(did);
        BtAccounts.Device device = new BtAccounts.Device();
        device.deviceid = did;
        StringBuilder hid = new StringBuilder();
        for (byte b : robot.chipId) {
            hid.append(String.format("%02X", b & 0xFF));
        }
        device.hid = hid.toString();
        device.name = "豆豆";
        BtAccounts.DEVICES.put(did, device);
        BtAccounts.User user = new BtAccounts.User();
        user.qid = Tencent.TEST_OPENID;
        user.deviceid = did;
        BtAccounts.USERS.put(user.qid, user);

        Application app = RuntimeEnvironment.getApplication();
        SharedFlagManage.getSharedFlagManage().saveFlag("splash_screen", true);
        SharedFlagManage.getSharedFlagManage().saveFlag("version_change", "bluetooth");
        SharePrefUtils.save(app, "first_enter", true);
        SharePrefUtils.save(app, "openid", user.qid);
        SharePrefUtils.save(app, "bt_addr", Servers.ROBOT_ADDRESS);
    }
}
