package com.tencent.qrobotmini.model.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.qrobotmini.model.bridge.RobotLink;
import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.tauth.Tencent;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import appserver.AppServer;

import wifirobot.WifiRobot;

/**
 * The Wi-Fi app as a user has it once set-up is done (saved flags, QQ login and profile, the robot's
 * SN), launched from its start to the home screen; the servers, and the robot when asked, running.
 */
public final class WifiHome {

    public static final String SN = "Q0102030000000B1";
    public static final String NICKNAME = "小明妈妈";

    private WifiHome() {
    }

    /** Without a robot the XMPP settings point at a closed port on this machine: the robot is off line. */
    public static Activity home(WifiRobot[] robot) {
        if (robot != null) {
            Servers.start();
            robot[0] = Servers.robot(SN);
        } else {
            AppServer.start();
            RuntimeEnvironment.getApplication().getSharedPreferences("eim_login_set", Context.MODE_PRIVATE).edit()
                    .putString("xmpp_host", "127.0.0.1").putInt("xmpp_port", 9).commit();
        }
        RobotLink.setUpDone(SN);
        SharedPreferencesManager.getSharedPreferenceTool("tencent_login").put("login_info_flag",
                "{\"openid\":\"" + Tencent.TEST_OPENID + "\",\"access_token\":\"token\",\"expires_in\":7776000}");
        SharedPreferencesManager.getSharedPreferenceTool("tencent_login").put("user_info_flag",
                "{\"nickname\":\"" + NICKNAME + "\",\"figureurl_qq_2\":\"\"}");
        Screens.launch();
        return Screens.open(Screens.nextStarted(1000));
    }

    /** Taps the view and opens the activity that the tap starts. */
    public static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Intent next = Screens.nextStarted(300);
        return next == null ? null : Screens.open(next);
    }

    /** Lets the main thread run until the condition holds, at most the given time; tells whether it held. */
    public static boolean await(BooleanSupplier condition, long millis) {
        return RobotLink.await(condition, millis);
    }
}
