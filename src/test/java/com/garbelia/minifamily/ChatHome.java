package com.garbelia.minifamily;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garbelia.minifamily.message.ChatMsgEntity;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.tauth.Tencent;

import appserver.BtAccounts;
import btrobot.BtRobot;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings a family that has paired its robot to the chat tab of the Bluetooth home: the saved state
 * of that family, the launch through the splash and the Bluetooth start, then the chat tab as the
 * home's pager shows it.
 */
public final class ChatHome {

    public static final String OPENID = Tencent.TEST_OPENID;
    public static final String ROBOT = Servers.ROBOT_ADDRESS, DID = "100001";

    public HomeActivity home;
    public BtRobot robot;

    /** Saved state of the family, the launch, the home, the chat tab. */
    public static ChatHome open() {
        Servers.start();
        ChatHome chatHome = new ChatHome();
        chatHome.robot = Servers.robot();
        chatHome.robot.setDid(DID);
        // the server knows the family and its robot
        BtAccounts.User user = new BtAccounts.User();
        user.qid = OPENID;
        user.deviceid = DID;
        BtAccounts.USERS.put(OPENID, user);
        // the phone's media player plays any file it is given for half a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Context app = RuntimeEnvironment.getApplication();
        SharedFlagManage.getSharedFlagManage().saveFlag("splash_screen", true);
        SharedFlagManage.getSharedFlagManage().saveFlag("version_change", "bluetooth");
        app.getSharedPreferences("Qmini_login", 0).edit().putString("openid", OPENID).putString("bt_addr", ROBOT)
                .putBoolean("first_enter", true).commit();
        Screens.launch();
        Screens.nextStarted(1000);
        // paired: the robot's DID, kept encrypted once the Bluetooth stack has its context
        BaseApplication.getInstance().getRfUser().setRobotDID(ROBOT, DID);
        Intent[] next = new Intent[1];
        Servers.waitFor(() -> (next[0] = Screens.nextStarted(0)) != null, 5000);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        chatHome.home = (HomeActivity) Screens.open(next[0]);
        chatHome.home.findViewById(R.id.tab_2).performClick();
        chatHome.idle(500);
        return chatHome;
    }

    /** Runs the main thread for the given time, letting background work post back meanwhile. */
    public void idle(long millis) {
        Servers.waitFor(() -> false, millis);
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
