package com.garbelia.minifamily;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garbelia.minifamily.message.ChatMsgEntity;
import com.tencent.qrobotmini.buletooth.R;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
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
        // the phone's media player plays any file it is given for half a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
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

    /** Switches to the keyboard, types the text after what the input holds, and taps send. */
    public void send(String text) {
        view(R.id.fv_keyboard_switch).performClick();
        EditText input = view(view(R.id.fv_input_content).getVisibility() == View.VISIBLE ? R.id.fv_input_content : R.id.fv_input_contentb);
        input.append(text);
        view(R.id.fv_send_btn).performClick();
        idle(300);
    }

    /** Taps a cell of a grid as a finger does: down and up on it. */
    public void tap(GridView grid, int position) {
        idle(100);
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** The messages the chat list shows, as their texts. */
    public List<String> messages() {
        ListView list = view(R.id.fv_family_switcher);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ChatMsgEntity) {
                texts.add(((ChatMsgEntity) item).getMessage());
            }
        }
        return texts;
    }
}
