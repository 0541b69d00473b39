package com.tencent.qrobotmini.module.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qrobotmini.controller.HomeActivity;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Base of the Wi-Fi listen tests: the server replacement starts before the Application (whose
 * start reads the server addresses), and the app resumes at the Wi-Fi home as a user who finished
 * the set-up has it.
 */
public abstract class ListenScreens {

    @BeforeClass
    public static void startServers() {
        AppServer.start();
    }

    /** Launches the app with the Wi-Fi version chosen and the home reached once before. */
    protected static Activity home() {
        Servers.start();
        SharedFlagManage flags = SharedFlagManage.getSharedFlagManage();
        flags.saveFlag("splash_screen", true);
        flags.saveFlag("version_change", "wifi");
        flags.saveFlag("goto_home", true);
        Screens.launch();
        return next(HomeActivity.class);
    }

    /** Opens the next activity that the app started, which must be of the given class. */
    protected static Activity next(Class<? extends Activity> expected) {
        Intent intent = Screens.nextStarted(2000);
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Screens.open(intent);
        Screens.nextStarted(500);
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Waits until the screen shows the text. */
    protected static void waitForText(Activity activity, String text) {
        waitFor(() -> Screens.describe(activity).contains(text));
    }

    /** Taps the visible text on the screen: the nearest view around it that takes clicks. */
    protected static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps a text in the dialog shown last. */
    protected static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        tap(dialog.getWindow().getDecorView(), text);
    }

    protected static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view with the given id in the list row that shows the text, e.g. the row's menu button. */
    protected static void tapInRow(Activity activity, String text, int id) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        assertTrue(row.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Moves a finger across the home strip from one x to another; the same x is a tap on the slot in the middle. */
    protected static void swipeStrip(Activity home, float fromX, float toX) {
        View strip = home.findViewById(com.tencent.qrobotmini.model.listen.R.id.horizontalScrollView);
        long now = android.os.SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 50, 0));
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
