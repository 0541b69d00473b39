/*
 * Drives the launch router of the Bluetooth version through its routes in one test, so each step
 * inherits the saved preferences, flags and server accounts of the steps before it. BtStart.launch
 * saves the version choice, skips the first started screen and returns the second. routeWith
 * stores a login, launches, and waits for a screen that the router starts late. The assertions
 * check the class of the screen that each stored state leads to.
 */
package com.tencent.qrobotmini.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.tencent.qrobotmini.app.AppConfig;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.SharedInfoHandler;
import com.tencent.qrobotmini.push.SplashDAO;
import com.tencent.qrobotmini.push.SplashMessage;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.qrobotmini.utils.SharePrefUtils;

import appserver.BtAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Bluetooth stack's start (RFCOMM manager, settings, the 7-day unlock) and goMain's
 * routes: first entry, nothing stored, openid equal to the robot's id, and the user check on the
 * server for a stored openid and robot id (user exists, new user, robot id mismatch).
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothRouterTest {

    /**
     * The same address is saved as bt_addr and used as the key for the robot's DID, so the router
     * finds a DID for the stored device.
     */
    private static final String ADDRESS = Servers.ROBOT_ADDRESS;

    /**
     * Called only after the first launch in the test, so the Bluetooth stack already has its
     * context when the DID is stored.
     */
    private static String routeWith(String openid, String did) {
        Application app = RuntimeEnvironment.getApplication();
        SharePrefUtils.save(app, "openid", openid);
        SharePrefUtils.save(app, "bt_addr", ADDRESS);
        BaseApplication.getInstance().getRfUser().setRobotDID(ADDRESS, did);
        Intent next = BtStart.launch();
        // A null second screen means the router has not chosen a route yet, for example while it
        // checks the user on the server, so up to 5 s more are waited for the next started screen.
        return (next != null ? next : BtStart.next(5000)).getComponent().getClassName();
    }

    @Test
    public void routesByTheStoredLoginAndTheServer() {
        Servers.start();
        Servers.robot();
        // A splash message received 8 days ago (8 × 24 × 3600 × 1000 = 691,200,000 ms) is stored
        // before the first launch, so the start finds it.
        SplashMessage old = new SplashMessage();
        old.setReceive_date("" + (System.currentTimeMillis() - 8 * 24 * 3600 * 1000L));
        SplashDAO.getInstance(RuntimeEnvironment.getApplication()).save(old);

        assertEquals(MiniConnectActivity.class.getName(), BtStart.launch().getComponent().getClassName());
        assertTrue(SharePrefUtils.load("first_enter"));
        assertEquals(RuntimeEnvironment.getApplication(), RfCommManager.getInstance().getContext());
        assertTrue(AppConfig.getQUA().length() > 0);
        // The start sets this shared flag on another thread, so it is polled for up to 3 s instead
        // of read once.
        assertTrue(Servers.waitFor(() -> BaseApplication.getShared(SharedInfoHandler.getUPCToName(7)), 3000));

        // The second launch has first_enter set but still no openid, so it goes to the connect
        // screen again.
        assertEquals(MiniConnectActivity.class.getName(), BtStart.launch().getComponent().getClassName());
        // The openid equals the DID and no server account exists, yet the route leads home.
        assertEquals(HomeActivity.class.getName(), routeWith("trial-openid", "trial-openid"));

        // The server's account map gets a user whose device id is 100001, for the three server
        // checks below.
        BtAccounts.User user = new BtAccounts.User();
        user.qid = "openid-1";
        user.deviceid = "100001";
        BtAccounts.USERS.put(user.qid, user);
        assertEquals(HomeActivity.class.getName(), routeWith("openid-1", "100001"));
        // A matching openid with a different DID and an openid unknown to the server both lead to
        // the name screen.
        assertEquals(EditNameActivity.class.getName(), routeWith("openid-1", "100002"));
        assertEquals(EditNameActivity.class.getName(), routeWith("openid-2", "100001"));
    }
}
