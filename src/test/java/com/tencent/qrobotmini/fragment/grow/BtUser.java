package com.tencent.qrobotmini.fragment.grow;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.tauth.Tencent;

/**
 * The saved state of a family that chose the Bluetooth version, signed in with QQ and paired its
 * robot: the app is started once from its launcher, then that state is saved through the app's
 * own classes, as the sign-in and pairing screens leave it.
 */
final class BtUser {

    static final String ADDRESS = "00:11:22:33:44:55";
    static final String DID = "0123456789ABCDEF0123456789ABCDEF";

    private BtUser() {
    }

    /** Starts the app as a Bluetooth user with a paired robot; returns the screen the start opens. */
    static Activity signedIn() {
        Servers.start();
        SharedFlagManage flags = SharedFlagManage.getSharedFlagManage();
        flags.saveFlag("splash_screen", true);
        flags.saveFlag("version_change", "bluetooth");
        Screens.launch();
        Screens.nextStarted(1000);
        Screens.nextStarted(1000);
        BaseApplication.getInstance().getRfUser().setUser(Tencent.TEST_OPENID);
        BaseApplication.getInstance().getRfUser().setRobotDID(ADDRESS, DID);
        SharePrefUtils.save(BaseApplication.getInstance().getContext(), "bt_addr", ADDRESS);
        SharePrefUtils.save("first_enter", true);
        return null;
    }
}
