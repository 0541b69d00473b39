/*
 * Walks the settings pages starting from the Wi-Fi home. WifiHome.tap clicks a view and returns
 * the activity that the click opened. The settings activity is reused as the starting point for
 * the language, update and about pages. The about activity is reused for the introduction and
 * manual pages. Checks rely on view visibility, the activity class, Screens.describe text, and the
 * URL the WebView recorded.
 */
package com.tencent.qrobotmini.model.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.tencent.qrobotmini.model.setting.R;
import com.tencent.qrobotmini.model.setting.controller.activitys.SetIntroductionActivity;
import com.tencent.qrobotmini.model.setting.controller.activitys.SetPageUpdateActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** The language page marks the chosen row; the update, about, introduction and manual pages show. */
@RunWith(RobolectricTestRunner.class)
public class AboutPagesTest {

    @BeforeClass
    public static void server() {
        // Only the app server is started here, once before the test class runs.
        AppServer.start();
    }

    @Test
    public void languageUpdateAboutIntroductionAndManual() {
        // Home comes from WifiHome.home(null); tapping its title-bar settings button returns the
        // settings screen.
        Activity settings = WifiHome.tap(WifiHome.home(null), R.id.title_bar_setting);

        Activity language = WifiHome.tap(settings, R.id.set_page_language_view);
        // Choosing row two must show its mark and hide row one's as INVISIBLE, not GONE; choosing
        // row one then reverses this.
        language.findViewById(R.id.set_language_two_view).performClick();
        assertEquals(View.VISIBLE, language.findViewById(R.id.select_language_icon_two).getVisibility());
        assertEquals(View.INVISIBLE, language.findViewById(R.id.select_language_icon_one).getVisibility());
        language.findViewById(R.id.set_language_one_view).performClick();
        assertEquals(View.VISIBLE, language.findViewById(R.id.select_language_icon_one).getVisibility());
        assertEquals(View.INVISIBLE, language.findViewById(R.id.select_language_icon_two).getVisibility());

        Activity update = WifiHome.tap(settings, R.id.set_page_update_view);
        assertTrue(update instanceof SetPageUpdateActivity);
        // The update page's text must include the default update string from resources.
        assertTrue(Screens.describe(update).contains(update.getString(R.string.setting_check_update_defualt)));

        Activity about = WifiHome.tap(settings, R.id.set_page_about_view);
        assertTrue(Screens.describe(about).contains("关于小小Q"));
        // The about screen stays open, so it serves as the start point for both the introduction
        // and the manual.
        Activity intro = WifiHome.tap(about, R.id.web_app_introduce);
        assertTrue(intro instanceof SetIntroductionActivity);
        assertTrue(Screens.describe(intro).contains(intro.getString(R.string.application_introduction)));

        Activity manual = WifiHome.tap(about, R.id.mini_garbelia_specification);
        WebView web = manual.findViewById(R.id.set_webview);
        // The manual page's WebView must have loaded the expected manual address; the Robolectric
        // shadow records the last loaded URL without using the network.
        assertEquals("http://device-portal.example/manual/", shadowOf(web).getLastLoadedUrl());
        assertTrue(Screens.describe(manual).contains("小小Q说明书"));
    }
}
