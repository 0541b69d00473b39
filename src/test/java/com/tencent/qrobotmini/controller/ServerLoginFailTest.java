package com.tencent.qrobotmini.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import appserver.AppServer;

/** The server login when it fails (here the server cannot be reached): a tip, and the user stays on the success screen. */
@RunWith(RobolectricTestRunner.class)
public class ServerLoginFailTest {

    /** The other servers run; the Wi-Fi API's address is a port where nothing listens. */
    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("qrmini.server.url", "http://127.0.0.1:" + closed.getLocalPort() + "/qrmini");
        }
    }

    @Test
    public void failedServerLoginShowsATipAndStays() {
        Servers.start();
        System.setProperty("qrmini.iot.nearby", "QRSN0611");
        Activity success = WifiSetupSteps.bindNearby(WifiSetupSteps.searchScreen(), "QRSN0611");

        success.findViewById(R.id.next_setp_btn).performClick();
        assertTrue(WifiSetupSteps.until(() -> "注册或登录小小Q服务器失败".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertNull(Screens.nextStarted(0));
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("user_login_info", Context.MODE_PRIVATE)
                .getString("did", ""));
    }
}
