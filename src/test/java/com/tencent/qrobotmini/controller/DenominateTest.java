package com.tencent.qrobotmini.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.connect.UserInfo;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import appserver.WifiAccounts;

/** The name given to the robot goes to the server, then the parent profile screen opens. */
@RunWith(RobolectricTestRunner.class)
public class DenominateTest {

    /** The app's server replacement starts before the Application, which builds its server clients. */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void nameGoesToTheServerThenTheProfileScreenOpens() {
        Servers.start();
        System.setProperty("qrmini.iot.nearby", "QRSN0701");
        Activity denominate = WifiSetupSteps.registerOnServer(
                WifiSetupSteps.bindNearby(WifiSetupSteps.searchScreen(), "QRSN0701"));
        assertEquals("QRSN0701", WifiAccounts.devices.get("QRSN0701").sn);

        Activity profile = WifiSetupSteps.nameRobot(denominate, "小Q宝");
        assertEquals("小Q宝", WifiAccounts.devices.get("QRSN0701").name);
        String shown = Screens.describe(profile);
        assertTrue(shown, shown.contains("完善信息") && shown.contains(UserInfo.TEST_NICKNAME));
    }
}
