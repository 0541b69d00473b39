package com.tencent.qrobotmini.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.device.appsdk.DeviceInfo;
import com.tencent.device.appsdk.TDAppsdk;
import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * The join screen sends the phone's Wi-Fi name and the password to the robot until it reports
 * CONFIG, then binds it and opens the success screen once, however often the user left the screen
 * and came back; a robot that never joins keeps it waiting, and a join screen the user backed out of
 * takes no report.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinNetworkTest {

    /**
     * The join screen as the QR code screen opens it, after the user left it for another screen
     * and came back as often as given, typed the password and tapped "join".
     */
    private static Activity join(String sn, String password, int returns) {
        Activity join = Screens.open(new Intent(RuntimeEnvironment.getApplication(), JoinNetworkActivity.class)
                .putExtra(JoinNetworkActivity.EXTRA_DEVICE_SN, sn)
                .putExtra(JoinNetworkActivity.EXTRA_DEVICE_PID, "1000000284"));
        for (int i = 0; i < returns; i++) {
            WifiSetupSteps.leave(join);
            WifiSetupSteps.comeBack(join);
        }
        ((EditText) join.findViewById(R.id.view_join_wifi_password)).setText(password);
        join.findViewById(R.id.join_network_btn).performClick();
        return join;
    }

    private static boolean joining(Activity join) {
        return join.findViewById(R.id.mJoinProgressLayout).getVisibility() == View.VISIBLE;
    }

    /** The app's server replacement starts before the Application, which builds its server clients. */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void credentialsGoToTheRobotUntilItJoinsThenItIsBound() {
        Servers.start();
        System.setProperty("qrmini.iot.nearby", "QRSN0500");
        System.setProperty("qrmini.iot.wifi.password", "secret88");
        // the user went on from the device search to scan a robot's code
        WifiSetupSteps.leave(WifiSetupSteps.searchScreen());

        Activity offline = join("QRSN0503", "secret88", 0);
        assertEquals("WiFi未连接!!", ShadowToast.getTextOfLatestToast());
        assertFalse(joining(offline));

        WifiSetupSteps.joinWifi("HomeWiFi");
        // a wrong password: the robot never joins the network, and the screen keeps waiting
        Activity waiting = join("QRSN0501", "secret00", 0);
        assertEquals("HomeWiFi", ((TextView) waiting.findViewById(R.id.view_join_wifi_ssid)).getText().toString());
        assertTrue(joining(waiting));
        assertNull(Screens.nextStarted(10000));
        assertTrue(joining(waiting));
        Screens.back(waiting);

        // the user scanned the robot again, went to the phone's Wi-Fi settings and back twice: one CONFIG report, one bind, one success screen
        int[] binds = new int[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                binds[0] += "SD_DEVICE_BIND_FLOW_BIND".equals(intent.getStringExtra("cmd")) ? 1 : 0;
            }
        }, new IntentFilter("tds_onBindFlowNotify"));
        Activity joined = join("QRSN0501", "secret88", 2);
        Intent success = WifiSetupSteps.awaitStarted(JoinNetworkSuccessActivity.class, 5000);
        assertEquals("QRSN0501", new Gson().fromJson(
                success.getStringExtra(JoinNetworkSuccessActivity.EXTRA_DEVICE_INFO_BEAN_JSON), DeviceInfo.class).serialNum);
        assertNull(Screens.nextStarted(3000));
        assertEquals(1, binds[0]);
        DeviceInfo[] bound = TDAppsdk.getServerDeviceList();
        assertEquals(1, bound.length);
        assertEquals("QRSN0501", bound[0].serialNum);

        // back on the success screen opens the version choice; back on that shows the join screen again
        WifiSetupSteps.leave(joined);
        Screens.back(Screens.open(success));
        Screens.back(Screens.open(WifiSetupSteps.awaitStarted(DeviceVersionChooseActivity.class, 1000)));
        WifiSetupSteps.comeBack(joined);
        assertFalse(joined.isFinishing());
        assertEquals("HomeWiFi", ((TextView) joined.findViewById(R.id.view_join_wifi_ssid)).getText().toString());
    }
}
