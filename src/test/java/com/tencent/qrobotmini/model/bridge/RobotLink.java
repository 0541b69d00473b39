package com.tencent.qrobotmini.model.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.qrobotmini.start.XmppServer;
import com.tencent.tauth.Tencent;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import appserver.WifiPlay;

import wifirobot.WifiRobot;

/**
 * The Wi-Fi app as a user has it once the robot is set up: the saved flags and login (QQ openid, the
 * robot's SN) that set-up leaves, the servers and the robot running; launched from its start.
 */
public final class RobotLink {

    public static final String SN = "Q0102030000000A1";

    private RobotLink() {
    }

    /**
     * Starts the servers (and the robot when asked), launches the app and returns the home screen.
     * A returning user also has the chat account and its password from an earlier login.
     */
    public static Activity home(boolean returning, boolean withRobot, WifiRobot[] robot) {
        Servers.start();
        if (returning) {
            String account = SN + "_" + Tencent.TEST_OPENID;
            WifiPlay.mucPasswords.put(account, "secret");
            XmppServer.start().addAccount(account, "secret");
            RuntimeEnvironment.getApplication().getSharedPreferences("eim_login_set", Context.MODE_PRIVATE).edit()
                    .putString("username", Tencent.TEST_OPENID).putString("roomname", SN)
                    .putString("password", "secret").commit();
        }
        if (withRobot) {
            robot[0] = Servers.robot(SN);
        }
        setUpDone(SN);
        Screens.launch();
        Intent next = Screens.nextStarted(1000);
        return Screens.open(next);
    }

    /** What set-up leaves saved: the Wi-Fi version chosen, the home reached, the QQ openid and the robot's SN. */
    public static void setUpDone(String sn) {
        SharedFlagManage flags = SharedFlagManage.getSharedFlagManage();
        flags.saveFlag("splash_screen", true);
        flags.saveFlag("version_change", "wifi");
        flags.saveFlag("goto_home", true);
        SharedPreferencesManager.getSharedPreferenceTool("user_login_info").put("open_id", Tencent.TEST_OPENID);
        SharedPreferencesManager.getSharedPreferenceTool("user_login_info").put("did", sn);
    }

    /** The toast with which the app tells that the robot is not in its room. */
    public static final String ROBOT_GONE = "小小Q断开了,请重启小小Q或小小Q切换网络";

    /**
     * Lets the main thread run until the condition holds, at most the given time on the real clock
     * (which the app's XMPP rules and the robot run on); tells whether it held.
     */
    public static boolean await(BooleanSupplier condition, long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Screens.nextStarted(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return condition.getAsBoolean();
    }
}
