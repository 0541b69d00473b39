/*
 * Launches the splash four times, with flags saved in steps, to show how each saved flag changes
 * the route. Flags persist between launches, so each case adds to the previous ones. The guide
 * flag alone leads to the version choice; adding "wifi" leads to the search; adding goto_home
 * leads to home. Switching the version to "bluetooth" leads to the connect screen, even though
 * goto_home is still true.
 */
package com.tencent.qrobotmini.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qrobotmini.activity.MiniConnectActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each launch of the splash routes by the flags saved in the "shared_flag" preferences. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    /**
     * Expects the splash's next started screen, within 1000 ms, to be the given class, and returns
     * the splash so the caller can check that it is finishing.
     */
    private static Activity routesTo(Class<? extends Activity> expected) {
        Activity splash = Screens.launch();
        Intent next = Screens.nextStarted(1000);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return splash;
    }

    @Test
    public void splashRoutesByTheSavedFlags() {
        SharedFlagManage flags = SharedFlagManage.getSharedFlagManage();

        flags.saveFlag("splash_screen", true);
        assertTrue(routesTo(DeviceVersionChooseActivity.class).isFinishing());

        flags.saveFlag("version_change", "wifi");
        assertTrue(routesTo(SearchDevicesActivity.class).isFinishing());

        // goto_home takes precedence over the "wifi" route, which stays saved.
        flags.saveFlag("goto_home", true);
        assertTrue(routesTo(HomeActivity.class).isFinishing());

        // "bluetooth" starts the Bluetooth stack, whose router opens the connect screen on a first
        // start after its own second; the splash leaves the task.
        flags.saveFlag("version_change", "bluetooth");
        // goto_home is still true here, yet "bluetooth" routes away from home.
        Activity splash = Screens.launch();
        // The first second starts nothing; by then the Application is the Bluetooth stack's
        // context, and the connect screen starts within the next second.
        assertNull(Screens.nextStarted(1000));
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance().getContext());
        Intent next = Screens.nextStarted(1000);
        assertEquals(MiniConnectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
