package com.tencent.qrobotmini.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

/**
 * After the IoT login the search lists the robots nearby and the bound ones by name and
 * status; a bound robot is used at once, unless the search is opened to choose another.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /** The app's server replacement starts before the Application, which builds its server clients. */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void listShowsNearbyAndBoundRobotsAndUsesABoundOneAtOnce() {
        Servers.start();
        System.setProperty("qrmini.iot.nearby", "QRSN0201,QRSN0202");
        Activity search = WifiSetupSteps.searchScreen();
        WifiSetupSteps.until(() -> WifiSetupSteps.rows(search) == 2, 4000);
        assertEquals("QRSN0201 启用", WifiSetupSteps.row(search, "QRSN0201"));
        assertEquals("QRSN0202 启用", WifiSetupSteps.row(search, "QRSN0202"));
        WifiSetupSteps.bindNearby(search, "QRSN0201");

        // the next start goes on with the bound robot
        Activity again = WifiSetupSteps.searchScreen();
        Intent next = WifiSetupSteps.awaitStarted(JoinNetworkSuccessActivity.class, 4000);
        assertEquals("QRSN0201", new Gson().fromJson(
                next.getStringExtra(JoinNetworkSuccessActivity.EXTRA_DEVICE_INFO_BEAN_JSON), DeviceInfo.class).serialNum);
        assertTrue(again.isFinishing());

        // opened to choose a robot, it lists the bound one with the others
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), SearchDevicesActivity.class)
                .putExtra(SearchDevicesActivity.EXTRA_BOOLEAN_AUTO_USE_BINDED_DEVICE, false);
        Activity chooser = Screens.open(choose);
        WifiSetupSteps.until(() -> WifiSetupSteps.rows(chooser) == 2, 8000);
        assertEquals("QRSN0201 解除绑定", WifiSetupSteps.row(chooser, "QRSN0201"));
        assertEquals("QRSN0202 启用", WifiSetupSteps.row(chooser, "QRSN0202"));

        // a search that stops, as its screen pauses or uses the bound robot, ends its timer thread
        WifiSetupSteps.leave(search);
        WifiSetupSteps.leave(chooser);
        assertTrue(WifiSetupSteps.until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("WaitTaskManager")), 2000));
    }
}
