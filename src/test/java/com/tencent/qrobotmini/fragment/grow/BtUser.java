package com.tencent.qrobotmini.fragment.grow;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.tauth.Tencent;

import appserver.BtAccounts;
import btrobot.BtRobot;

/**
 * A family that chose the Bluetooth version, signed in with QQ and registered its robot: the
 * server knows the user and the robot, the robot holds its device id, and the app keeps what the
 * sign-in and pairing screens save (saved through the app's own classes after a first start).
 */
final class BtUser {

    static final String DID = "900001";

    private BtUser() {
    }

    /** Starts the app as that family with its robot in reach; returns the home screen that the start opens. */
    static Activity home(BtRobot robot) {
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

        SharedFlagManage flags = SharedFlagManage.getSharedFlagManage();
        flags.saveFlag("splash_screen", true);
        flags.saveFlag("version_change", "bluetooth");
        Screens.launch();
        Screens.nextStarted(1000);
        Screens.nextStarted(1000);
        BaseApplication.getInstance().getRfUser().setUser(Tencent.TEST_OPENID);
        BaseApplication.getInstance().getRfUser().setRobotDID(Servers.ROBOT_ADDRESS, DID);
        SharePrefUtils.save(BaseApplication.getInstance().getContext(), "bt_addr", Servers.ROBOT_ADDRESS);
        SharePrefUtils.save("first_enter", true);

        Screens.launch();
        Intent[] next = new Intent[1];
        Servers.waitFor(() -> (next[0] = Screens.nextStarted(0)) != null, 10000);
        return Screens.open(next[0]);
    }
}
