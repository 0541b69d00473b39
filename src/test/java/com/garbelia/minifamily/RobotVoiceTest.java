/*
 * Feeds a tone through a microphone source and pushes a talk-button frame from the robot. It
 * checks that the record button is disabled and relabelled and that SCO is turned on. Then it
 * reports the SCO link connected, records for 1.5 s and pushes the release frame. The test waits
 * for a stored message with exactly one voice tag whose file is not empty. At the end the record
 * button must be enabled again and SCO off.
 */
package com.garbelia.minifamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.Button;

import com.garbelia.minifamily.adapter.ChatImageSpan;
import com.garbelia.minifamily.message.ChatMsgEntity;
import com.garbelia.minifamily.message.MessageDB;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.List;

import btrobot.BtRobot;

/**
 * The robot's talk button (an event frame over RFCOMM) starts a recording over the headset's SCO
 * link; its release ends it, and the recording is stored as an incoming voice message.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotVoiceTest {

    /** The robot's event frame with the talk button pressed (byte 6 bit 3) or released (byte 5 bit 1). */
    private static byte[] talkButton(boolean down) {
        byte[] event = BtRobot.frame(0x0B);
        // Only one byte is set per call. A release frame leaves byte 6 as BtRobot.frame built it,
        // and a press frame leaves byte 5 that way.
        event[down ? 6 : 5] = (byte) (down ? 0x08 : 0x02);
        return event;
    }

    @Test
    public void robotButtonRecordsAnIncomingVoiceMessage() {
        // the microphone behind the SCO link: a tone, in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps for the time the bytes would take at 44100 per second, so 4410 bytes
                    // wait 100 ms. This keeps the recording close to real time.
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    // Only the high byte of each 16-bit sample is set: 40 for byte indexes 0 to
                    // 49, −40 for 50 to 99, and so on. This makes a square wave.
                    data[i + 1] = (byte) ((i / 50) % 2 == 0 ? 40 : -40);
                }
                return size;
            }
        });
        ChatHome chat = ChatHome.open();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Marks SCO as usable outside a call, which the check below relies on once the button
        // press is handled.
        shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);

        chat.robot.push(talkButton(true));
        Button record = chat.view(R.id.fv_record_btn);
        assertTrue(Servers.waitFor(() -> !record.isEnabled(), 5000));
        assertEquals(chat.home.getString(R.string.fv_action_talk_btbackrecord), record.getText().toString());
        assertTrue(audio.isBluetoothScoOn());
        // the system reports the SCO link up
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        // The release is pushed 1.5 s after the connected broadcast, so the recording has audio
        // before it ends.
        chat.idle(1500);
        chat.robot.push(talkButton(false));

        MessageDB db = new MessageDB(RuntimeEnvironment.getApplication());
        List<ChatMsgEntity>[] stored = new List[1];
        assertTrue(Servers.waitFor(() -> !(stored[0] = db.getHistoryChatMsg(ChatHome.OPENID, 0, 10)).isEmpty(), 10000));
        ChatMsgEntity message = stored[0].get(0);
        assertTrue(message.getMsgType());
        assertEquals(message.getMessage(), 1, ChatImageSpan.getVoiceCount(message.getMessage()));
        // Takes the file name between Voice": and >@#]. For example, …<"Voice":a.mp3>@#]… gives
        // a.mp3.
        String name = message.getMessage().replaceAll(".*Voice\":(.+?)>@#\\].*", "$1");
        assertTrue(name, new File(ChatImageSpan.getVoicePath("<\"Voice\":" + name + ">")).length() > 0);
        // Once the message is stored, the button must be enabled again and SCO must be off.
        assertTrue(record.isEnabled());
        assertFalse(audio.isBluetoothScoOn());
    }
}
