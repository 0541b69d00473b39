package com.tencent.qrobotmini.fragment.grow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.garbelia.minifamily.utils.AESUtil;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.tauth.Tencent;

import appserver.BtAccounts;
import btrobot.BtRobot;

import org.robolectric.RuntimeEnvironment;

/**
 * A family that chose the Bluetooth version, signed in with QQ and registered its robot: the
 * server knows the user and the robot, the robot holds its device id, and the app keeps what the
 * sign-in and pairing screens saved.
 */
final class BtUser {

    static final String DID = "900001";

    private BtUser() {
    }

    /** Starts the app as that family with its robot in reach; returns the home screen that the start opens. */
    static Activity home(BtRobot robot) {
        saved(robot);
        return start();
    }

    /** Puts that family's state in place, as the app finds it when it starts. */
    static void saved(BtRobot robot) {
        Servers.start();
        BtAccounts.User user = new BtAccounts.User();
        user.qid = Tencent.TEST_OPENID;
        user.deviceid = DID;
        BtAccounts.USERS.put(user.qid, user);
        BtAccounts.Device device = new BtAccounts.Device();
        device.deviceid = DID;
        device.hid = "hid-" + DID;
        BtAccounts.DEVICES.put(DID, device);
        robot.setDid(DID);

        Application app = RuntimeEnvironment.getApplication();
        SharedFlagManage flags = SharedFlagManage.getSharedFlagManage();
        flags.saveFlag("splash_screen", true);
        flags.saveFlag("version_change", "bluetooth");
        app.getSharedPreferences("Qmini_login", Context.MODE_PRIVATE).edit().putBoolean("first_enter", true)
                .putString("openid", Tencent.TEST_OPENID).putString("bt_addr", Servers.ROBOT_ADDRESS).commit();
        // the robot's id, kept per address as MiniPrefManager.setRobotDid stores it (AES with its key)
        try {
            app.getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
                    .putString(Servers.ROBOT_ADDRESS.replace(":", ""), AESUtil.encrypt("PLACEHOLDER_AES_KEY", DID)).commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the app; returns the first screen that its start opens. */
    static Activity start() {
        Screens.launch();
        Intent[] next = new Intent[1];
        Servers.waitFor(() -> (next[0] = Screens.nextStarted(0)) != null, 10000);
        return Screens.open(next[0]);
    }
}
