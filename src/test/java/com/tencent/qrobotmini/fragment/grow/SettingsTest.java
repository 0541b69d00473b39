package com.tencent.qrobotmini.fragment.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qrobotmini.activity.SettingsActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BG4: the Bluetooth settings page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settings() {
        Activity home = BtUser.signedIn();
        System.out.println("HOME " + (home == null ? null : Screens.describe(home)));
        Activity settings = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        System.out.println(Screens.describe(settings));
    }
}
