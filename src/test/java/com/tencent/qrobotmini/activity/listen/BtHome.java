package com.tencent.qrobotmini.activity.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import appserver.BtAccounts;
import btrobot.BtRobot;

import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.activity.AlbumActivity;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Resumes the Bluetooth version as a user who paired and logged in before: the saved version choice,
 * the stored openid and the robot's DID; the launch's router then opens the home, at once when
 * they are equal, else after signing in to the server and linking the robot that is in reach.
 */
public final class BtHome {

    public static final String OPENID = "BT0000000000000000000000000000AB";
    public static final String ADDRESS = "00:11:22:33:44:55";
    /** The DID of the robot stand-in, when one is in reach. */
    public static final String DID = "900001";

    private BtHome() {
    }

    /** Launches the app with that saved state (trial mode as given) and opens the home it routes to. */
    public static HomeActivity open(boolean trial) {
        return open(trial, null);
    }

    /** The same with the robot stand-in in reach (paired, A2DP connected) under its own DID. */
    public static HomeActivity open(boolean trial, BtRobot robot) {
        Servers.start();
        String address = robot == null ? ADDRESS : Servers.ROBOT_ADDRESS;
        String did = robot == null ? OPENID : DID;
        if (robot != null) {
            robot.setDid(DID);
        }
        Application app = RuntimeEnvironment.getApplication();
        // the phone is on Wi-Fi
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SharedFlagManage.getSharedFlagManage().saveFlag("splash_screen", true);
        SharedFlagManage.getSharedFlagManage().saveFlag("version_change", "bluetooth");
        app.getSharedPreferences("Qmini_login", Context.MODE_PRIVATE).edit().putBoolean("first_enter", true)
                .putString("openid", OPENID).putString("bt_addr", address)
                .putBoolean("trail_status_key", trial).commit();
        // the server knows the user and the robot that it registered
        BtAccounts.User user = new BtAccounts.User();
        user.qid = OPENID;
        user.deviceid = did;
        BtAccounts.USERS.put(OPENID, user);
        Screens.launch();
        assertNull(Screens.nextStarted(1000));
        // the pairing saved the robot's DID; it is kept encrypted once the stack has its context
        BaseApplication.getInstance().getRfUser().setRobotDID(address, did);
        Intent[] home = new Intent[1];
        Servers.waitFor(() -> (home[0] = Screens.nextStarted(0)) != null, 10000);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        return (HomeActivity) Screens.open(home[0]);
    }

    /** Lets the main thread and the app's worker threads run for about the given time. */
    public static void idle(long millis) {
        Servers.waitFor(() -> false, millis);
    }

    /** From the home's song button, the category's album with the given name, opened. */
    public static AlbumActivity album(HomeActivity home, String name) {
        idle(1000);
        home.findViewById(R.id.index_song).performClick();
        Activity category = next(0);
        idle(1000);
        tapRow(category, name);
        Activity album = next(0);
        assertTrue(album instanceof AlbumActivity);
        idle(1000);
        return (AlbumActivity) album;
    }

    /** The shown list of the activity that has a row with the given text. */
    public static ListView list(Activity activity, String text) {
        List<ListView> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), ListView.class, lists);
        for (ListView list : lists) {
            List<TextView> texts = new ArrayList<>();
            collect(list, TextView.class, texts);
            for (TextView t : texts) {
                if (list.isShown() && text.contentEquals(t.getText())) {
                    return list;
                }
            }
        }
        throw new AssertionError("no list shows " + text + ": " + Screens.describe(activity));
    }

    /** What the activity shows once it shows all the given texts (waiting up to 20 s), for assertions. */
    public static String await(Activity activity, String... texts) {
        Servers.waitFor(() -> {
            String shown = Screens.describe(activity);
            for (String text : texts) {
                if (!shown.contains(text)) {
                    return false;
                }
            }
            return true;
        }, 20000);
        return Screens.describe(activity);
    }

    /** The shown row of a list that shows the given text (waiting up to 20 s for it). */
    public static View rowOf(Activity activity, String text) {
        await(activity, text);
        ListView list = list(activity, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<TextView> texts = new ArrayList<>();
            collect(list.getChildAt(i), TextView.class, texts);
            for (TextView t : texts) {
                if (text.contentEquals(t.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError(text);
    }

    /** The row of a list that shows the given text, clicked as a user taps it. */
    public static void tapRow(Activity activity, String text) {
        View row = rowOf(activity, text);
        if (row.hasOnClickListeners()) {
            row.performClick();
            return;
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Taps the button with the given text in the dialog shown last (the app's action menus). */
    public static void tapMenu(String text) {
        List<TextView> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, texts);
        for (TextView t : texts) {
            if (text.contentEquals(t.getText())) {
                for (View v = t; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.hasOnClickListeners()) {
                        v.performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no menu button " + text);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** The activity that the given one started next, opened. */
    public static Activity next(long millis) {
        Intent intent = Screens.nextStarted(millis);
        return intent == null ? null : Screens.open(intent);
    }
}
