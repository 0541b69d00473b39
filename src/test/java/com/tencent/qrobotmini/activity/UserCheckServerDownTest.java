/*
 * Points the Bluetooth server URL at a closed local port so that the user check fails. Stores a
 * login and checks that the router still ends on the home screen.
 */
package com.tencent.qrobotmini.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.qrobotmini.utils.SharePrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

/** The user check's error branch: with the Bluetooth server out of reach, goMain still opens the home. */
@RunWith(RobolectricTestRunner.class)
public class UserCheckServerDownTest {

    @Test
    public void unreachableServerLeadsHome() throws Exception {
        Servers.start();
        Servers.robot();
        // Binding port 0 gets a free port, and closing the socket leaves no listener on it.
        // Requests to that URL are then refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("qrmini.bt.server.url", "http://127.0.0.1:" + closed.getLocalPort() + "/btqrmini");
        }
        // The first launch starts the stack, so setRobotDID below has its context.
        assertEquals(MiniConnectActivity.class.getName(), BtStart.launch().getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        SharePrefUtils.save(app, "openid", "openid-1");
        SharePrefUtils.save(app, "bt_addr", Servers.ROBOT_ADDRESS);
        BaseApplication.getInstance().getRfUser().setRobotDID(Servers.ROBOT_ADDRESS, "100001");
        // The router gives no second screen while the check runs, so the home screen is waited for
        // up to 10 s.
        assertEquals(null, BtStart.launch());
        assertEquals(HomeActivity.class.getName(), BtStart.next(10000).getComponent().getClassName());
    }
}
