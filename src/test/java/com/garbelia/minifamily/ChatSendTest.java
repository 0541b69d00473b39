package com.garbelia.minifamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.garbelia.minifamily.adapter.ChatImageSpan;
import com.garbelia.minifamily.message.ChatMsgEntity;
import com.garbelia.minifamily.message.MessageDB;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import appserver.BtChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Text with an emoticon is spoken, the emoticon's light script runs on the robot, and the message
 * is stored; played on the robot, it goes to the server as an experience record.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    @Test
    public void textWithEmoticonIsSpokenAndStored() {
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        ChatHome chat = ChatHome.open();

        // the emoticon panel, its third face, then the text
        chat.view(R.id.fv_smile_btn).performClick();
        chat.idle(200);
        GridView faces = (GridView) ((android.view.ViewGroup) chat.view(R.id.fv_family_faceselect)).getChildAt(0);
        faces.performItemClick(null, 2, 2);
        chat.send("你好");
        assertTrue("the face's light script ran on the robot", Servers.waitFor(() -> chat.robot.count(0x1E) > 0, 5000));
        // played on the robot, so it is uploaded as an experience record
        assertTrue(Servers.waitFor(() -> BtChat.EXPERIENCE.getOrDefault(ChatHome.OPENID, List.of()).stream()
                .anyMatch(r -> "talk".equals(r.get("opname").getAsString()) && "face".equals(r.get("tag").getAsString())), 5000));

        String sent = ChatImageSpan.getStoreData(1, "<\"Face\":0x002>") + "你好";
        assertEquals(sent, chat.messages().get(chat.messages().size() - 1));
        assertTrue(Screens.describe(chat.home), Screens.describe(chat.home).contains("你好"));
        assertTrue("speech was played", played.get() > 0);
        List<ChatMsgEntity> stored = new MessageDB(RuntimeEnvironment.getApplication()).getHistoryChatMsg(ChatHome.OPENID, 0, 10);
        assertEquals(sent, stored.get(0).getMessage());
    }
}
