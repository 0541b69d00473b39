package com.tencent.qrobotmini.activity.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.robolectric.RuntimeEnvironment;

/**
 * Resumes the Bluetooth version as a user who paired and logged in before: the saved version choice,
 * the stored openid equal to the robot's DID; the launch's router (B1) then opens the home.
 */
public final class BtHome {

    public static final String OPENID = "BT0000000000000000000000000000AB";
    public static final String ADDRESS = "00:11:22:33:44:55";

    private BtHome() {
    }

    /** Launches the app with that saved state (trial mode as given) and opens the home it routes to. */
    public static HomeActivity open(boolean trial) {
        Servers.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedFlagManage.getSharedFlagManage().saveFlag("splash_screen", true);
        SharedFlagManage.getSharedFlagManage().saveFlag("version_change", "bluetooth");
        app.getSharedPreferences("Qmini_login", Context.MODE_PRIVATE).edit().putBoolean("first_enter", true)
                .putString("openid", OPENID).putString("bt_addr", ADDRESS)
                .putBoolean("trail_status_key", trial).commit();
        Screens.launch();
        assertNull(Screens.nextStarted(1000));
        // the pairing saved the robot's DID; it is kept encrypted once the stack has its context
        BaseApplication.getInstance().getRfUser().setRobotDID(ADDRESS, OPENID);
        Intent home = Screens.nextStarted(1000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return (HomeActivity) Screens.open(home);
    }

    /** Lets the main thread and the app's worker threads run for about the given time. */
    public static void idle(long millis) {
        Servers.waitFor(() -> false, millis);
    }

    /** The activity that the given one started next, opened. */
    public static Activity next(long millis) {
        Intent intent = Screens.nextStarted(millis);
        return intent == null ? null : Screens.open(intent);
    }
}
