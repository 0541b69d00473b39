/*
 * Checks the family page end to end against the local app server. It seeds two accounts for the
 * robot's SN through the server's own HTTP actions, then opens the page from home, settings and
 * the family row. It checks what the page loads, edits the birthday, role, sex and e-mail through
 * their dialogs, and saves. The saved values are read back from the server's account table, keyed
 * by the app's login openid.
 */
package com.tencent.qrobotmini.model.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qrobotmini.model.setting.controller.activitys.SetPageFamilyInfoActivity;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.tauth.Tencent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import appserver.AppServer;
import appserver.WifiAccounts;

/**
 * The family page shows the robot's name, the parent's profile and the bound users from the
 * server, edits them through its dialogs (with its own checks of empty and bad fields) and saves.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyInfoTest {

    /**
     * Starts the app server once for every test in the class.
     */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /** A request from another phone of the family; returns the session cookie it was handed, if any. */
    private static String post(String path, String form, String cookie) throws Exception {
        // Each call opens its own connection to the Wi-Fi server's base URL, so requests share no
        // state except the cookie passed in.
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.start().url(AppServer.WIFI) + path).openConnection();
        // Turning on output makes the request a POST whose body is the form string.
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        // The form is sent unencoded, so every value put in it must need no URL escaping.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the whole body makes the exchange finish before the response headers are read.
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
        String set = c.getHeaderField("Set-Cookie");
        // Only the name=value part before the first ";" is kept, which drops attributes such as
        // path. The result is null when no cookie was set.
        return set == null ? null : set.split(";")[0];
    }

    /**
     * Registers an openid for the robot and logs it in. It then sends the profile (birthday
     * 2015-3-9, sex 0) and the device name "QQ" with the login's cookie, which ties both updates
     * to that session.
     */
    private static void setUp(String openid, String role, String email) throws Exception {
        post("/wifiRegUser.action", "openid=" + openid + "&sn=" + WifiHome.SN + "&password=p", null);
        String cookie = post("/wifiLogin.action", "openid=" + openid + "&sn=" + WifiHome.SN, null);
        post("/updateUserInfo.action", "nickname=" + openid + "&role=" + role + "&email=" + email
                + "&babybirthday=2015-3-9&babysex=0", cookie);
        post("/updateDeviceName.action", "devicename=QQ", cookie);
    }

    /**
     * Relies on the caller's expected type for the cast; a missing id gives null.
     */
    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void familyInfoLoadsEditsAndSaves() throws Exception {
        setUp("dad", "爸爸", "dad@family.test");
        // This openid is the one WifiHome stores as the app's login, so this account is the one
        // the page edits and saves.
        setUp(Tencent.TEST_OPENID, "妈妈", "mum@family.test");
        Activity settings = WifiHome.tap(WifiHome.home(null), R.id.title_bar_setting);
        Activity family = WifiHome.tap(settings, R.id.set_page_family_info_view);
        assertTrue(family instanceof SetPageFamilyInfoActivity);
        // The page fills itself from the server after it opens, so the test polls until both
        // accounts' data appear, for up to 10 s.
        assertTrue(WifiHome.await(() -> Screens.describe(family).contains("mum@family.test")
                && Screens.describe(family).contains("dad"), 10000));
        String shown = Screens.describe(family);
        System.out.println(shown);
        assertEquals("QQ", text(family, R.id.set_family_device_name).getText().toString());
        // The profile was sent with babysex=0, and the page shows that as "女".
        assertEquals("女", text(family, R.id.set_family_baby_sex).getText().toString());
        assertTrue(shown.contains("爸爸"));

        // birthday: the picker opens on the shown date; a text that is no date opens it at 1999-1-1
        family.findViewById(R.id.set_family_baby_birthday_layout).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(2015, picker.getYear());
        // DatePicker months count from 0, so the 2 here is March, from the stored "2015-3-9".
        assertEquals(2, picker.getMonth());
        assertEquals(9, picker.getDayOfMonth());
        // Typing unparseable text into the field makes the next opening of the picker fall back to
        // its default date.
        text(family, R.id.set_family_baby_birthday).setText("soon");
        family.findViewById(R.id.set_family_baby_birthday_layout).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1999, dialog.getDatePicker().getYear());
        assertEquals(0, dialog.getDatePicker().getMonth());
        // Month 4 counts from 0, so this picks 1 May 2016.
        dialog.updateDate(2016, 4, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Called only for its wait; the intent it returns is not used.
        Screens.nextStarted(100);
        // The field shows the month counted from 1 and without zero padding.
        assertEquals("2016-5-1", text(family, R.id.set_family_baby_birthday).getText().toString());

        // role and sex come from their lists; the e-mail from its input dialog
        family.findViewById(R.id.set_family_role_layout).performClick();
        // Item index 2 of the role list is "爷爷".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("爷爷", text(family, R.id.set_family_role).getText().toString());
        family.findViewById(R.id.set_family_baby_sex_layout).performClick();
        // The first sex item; after saving it is stored as babySex 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        family.findViewById(R.id.set_family_relation_email_layout).performClick();
        AlertDialog email = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) email.findViewById(R.id.wifi_common_edit_text)).setText("grandpa@family.test");
        // The confirm button takes the typed address into the page.
        email.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.nextStarted(100);

        family.findViewById(R.id.set_family_perfect_info_finish).performClick();
        // Saving finishes the activity once the server answers, so the finish is the signal that
        // the save went through.
        assertTrue(WifiHome.await(family::isFinishing, 10000));
        assertEquals("更新家庭信息成功", ShadowToast.getTextOfLatestToast());
        WifiAccounts.User me = WifiAccounts.users.get(Tencent.TEST_OPENID);
        assertEquals("爷爷", me.role);
        assertEquals("grandpa@family.test", me.email);
        assertEquals("2016-5-1", me.babyBirthday);
        assertEquals(1, me.babySex);
        // The nickname sent with the save is the app's local QQ nickname, not the one the account
        // was given in setUp.
        assertEquals(WifiHome.NICKNAME, me.nickname);
    }
}
