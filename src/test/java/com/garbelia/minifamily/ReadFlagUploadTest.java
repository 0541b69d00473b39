package com.garbelia.minifamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.view.View;
import android.widget.ListView;

import com.garbelia.minifamily.message.MessageDB;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothA2dp;

import java.util.List;

import appserver.BtChat;

/**
 * The read flag: a message played on the phone (Bluetooth off) is stored unread and not uploaded;
 * sent again once the robot plays it, it goes to the server as an experience record.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadFlagUploadTest {

    private static long talk() {
        return BtChat.EXPERIENCE.getOrDefault(ChatHome.OPENID, List.of()).stream().filter(r -> "talk".equals(r.get("opname").getAsString())).count();
    }

    /** Turns the phone's Bluetooth on or off, and with it the robot's sound link (A2DP). */
    private static void bluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        adapter.getProfileProxy(RuntimeEnvironment.getApplication(), new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                ((ShadowBluetoothA2dp) Shadow.extract(proxy)).addDevice(adapter.getRemoteDevice(ChatHome.ROBOT),
                        on ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED);
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, BluetoothProfile.A2DP);
    }

    @Test
    public void onlyMessagesPlayedOnTheRobotAreUploaded() {
        ChatHome chat = ChatHome.open();
        bluetooth(false);
        chat.idle(100);
        chat.send("晚安");
        chat.idle(2000);
        assertEquals(0, new MessageDB(RuntimeEnvironment.getApplication()).getHistoryChatMsg(ChatHome.OPENID, 0, 10).get(0).getReadFlag());
        ListView list = chat.view(R.id.fv_family_switcher);
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, row.findViewById(R.id.fv_userread).getVisibility());
        assertEquals(0, talk());

        // Bluetooth on again: the red dot's menu sends it once more, now on the robot
        bluetooth(true);
        chat.idle(100);
        row.findViewById(R.id.fv_userread).performClick();
        ((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        assertTrue(Servers.waitFor(() -> talk() == 1, 5000));
        assertEquals(2, chat.messages().size());
    }
}
