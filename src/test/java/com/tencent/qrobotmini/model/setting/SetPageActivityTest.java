package com.tencent.qrobotmini.model.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.model.setting.controller.activitys.SetPageActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import wifirobot.WifiRobot;

/** T1: the settings page from the home's settings button: header, battery, download place, network remind, lamp. */
@RunWith(RobolectricTestRunner.class)
public class SetPageActivityTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void settingsPageShowsAndSavesTheChoices() {
        WifiRobot[] robot = new WifiRobot[1];
        Activity home = WifiHome.home(null);
        Activity settings = WifiHome.tap(home, R.id.title_bar_setting);
        assertTrue(settings instanceof SetPageActivity);
        String shown = Screens.describe(settings);
        System.out.println(shown);
        assertTrue(shown.contains(WifiHome.NICKNAME));


        // network remind is saved in "setting_position" on every tap
        CheckBox remind = settings.findViewById(R.id.network_change_chebox);
        boolean before = remind.isChecked();
        remind.performClick();
        assertEquals(!before, RuntimeEnvironment.getApplication().getSharedPreferences("setting_position", Context.MODE_PRIVATE)
                .getBoolean("network_remind", before));

        // download place: the SD card row is saved and shown when the page comes back
        Activity down = WifiHome.tap(settings, R.id.set_page_down_location_view);
        down.findViewById(R.id.set_download_localtion_view).performClick();
        assertTrue(down.isFinishing());
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("setting_position", Context.MODE_PRIVATE)
                .getInt("save_type", 0));
        settings.onWindowFocusChanged(true);
        Activity again = Screens.open(settings.getIntent());
        assertEquals("SD卡", ((TextView) again.findViewById(R.id.set_down_localtion_title)).getText().toString());
        assertFalse(Screens.describe(again).contains("小小Q SD卡"));
    }
}
