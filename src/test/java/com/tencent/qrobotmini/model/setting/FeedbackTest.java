package com.tencent.qrobotmini.model.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.setting.controller.activitys.SetPageFeedbackActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import appserver.AppServer;

/**
 * Feedback zips the log files and hands the mail to the SMTP sender; the mailbox settings are
 * hidden, so the send fails and the page says what the code says then, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void feedbackZipsTheLogsAndReportsTheFailedSend() {
        Activity settings = WifiHome.tap(WifiHome.home(null), R.id.title_bar_setting);
        Activity about = WifiHome.tap(settings, R.id.set_page_about_view);
        Activity feedback = WifiHome.tap(about, R.id.about_feedback_view);
        assertTrue(feedback instanceof SetPageFeedbackActivity);

        ((EditText) feedback.findViewById(R.id.wifi_feedback_title)).setText("播放卡顿");
        ((EditText) feedback.findViewById(R.id.wifi_feedback_content)).setText("第二首歌停了");
        feedback.findViewById(R.id.wifi_setting_feedback_btn).performClick();
        assertTrue(WifiHome.await(feedback::isFinishing, 10000));
        assertEquals("发送失败，谢谢您的反馈，请检查网络连接或稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Log.getConfigCopy().getLogFilesDir(), "log.zip").length() > 0);
    }
}
