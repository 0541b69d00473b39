/*
 * Walks the bind and unbind paths through the set-up helpers, with the nearby robots given as a
 * comma-separated system property. The server-side device list is the measure: one entry after the
 * bind and none after the unbind. A second robot is refused while one is bound.
 */
package com.tencent.qrobotmini.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.UserInfo;
import com.tencent.device.appsdk.TDAppsdk;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** Tapping an unbound robot binds it and opens the success screen; tapping a bound one unbinds it. */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceTest {

    /** The app's server replacement starts before the Application, which builds its server clients. */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void tapBindsAnUnboundRobotAndUnbindsABoundOne() {
        Servers.start();
        // Two robots are nearby, so the chooser later shows two rows.
        System.setProperty("qrmini.iot.nearby", "QRSN0301,QRSN0302");
        Activity search = WifiSetupSteps.searchScreen();

        Activity success = WifiSetupSteps.bindNearby(search, "QRSN0301");
        String shown = Screens.describe(success);
        assertTrue(shown, shown.contains("连接成功") && shown.contains(UserInfo.TEST_NICKNAME) && shown.contains("QRSN0301"));
        assertEquals(1, TDAppsdk.getServerDeviceList().length);
        assertEquals("QRSN0301", TDAppsdk.getServerDeviceList()[0].serialNum);

        // The chooser opens with the extra set to false, and the wait below needs both rows
        // listed.
        Activity chooser = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SearchDevicesActivity.class)
                .putExtra(SearchDevicesActivity.EXTRA_BOOLEAN_AUTO_USE_BINDED_DEVICE, false));
        WifiSetupSteps.until(() -> WifiSetupSteps.rows(chooser) == 2, 8000);
        assertEquals("QRSN0301 解除绑定", WifiSetupSteps.row(chooser, "QRSN0301"));
        // one robot at a time
        assertNull(WifiSetupSteps.tap(chooser, "QRSN0302"));
        assertEquals("不允许绑定多台设备, 请先解绑旧设备", ShadowToast.getTextOfLatestToast());

        // Unbinding goes through a confirm step. The row's label then turns from 解除绑定 to 启用, and
        // no screen is started.
        WifiSetupSteps.tapAndConfirm(chooser, "QRSN0301");
        assertTrue(WifiSetupSteps.until(() -> "QRSN0301 启用".equals(WifiSetupSteps.row(chooser, "QRSN0301")), 8000));
        assertEquals(0, TDAppsdk.getServerDeviceList().length);
        assertNull(Screens.nextStarted(0));
    }
}
