/*
 * Drives the version choice screen that the splash opens and checks both of its entrance buttons
 * in turn, reading the saved "version_change" flag after each tap. The Wi-Fi tap is checked three
 * ways: the search screen it starts, the choice screen staying open, and the album and track
 * tables it fills. Those tables are polled because they are loaded off the main thread. The
 * Bluetooth tap is checked by timing: nothing starts for about one second, and then the connect
 * screen starts.
 */
package com.tencent.qrobotmini.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.activity.MiniConnectActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The version choice; Wi-Fi saves "wifi", opens the device search and loads the catalogue, Bluetooth starts its stack. */
@RunWith(RobolectricTestRunner.class)
public class DeviceVersionChooseActivityTest {

    /**
     * A null list (not read yet) counts the same as an empty table, so the polling loop keeps
     * going in both cases.
     */
    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    @Test
    public void wifiEntranceOpensTheSearchAndLoadsTheCatalogueBluetoothEntranceStartsItsStack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedFlagManage flags = SharedFlagManage.getSharedFlagManage();
        // Marks the guide as already seen, so that with no version flag saved the splash routes to
        // the version choice instead of the guide.
        flags.saveFlag("splash_screen", true);
        Screens.launch();
        // Waits up to 1000 ms for the screen that the splash starts, then opens it.
        Activity choose = Screens.open(Screens.nextStarted(1000));
        assertTrue(choose instanceof DeviceVersionChooseActivity);
        assertTrue(Screens.describe(choose).contains("连接小小Q"));

        choose.findViewById(R.id.wifi_entrance_btn).performClick();
        assertEquals("wifi", flags.getStringFlag("version_change"));
        assertEquals(SearchDevicesActivity.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        // kept until the home screen finishes the setup screens
        assertFalse(choose.isFinishing());
        // the catalogue load runs in the background and fills the local tables
        List<T_Album> albums = null;
        List<T_Track> tracks = null;
        // Polls at most 100 times with 100 ms sleeps, about ten seconds, until both tables have
        // rows. Idling the main looper on each pass lets work posted there by the load run.
        for (int i = 0; i < 100 && (isEmpty(albums) || isEmpty(tracks)); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            albums = ResourceSupportFactory.getAlbumResourceSupport(app).getLocalAllResourceData();
            tracks = ResourceSupportFactory.getTrackResourceSupport(app).getLocalAllResourceData();
        }
        // If the loop ran out of passes with either table still empty, the test fails here.
        assertFalse(isEmpty(albums));
        assertFalse(isEmpty(tracks));

        choose.findViewById(R.id.bluetooth_entrance_btn).performClick();
        assertEquals("bluetooth", flags.getStringFlag("version_change"));
        // The Bluetooth tap hands the Application to the app's BaseApplication as its context.
        assertSame(app, BaseApplication.getInstance().getContext());
        // Nothing may start within 900 ms, and the connect screen must start in the next 100 ms,
        // which pins the delay near one second.
        assertNull(Screens.nextStarted(900));
        assertEquals(MiniConnectActivity.class.getName(),
                Screens.nextStarted(100).getComponent().getClassName());
    }
}
