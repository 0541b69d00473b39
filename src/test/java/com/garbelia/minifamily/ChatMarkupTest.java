package com.garbelia.minifamily;

import static org.junit.Assert.assertEquals;

import com.garbelia.audio.tts.GlobalDefine;
import com.garbelia.minifamily.adapter.ChatImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * The chat markup: what the input stores for an emoticon, light or voice tag reads back as the same
 * pieces; copying drops the tags; the message type and the light script are found in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMarkupTest {

    @Test
    public void markupRoundTrip() {
        String face = ChatImageSpan.getStoreData(1, "<\"Face\":0x002>");
        String light = ChatImageSpan.getStoreData(2, "<\"Light\":0x3>");
        assertEquals("[#@1^<\"Face\":0x002>@#]", face);

        String message = "早" + face + "上好" + light;
        List<Map<String, String>> pieces = ChatImageSpan.getChatData(message);
        assertEquals(4, pieces.size());
        assertEquals("早", pieces.get(0).get("val"));
        assertEquals("emotion", pieces.get(1).get("key"));
        assertEquals("1", pieces.get(1).get("type"));
        assertEquals("<\"Face\":0x002>", pieces.get(1).get("val"));
        assertEquals("上好", pieces.get(2).get("val"));
        assertEquals("2", pieces.get(3).get("type"));

        assertEquals("早上好", ChatImageSpan.removeImageSpan(message));
        assertEquals(light, ChatImageSpan.getEmotionLightScript(message));
        // text 0, emoticon 3, both 5; a light tag alone does not change the type
        assertEquals(0, ChatImageSpan.getInputContentType("早上好" + light));
        assertEquals(3, ChatImageSpan.getInputContentType(face + light));
        assertEquals(5, ChatImageSpan.getInputContentType(face + ChatImageSpan.getStoreData(41, "<\"Voice\":a.mp3>")));
        assertEquals(GlobalDefine.AsrAmrDirectory + "a.mp3", ChatImageSpan.getVoicePath("<\"Voice\":a.mp3>"));
    }
}
