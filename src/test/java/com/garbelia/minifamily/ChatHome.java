package com.garbelia.minifamily;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.fragment.FamilyChatFragment;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.tauth.Tencent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Brings a family that has paired its robot to the chat tab of the Bluetooth home: the saved state
 * of that family, the launch through the splash and the Bluetooth start, then the chat tab as the
 * home's pager shows it.
 */
public final class ChatHome {

    public static final String OPENID = Tencent.TEST_OPENID;
    public static final String ROBOT = "00:11:22:33:44:55";

    public FragmentActivity home;
    public FamilyChatFragment chat;

    /** Saved state of the family, the launch, the home, the chat tab. */
    public static ChatHome open() {
        Servers.start();
        Context app = RuntimeEnvironment.getApplication();
        SharedFlagManage.getSharedFlagManage().saveFlag("version_change", "bluetooth");
        app.getSharedPreferences("Qmini_login", 0).edit().putString("openid", OPENID).putString("bt_addr", ROBOT)
                .putBoolean("first_enter", true).commit();
        Screens.launch();
        Screens.nextStarted(1000);
        // paired: the robot's DID is the family's openid
        BaseApplication.getInstance().getRfUser().setRobotDID(ROBOT, OPENID);
        Intent next = Screens.nextStarted(1000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        ChatHome chatHome = new ChatHome();
        chatHome.home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        chatHome.chat = FamilyChatFragment.newInstance("聊聊");
        chatHome.home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chatHome.chat).commitNow();
        HomeActivity.isOnChatView = true;
        chatHome.chat.setUserVisibleHint(true);
        chatHome.idle(300);
        return chatHome;
    }

    /** Runs the main thread for the given time, letting background work post back meanwhile. */
    public void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public <T extends View> T view(int id) {
        return home.findViewById(id);
    }
}
