package com.tencent.qrobotmini.fragment.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.qrobotmini.activity.IntroductionActivity;
import com.tencent.qrobotmini.activity.RemoteViewActivity;
import com.tencent.qrobotmini.activity.SettingAboutActivity;
import com.tencent.qrobotmini.activity.SettingFeedbackActivity;
import com.tencent.qrobotmini.activity.SettingsActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the home's settings, the about page: version, the robot's id on a long press (copied),
 * feedback (handed to the mail sender, whose send fails without the hidden mailbox), introduction,
 * instructions, and the update check (the app store answers no update).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static Activity opened(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Screens.open(next);
    }

    private static boolean toasted(String text) {
        return Servers.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void aboutPage() {
        Activity home = BtUser.home(Servers.robot());
        home.findViewById(R.id.title_bar_setting).performClick();
        Activity settings = opened(home, SettingsActivity.class);
        settings.findViewById(R.id.about_miniq).performClick();
        Activity about = opened(settings, SettingAboutActivity.class);
        assertTrue(Screens.describe(about), Screens.describe(about).contains("小小Q V1.0"));

        // a long press on the header shows the robot's id; OK copies it
        about.findViewById(R.id.xxq_header).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(BtUser.DID, ((android.widget.TextView) dialog.findViewById(R.id.mini_tips)).getText().toString());
        dialog.findViewById(R.id.connect_share_gifts).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("设备ID:" + BtUser.DID, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // feedback: a title is needed; the send is handed to the mail sender and fails
        about.findViewById(R.id.user_feedback).performClick();
        Activity feedback = opened(about, SettingFeedbackActivity.class);
        feedback.findViewById(R.id.setting_feedback_btn).performClick();
        assertTrue(toasted("请填写标题"));
        ((EditText) feedback.findViewById(R.id.feedback_title)).setText("声音小");
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("音量调到最大还是小");
        feedback.findViewById(R.id.setting_feedback_btn).performClick();
        assertTrue(toasted("反馈发送失败，请稍后再试"));
        assertFalse(feedback.isFinishing());

        about.findViewById(R.id.xxq_intro).performClick();
        assertTrue(Screens.describe(opened(about, IntroductionActivity.class)).contains("小小Q介绍"));

        about.findViewById(R.id.xxq_instructions).performClick();
        Intent manual = shadowOf(about).getNextStartedActivity();
        assertEquals(RemoteViewActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals("使用说明", manual.getStringExtra("title"));
        Screens.open(manual);

        // update check: a progress dialog, then the store's answer "no update"
        about.findViewById(R.id.check_updates).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(toasted("已是最新版本"));
        assertTrue(Servers.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000));
    }
}
