/*
 * Opens settings from the home screen with a simulated robot connected and checks several things.
 * The header shows the QQ nickname and the title bar's ring shows the battery the robot reported.
 * The lamp row toggles the robot's lamp. The network-remind box and the download-place choice are
 * written to the "setting_position" preferences, and the chosen place is shown when the page is
 * opened again.
 */
package com.tencent.qrobotmini.model.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.base.view.widget.RoundnessProgressView;
import com.tencent.qrobotmini.model.setting.controller.activitys.SetPageActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import wifirobot.WifiRobot;

/** The settings page from the home's settings button: header, battery, download place, network remind, lamp. */
@RunWith(RobolectricTestRunner.class)
public class SetPageActivityTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /**
     * Walks the view tree under the title bar breadth first, adding children to the list it is
     * iterating over. It reads the private progress field of the first RoundnessProgressView it
     * reaches, or returns -1 when there is none. Reflection failures are rethrown unchecked.
     */
    private static int batteryShown(Activity settings) {
        try {
            View ring = settings.findViewById(R.id.setting_home_tabbar);
            List<View> views = new ArrayList<>();
            views.add(ring);
            for (int i = 0; i < views.size(); i++) {
                if (views.get(i) instanceof RoundnessProgressView) {
                    Field progress = RoundnessProgressView.class.getDeclaredField("mProgress");
                    progress.setAccessible(true);
                    return progress.getInt(views.get(i));
                }
                if (views.get(i) instanceof ViewGroup) {
                    for (int c = 0; c < ((ViewGroup) views.get(i)).getChildCount(); c++) {
                        views.add(((ViewGroup) views.get(i)).getChildAt(c));
                    }
                }
            }
            return -1;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void settingsPageShowsAndSavesTheChoices() {
        // A one-slot array lets home() hand back the robot it started.
        WifiRobot[] robot = new WifiRobot[1];
        Activity home = WifiHome.home(robot);
        // Waits until the robot has been asked for its battery, so the value exists before
        // settings opens.
        assertTrue(WifiHome.await(() -> robot[0].received.contains("battery"), 15000));
        Activity settings = WifiHome.tap(home, R.id.title_bar_setting);
        assertTrue(settings instanceof SetPageActivity);
        String shown = Screens.describe(settings);
        System.out.println(shown);
        assertTrue(shown.contains(WifiHome.NICKNAME));
        // the title bar's ring shows the battery the robot reported
        assertTrue(WifiHome.await(() -> batteryShown(settings) == Math.round(robot[0].battery), 10000));

        // the lamp row switches the robot's lamp over XMPP
        boolean lamp = robot[0].lamp;
        // The robot's lamp state is read before the tap, so the check passes for either starting
        // state.
        settings.findViewById(R.id.setting_on_off_light).performClick();
        assertTrue(WifiHome.await(() -> robot[0].lamp != lamp, 10000));


        // network remind is saved in "setting_position" on every tap
        CheckBox remind = settings.findViewById(R.id.network_change_chebox);
        // The box's state before the tap is captured, since the test does not set it.
        boolean before = remind.isChecked();
        remind.performClick();
        // The default passed to getBoolean is the old state, so if nothing was written the check
        // fails.
        assertEquals(!before, RuntimeEnvironment.getApplication().getSharedPreferences("setting_position", Context.MODE_PRIVATE)
                .getBoolean("network_remind", before));

        // download place: the SD card row is saved and shown when the page comes back
        Activity down = WifiHome.tap(settings, R.id.set_page_down_location_view);
        // Picking the SD card row saves the choice and closes the picker at once.
        down.findViewById(R.id.set_download_localtion_view).performClick();
        assertTrue(down.isFinishing());
        // The SD card choice is stored as save_type 2; 0 is the default when nothing was saved.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("setting_position", Context.MODE_PRIVATE)
                .getInt("save_type", 0));
        // Tells the page its window has focus, as happens when a screen comes back on top, before
        // the page is reopened from its own intent.
        settings.onWindowFocusChanged(true);
        Activity again = Screens.open(settings.getIntent());
        assertEquals("SD卡", ((TextView) again.findViewById(R.id.set_down_localtion_title)).getText().toString());
        // The reopened page names the place only as "SD卡", not as the longer robot SD card label.
        assertFalse(Screens.describe(again).contains("小小Q SD卡"));
    }
}
