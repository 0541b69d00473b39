package com.tencent.qrobotmini.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A user's steps through the Wi-Fi set-up, for the tests that begin at a later step. */
final class WifiSetupSteps {

    private WifiSetupSteps() {
    }

    /**
     * Launches the app after the user chose the Wi-Fi version, and returns the device search
     * once its QQ and IoT logins are done and it has listed the robots nearby.
     */
    static Activity searchScreen() {
        SharedFlagManage flags = SharedFlagManage.getSharedFlagManage();
        flags.saveFlag("splash_screen", true);
        flags.saveFlag("version_change", "wifi");
        Screens.launch();
        Activity search = Screens.open(Screens.nextStarted(1000));
        until(() -> LoginFactory.getImplOf(LoginFactory.ISmartLinkLoginModel.class).isSmartLinkLogined()
                && rows(search) > 0, 10000);
        return search;
    }

    static int rows(Activity search) {
        return ((ListView) search.findViewById(R.id.mDeviceListView)).getAdapter().getCount();
    }

    /** The text that the search list shows for a robot: its name and the operation offered. */
    static String row(Activity search, String name) {
        ListView list = search.findViewById(R.id.mDeviceListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.mDeviceName)).getText().toString())) {
                return name + " " + ((TextView) item.findViewById(R.id.mDeviceOperation)).getText();
            }
        }
        return null;
    }

    /** Taps the robot's row in the search list; returns the dialog that this opens, or null. */
    static Dialog tap(Activity search, String name) {
        ListView list = search.findViewById(R.id.mDeviceListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.mDeviceName)).getText().toString())) {
                Dialog before = ShadowDialog.getLatestDialog();
                item.performClick();
                ShadowLooper.idleMainLooper();
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog == before ? null : dialog;
            }
        }
        throw new AssertionError("no robot " + name + " in " + Screens.describe(search));
    }

    /** Taps the robot's row and confirms the dialog that asks to bind or unbind it. */
    static void tapAndConfirm(Activity search, String name) {
        tap(search, name).findViewById(R.id.mConfirmButton).performClick();
    }

    /** Binds a nearby robot from the search list; returns the success screen that opens. */
    static Activity bindNearby(Activity search, String sn) {
        tapAndConfirm(search, sn);
        return Screens.open(awaitStarted(JoinNetworkSuccessActivity.class, 5000));
    }

    /** Taps "next" on the success screen; returns the naming screen, once the server login is done. */
    static Activity registerOnServer(Activity success) {
        success.findViewById(R.id.next_setp_btn).performClick();
        return Screens.open(awaitStarted(DenominateActivity.class, 20000));
    }

    /** Names the robot; returns the parent profile screen. */
    static Activity nameRobot(Activity denominate, String name) {
        ((EditText) denominate.findViewById(R.id.denominate_input_name)).setText(name);
        denominate.findViewById(R.id.denominate_next_step).performClick();
        return Screens.open(awaitStarted(PerfectinfoActivity.class, 20000));
    }

    /** Pauses a screen that the user has left for another one, as Android does. */
    static void leave(Activity screen) {
        new Instrumentation().callActivityOnPause(screen);
    }

    /** Resumes a paused screen when the one the user opened over it closes, as Android does. */
    static void comeBack(Activity screen) {
        new Instrumentation().callActivityOnResume(screen);
    }

    /** Puts the phone on a Wi-Fi network, as its settings would. */
    static void joinWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs the main thread while work on other threads (server calls) goes on, until the app
     * starts an activity; fails unless it is of the given class.
     */
    static Intent awaitStarted(Class<? extends Activity> type, long millis) {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        assertNotNull("nothing started, expected " + type.getSimpleName(), started[0]);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Runs the main thread, in steps of 100 ms of its clock and a little real time, until the condition holds. */
    static boolean until(BooleanSupplier condition, long millis) {
        for (long waited = 0; waited < millis; waited += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return condition.getAsBoolean();
    }
}
