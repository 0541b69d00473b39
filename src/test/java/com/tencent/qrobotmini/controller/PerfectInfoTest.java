/*
 * Walks the Wi-Fi setup from binding a nearby robot, through server registration and naming, to
 * the profile screen. It fills each profile field through the dialog that field opens, then checks
 * the text the screen shows. Finishing the profile must store the same values in the test server's
 * WifiAccounts.users, under the QQ test open id. Finishing must also open home, and all four
 * earlier setup screens must be finishing.
 */
package com.tencent.qrobotmini.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.tencent.connect.UserInfo;
import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.tauth.Tencent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;
import appserver.WifiAccounts;

/**
 * The parent profile goes to the server and the Wi-Fi home opens, which closes the set-up
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfectInfoTest {

    /** The app's server replacement starts before the Application, which builds its server clients. */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /**
     * Taps a profile row and picks the item at the given index from the list dialog that opens.
     * Idling the main looper lets the choice reach the screen before the next step reads it.
     */
    private static void choose(Activity profile, int row, int item) {
        profile.findViewById(row).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void profileGoesToTheServerThenHomeClosesTheSetUpScreens() {
        Servers.start();
        System.setProperty("qrmini.iot.nearby", "QRSN0801");
        Activity search = WifiSetupSteps.searchScreen();
        Activity success = WifiSetupSteps.bindNearby(search, "QRSN0801");
        Activity denominate = WifiSetupSteps.registerOnServer(success);
        Activity profile = WifiSetupSteps.nameRobot(denominate, "小Q");

        // Item 1 of the role and sex lists; the checks below show these as "妈妈" and "女", and the
        // server stores this sex as 0.
        choose(profile, R.id.perfect_role_action, 1);
        choose(profile, R.id.perfect_sex_action, 1);
        profile.findViewById(R.id.perfect_email_action).performClick();
        AlertDialog email = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) email.findViewById(R.id.common_email)).setText("mama@mail.test");
        email.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        profile.findViewById(R.id.perfect_birthday_action).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March; the screen and the server both show
        // it as "2015-3-7", with no zero padding.
        birthday.updateDate(2015, 2, 7);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The shown text doubles as the assertion message, so a failure prints what was on the
        // screen.
        String shown = Screens.describe(profile);
        assertTrue(shown, shown.contains("妈妈") && shown.contains("女") && shown.contains("mama@mail.test")
                && shown.contains("2015-3-7"));

        profile.findViewById(R.id.perfect_info_finish).performClick();
        // Allows up to 20 seconds because finishing sends the profile to the server before home
        // starts.
        Activity home = Screens.open(WifiSetupSteps.awaitStarted(HomeActivity.class, 20000));
        WifiAccounts.User user = WifiAccounts.users.get(Tencent.TEST_OPENID);
        assertEquals("妈妈", user.role);
        assertEquals(0, user.babySex);
        assertEquals("2015-3-7", user.babyBirthday);
        assertEquals("mama@mail.test", user.email);
        // The nickname is not on the profile screen; it must match the QQ user info nickname.
        assertEquals(UserInfo.TEST_NICKNAME, user.nickname);

        // All four setup screens finishing shows that opening home closed them.
        assertTrue(search.isFinishing() && success.isFinishing() && denominate.isFinishing() && profile.isFinishing());
        assertTrue(!home.isFinishing());
    }
}
