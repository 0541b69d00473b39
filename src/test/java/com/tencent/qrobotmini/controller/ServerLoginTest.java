package com.tencent.qrobotmini.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qrobotmini.start.Servers;
import com.tencent.tauth.Tencent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import appserver.AppServer;
import appserver.WifiAccounts;

/**
 * "next" on the success screen registers a new QQ user with the robot on the server, logs in,
 * keeps the session and the user, and opens the naming screen; a known user only logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {

    /** The app's server replacement starts before the Application, which builds its server clients. */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void nextRegistersANewUserLogsInAndOpensTheNamingScreen() {
        System.setProperty("qrmini.iot.nearby", "QRSN0601");
        AppServer server = Servers.start();
        Activity success = WifiSetupSteps.bindNearby(WifiSetupSteps.searchScreen(), "QRSN0601");

        WifiSetupSteps.registerOnServer(success);
        assertEquals("admin", WifiAccounts.users.get(Tencent.TEST_OPENID).password);
        assertEquals(Collections.singletonList(Tencent.TEST_OPENID), WifiAccounts.devices.get("QRSN0601").users);
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
        assertEquals(Tencent.TEST_OPENID, user.getString("open_id", null));
        assertEquals("QRSN0601", user.getString("did", null));
        String cookie = RuntimeEnvironment.getApplication().getSharedPreferences("cookie_flag", Context.MODE_PRIVATE)
                .getString("cookie_value", "");
        assertTrue(cookie, cookie.startsWith("JSESSIONID="));
        assertEquals(Tencent.TEST_OPENID, server.sessions.get(cookie.substring("JSESSIONID=".length()).split(";")[0]));

        // back on the success screen, the user is known and only logs in again
        WifiSetupSteps.registerOnServer(success);
        assertEquals(1, WifiAccounts.users.size());
        assertEquals(2, server.sessions.size());
    }
}
