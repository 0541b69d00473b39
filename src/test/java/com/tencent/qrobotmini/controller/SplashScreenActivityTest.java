/*
 * Checks that Robolectric built the app as GarbeliaApplication and that the side effects of its
 * onCreate are in place. These are read from the app's registries, the shadow application's
 * recorded service starts, and its registered receivers. It then launches the splash with no flags
 * saved and times the route to the guide with two waits. Finally it checks that the splash
 * recorded the guide as shown.
 */
package com.tencent.qrobotmini.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tencent.qrobotmini.app_init.ApplicationManagerUtils;
import com.tencent.qrobotmini.app_init.BuletoothApplicationManager;
import com.tencent.qrobotmini.application.GarbeliaApplication;
import com.tencent.qrobotmini.model.bridge.listen.IListenHomeModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.bridge.location.music.PlayMusicModel;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher starts the app through GarbeliaApplication; a fresh install is routed to the guide. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launcherStartsTheApplicationAndRoutesAFreshInstallToTheGuide() {
        // Robolectric creates the Application before the test runs; the instanceof check proves it
        // is the app's own class.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GarbeliaApplication);
        // GarbeliaApplication.onCreate ran whole: the factory scan found the models, the context and
        // restart callback are registered, the music service started, the Bluetooth manager is handed
        // on, and the connectivity broadcast listens.
        assertNotNull(ListenDataFactory.getImplOf(IListenHomeModel.class));
        assertSame(app, ApplicationContextManager.getInstance().getApplicationContext());
        assertSame(app, ApplicationContextManager.getInstance().getRestartCallback());
        // getNextStartedService takes the earliest recorded start, so the music service must be
        // the first service that onCreate started.
        assertEquals(PlayMusicModel.MusicService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(ApplicationManagerUtils.getApplication() instanceof BuletoothApplicationManager);
        // At least one receiver must be registered for connectivity changes.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());

        Activity splash = Screens.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        // the splash shows for one second, then routes
        assertNull(Screens.nextStarted(900));
        Intent next = Screens.nextStarted(100);
        assertEquals(SplashScreenGuidanceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The saved flag makes later launches skip the guide and route to the version choice.
        assertTrue(SharedFlagManage.getSharedFlagManage().getBooleanFlag("splash_screen"));
    }
}
