/*
 * Seeds fifteen messages straight into the message store, opens the chat tab and checks that the
 * first page shows the newest message but not all of them. It then scrolls the list to the top and
 * drags it down with touch events. After the drag, all fifteen rows must be in the list.
 */
package com.garbelia.minifamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.garbelia.minifamily.message.ChatMsgEntity;
import com.garbelia.minifamily.message.MessageDB;
import com.garbelia.minifamily.widget.XListView;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening the chat tab shows the stored messages; pulling down loads the older ones. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

    @Test
    public void historyLoadsAndPullDownLoadsOlder() {
        // The rows are written and the store is closed before ChatHome.open(), so they are already
        // on disk when the chat tab first loads its page.
        MessageDB db = new MessageDB(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 15; i++) {
            // The times run from 10:11 to 10:25, so message 15 is the newest. The fifth argument
            // alternates: it is true for even i and false for odd i.
            db.saveChatMsg(ChatHome.OPENID, new ChatMsgEntity("", "2026-01-01 10:" + (10 + i), "message " + i, 0, i % 2 == 0, 0, 1, false, 0, true));
        }
        db.close();

        ChatHome chat = ChatHome.open();
        chat.idle(500);
        String screen = Screens.describe(chat.home);
        XListView list = chat.view(R.id.fv_family_switcher);
        // The adapter count here still includes any header or footer views; only the bounds 0 and
        // 15 are checked.
        int first = list.getAdapter().getCount();
        assertTrue(screen, screen.contains("message 15"));
        assertTrue(first > 0 && first < 15);

        // the user scrolls to the top and pulls the list down
        list.setSelection(0);
        chat.idle(100);
        long t = android.os.SystemClock.uptimeMillis();
        // The first move is only 1 px, and each later move adds 50 px, giving a 400 px drag in
        // total. Idling 50 ms between moves lets the list react to each step.
        int[] ys = {100, 101, 150, 200, 250, 300, 350, 400, 450, 500};
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
            chat.idle(50);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
        chat.idle(500);
        // Header and footer views are subtracted so that only message rows are compared with the
        // 15 seeded ones.
        assertEquals(15, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
