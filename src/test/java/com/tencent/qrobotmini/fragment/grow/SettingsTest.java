package com.tencent.qrobotmini.fragment.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.garbelia.minifamily.connected.MessageManager;
import com.garbelia.minifamily.message.ChatMsgEntity;
import com.garbelia.minifamily.message.MessageDB;
import com.tencent.qrobotmini.activity.EditInfoActivity;
import com.tencent.qrobotmini.activity.MiniConnectActivity;
import com.tencent.qrobotmini.activity.SettingsActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.controller.DeviceVersionChooseActivity;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.qrobotmini.utils.BulethoothUtils;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The Bluetooth settings page, each row as a user taps it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Activity settings() {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /** Taps the confirm button of the dialog the screen shows. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.connect_share_gifts).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachRowDoesItsJob() {
        Activity home = BtUser.home(Servers.robot());
        home.findViewById(R.id.title_bar_setting).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        Activity page = Screens.open(opened);

        // the two switches start on and are saved as the user sets them
        CheckBox remind = page.findViewById(R.id.check_play_remind);
        CheckBox wifiOnly = page.findViewById(R.id.check_download);
        assertTrue(remind.isChecked() && wifiOnly.isChecked());
        remind.performClick();
        wifiOnly.performClick();
        assertFalse(SharePrefUtils.load(page, "warn_play_cellular_data", true));
        assertFalse(SharePrefUtils.load(page, "download_only_wifi", true));
        ShadowLooper.idleMainLooper();
        assertEquals("已允许在所有网络下下载", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) settings().findViewById(R.id.check_download)).isChecked());

        // family info opens the profile editor
        page.findViewById(R.id.setting_goto_family).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(EditInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("settings", edit.getStringExtra("from"));

        // share the app: the QQ button of the share menu hands the app's page to QQ
        page.findViewById(R.id.about_share).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ((ViewGroup) menu.findViewById(R.id.customButtonContainer)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("完成了分享", ShadowToast.getTextOfLatestToast());

        // clear chat, after the confirmation: the family's stored chat too
        chatted();
        page.findViewById(R.id.delete_chat_record).performClick();
        confirm();
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        assertTrue(((List<?>) MessageManager.getInstance().getChatMessage()).isEmpty());
        assertEquals(0, chat().size());

        // change robot, after the confirmation: the connect screen, to connect only
        page.findViewById(R.id.setting_change_equip).performClick();
        confirm();
        Intent connect = shadowOf(page).getNextStartedActivity();
        assertEquals(MiniConnectActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals("connect_only", connect.getStringExtra("from"));
        assertTrue(page.isFinishing());

        // in trial the family and change rows turn into "buy" and "unlock all"
        BulethoothUtils.setTrialStatus(true);
        page = settings();
        page.findViewById(R.id.setting_goto_family).performClick();
        assertEquals(Intent.ACTION_VIEW, started(page));
        page.findViewById(R.id.setting_change_equip).performClick();
        confirm();
        assertEquals(MiniConnectActivity.class.getName(), started(page));
        BulethoothUtils.setTrialStatus(false);

        // switch version: the version choice, with the saved choice emptied
        page = settings();
        page.findViewById(R.id.set_change_version).performClick();
        assertEquals(DeviceVersionChooseActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedFlagManage.getSharedFlagManage().getStringFlag("version_change"));

        // logout: the user's data and chat are cleared and the connect screen opens
        chatted();
        page = settings();
        page.findViewById(R.id.set_index_button).performClick();
        Intent logout = shadowOf(page).getNextStartedActivity();
        assertEquals(MiniConnectActivity.class.getName(), logout.getComponent().getClassName());
        assertFalse(logout.hasExtra("from"));
        assertEquals("", SharePrefUtils.load(page, "openid", ""));
        assertEquals(0, chat().size());
    }

    /** A message of the family's chat, stored as the chat page stores it. */
    private static void chatted() {
        new MessageDB(RuntimeEnvironment.getApplication()).saveChatMsg(Tencent.TEST_OPENID,
                new ChatMsgEntity("", "2026-01-01 10:10", "hello", 0, false, 0, 1, false, 0, true));
        assertEquals(1, chat().size());
    }

    private static List<ChatMsgEntity> chat() {
        return new MessageDB(RuntimeEnvironment.getApplication()).getHistoryChatMsg(Tencent.TEST_OPENID, 0, 10);
    }
}
