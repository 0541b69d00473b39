/*
 * Opens settings from the home screen, taps the change-robot, change-Wi-Fi, change-version and
 * logout rows in turn, and checks the intent each one starts. The flags and login data left behind
 * are checked as well. Each row finishes settings, so settings is reopened from its first intent
 * before each tap.
 */
package com.tencent.qrobotmini.model.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.controller.DeviceVersionChooseActivity;
import com.tencent.qrobotmini.controller.JoinNetworkActivity;
import com.tencent.qrobotmini.controller.SearchDevicesActivity;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/**
 * The settings rows for another robot, another Wi-Fi network, the other device version and
 * logout go through the application's restart callback to the screen each one names.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAndLogoutTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /**
     * Taps the row and asserts that settings finishes. It then polls for the next started intent
     * for up to 5 s and returns it, or null if none came. The one-slot array lets the lambda store
     * the intent it found.
     */
    private static Intent choose(Activity settings, int row) {
        settings.findViewById(row).performClick();
        assertTrue(settings.isFinishing());
        Intent[] next = new Intent[1];
        Servers.waitFor(() -> (next[0] = Screens.nextStarted(0)) != null, 5000);
        return next[0];
    }

    @Test
    public void eachRowRestartsAtItsScreen() {
        Activity home = WifiHome.home(null);
        SharedFlagManage flags = SharedFlagManage.getSharedFlagManage();

        Activity settings = WifiHome.tap(home, R.id.title_bar_setting);
        // Kept because each row closes settings, and later steps reopen it from this intent.
        Intent settingsIntent = settings.getIntent();
        Intent next = choose(settings, R.id.set_change_mini_garbelia_device);
        assertEquals(SearchDevicesActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so only an extra explicitly set to false passes.
        assertFalse(next.getBooleanExtra("EXTRA_BOOLEAN_AUTO_USE_BINDED_DEVICE", true));
        assertFalse(flags.getBooleanFlag("goto_home"));
        // Changing robot closes the home screen as well as settings.
        assertTrue(home.isFinishing());

        next = choose(Screens.open(settingsIntent), com.tencent.qrobotmini.model.setting.R.id.set_change_mini_garbelia_wifi);
        assertEquals(JoinNetworkActivity.class.getName(), next.getComponent().getClassName());
        // The Wi-Fi screen gets the current robot's SN and the flag marking it as a new-network
        // join.
        assertEquals(WifiHome.SN, next.getStringExtra("EXTRA_DEVICE_SN"));
        assertTrue(next.getBooleanExtra("EXTRA_IS_JOIN_NEW_WIFI", false));

        next = choose(Screens.open(settingsIntent), R.id.set_change_mini_garbelia_version);
        assertEquals(DeviceVersionChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", flags.getStringFlag("version_change"));
        // Switching device version keeps the QQ user info.
        assertTrue(LoginFactory.getImplOf(LoginFactory.ITencentLoginModel.class).getLocalUserInfoBean() != null);

        next = choose(Screens.open(settingsIntent), R.id.set_page_logout_user);
        assertEquals(DeviceVersionChooseActivity.class.getName(), next.getComponent().getClassName());
        // Logout clears the stored login, and the app goes to the same version screen as a version
        // switch.
        assertNull(LoginFactory.getImplOf(LoginFactory.ITencentLoginModel.class).getLocalLoginInfoBean());
    }
}
