/*
 * Sends one text, then copies, resends and deletes it through the long-press menu. It picks a
 * voice effect and a light in the effect panel and checks that both are saved and shown on the
 * input. Finally it clears the chat from the settings screen and checks that both the list and the
 * store are empty. The steps build on each other in order: each message count depends on the
 * action before it.
 */
package com.garbelia.minifamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbelia.minifamily.adapter.ChatImageSpan;
import com.garbelia.minifamily.message.MessageDB;
import com.garbelia.minifamily.utils.MiniPrefManager;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A message's copy, resend and delete; the voice effect and light choice, kept across runs and
 * shown on the input; clearing the chat as the settings row does.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatManageTest {

    /**
     * Long-presses the content of the message at the given index and clicks the popup entry whose
     * label equals action. If no label matches, nothing is clicked.
     */
    private static void menu(ChatHome chat, int index, String action) {
        ListView list = chat.view(R.id.fv_family_switcher);
        chat.idle(300);
        // Turns a message index into a child index. For example, index 0 with one header and first
        // visible position 0 gives child 1.
        View row = list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        row.findViewById(R.id.fv_chatcontent).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup bar = (ViewGroup) popup.getContentView();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child of the popup's content view is cast to TextView, so the menu bar must
            // hold only text entries.
            if (((TextView) bar.getChildAt(i)).getText().toString().equals(action)) {
                bar.getChildAt(i).performClick();
            }
        }
        chat.idle(500);
    }

    /**
     * Reads up to 100 rows through a fresh MessageDB. This counts what is stored, apart from what
     * the list shows.
     */
    private static int stored() {
        return new MessageDB(RuntimeEnvironment.getApplication()).getHistoryChatMsg(ChatHome.OPENID, 0, 100).size();
    }

    @Test
    public void copyResendDeleteChooseEffectAndLightClear() {
        ChatHome chat = ChatHome.open();
        chat.send("早上好");
        chat.idle(1500);
        // the default light (the first) goes with plain text
        String sent = "早上好" + ChatImageSpan.getStoreData(2, "<\"Light\":0x0>");
        // The stored text keeps the light tag (type 2) that the send appended, while the clipboard
        // check below expects the bare text without it.
        assertEquals(sent, chat.messages().get(0));

        menu(chat, 0, "复制");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("早上好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Resend adds a second, equal message, so the list grows to two with the copy at index 1.
        menu(chat, 0, "再发一次");
        assertEquals(2, chat.messages().size());
        assertEquals(sent, chat.messages().get(1));

        menu(chat, 0, "删除");
        assertEquals(1, chat.messages().size());

        // the effect panel: the girl's voice, then on the light tab the red light
        chat.view(R.id.fv_mvsound_btn).performClick();
        chat.idle(300);
        // Grid position 2 is expected back as 2 from both getMvSelect and getLightSelect, so the
        // saved choice is the tapped position.
        chat.tap(chat.view(R.id.fv_magic_gridView), 2);
        chat.view(R.id.fv_face_tab_box2).performClick();
        chat.tap(chat.view(R.id.fv_light_gridView), 2);
        assertEquals(2, MiniPrefManager.getInstance().getMvSelect());
        assertEquals(2, MiniPrefManager.getInstance().getLightSelect());
        assertEquals(View.VISIBLE, chat.view(R.id.fv_record_inputmv).getVisibility());
        assertEquals(View.VISIBLE, chat.view(R.id.fv_chat_light).getVisibility());
        chat.view(R.id.fv_face_tab_box_1).performClick();
        assertEquals(View.VISIBLE, chat.view(R.id.fv_magic_gridView).getVisibility());

        // settings: the clear-chat row, confirmed
        assertTrue(stored() > 0);
        // The settings screen is started as an intent from the home screen and opened from the
        // next started activity.
        chat.home.findViewById(R.id.title_bar_setting).performClick();
        Activity settings = Screens.open(shadowOf(chat.home).getNextStartedActivity());
        settings.findViewById(R.id.delete_chat_record).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.connect_share_gifts).performClick();
        chat.idle(300);
        // The list and the store must both be empty after the confirm button is clicked.
        assertEquals(0, chat.messages().size());
        assertEquals(0, stored());
    }
}
