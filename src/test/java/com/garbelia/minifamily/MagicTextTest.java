package com.garbelia.minifamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garbelia.audio.tts.GlobalDefine;
import com.garbelia.minifamily.adapter.ChatImageSpan;
import com.garbelia.minifamily.message.ChatMsgEntity;
import com.garbelia.minifamily.message.MessageDB;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Text sent with a voice effect is turned into speech (TTS to PCM, WAV), changed by the effect,
 * encoded to MP3, played on the robot with its light, and stored with its MP3.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicTextTest {

    @Test
    public void textWithVoiceEffectBecomesAnMp3() throws IOException {
        ChatHome chat = ChatHome.open();
        // the girl's voice (a SoundTouch pitch and tempo change)
        chat.view(R.id.fv_mvsound_btn).performClick();
        chat.tap(chat.view(R.id.fv_magic_gridView), 2);
        int lights = chat.robot.count(0x1E);
        chat.send("小小Q你好");

        MessageDB db = new MessageDB(RuntimeEnvironment.getApplication());
        List<ChatMsgEntity>[] stored = new List[1];
        assertTrue(Servers.waitFor(() -> !(stored[0] = db.getHistoryChatMsg(ChatHome.OPENID, 0, 10)).isEmpty(), 20000));
        ChatMsgEntity message = stored[0].get(0);
        assertEquals("小小Q你好" + ChatImageSpan.getStoreData(2, "<\"Light\":0x0>"), message.getMessage());
        assertEquals(2, message.getMvType());
        File mp3 = new File(GlobalDefine.AsrAmrDirectory, message.getMagicTextFileName());
        assertTrue(mp3.getName(), mp3.getName().endsWith(".mp3") && mp3.length() > 0);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(mp3)) {
            in.read(head);
        }
        // an MPEG audio frame (or an ID3 tag) starts the file
        assertTrue((head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0 || new String(head).equals("ID"));
        assertTrue(Servers.waitFor(() -> chat.robot.count(0x1E) > lights, 5000));
        assertTrue(chat.messages().contains(message.getMessage()));
    }
}
