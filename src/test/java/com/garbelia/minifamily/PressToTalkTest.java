package com.garbelia.minifamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbelia.audio.tts.GlobalDefine;
import com.garbelia.minifamily.adapter.ChatImageSpan;
import com.garbelia.minifamily.message.ChatMsgEntity;
import com.garbelia.minifamily.message.MessageDB;
import com.garbelia.minifamily.utils.ImageEmotion;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holding the record button records from the phone's microphone while the popup shows the
 * volume; on release the recording gets the chosen effect, becomes an MP3, is played on the robot
 * and stored as an outgoing voice message. Held too long, it counts down and is sent at 60 s.
 */
@RunWith(RobolectricTestRunner.class)
public class PressToTalkTest {

    @Test
    public void holdRecordReleaseSendsAVoiceMessage() {
        // the microphone hears a loud tone, in real time unless told to hurry
        AtomicBoolean realTime = new AtomicBoolean(true);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(realTime.get() ? size * 1000L / 44100 : 1);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    short v = (short) (12000 * Math.sin(2 * Math.PI * 440 * sample / 22050.0));
                    data[i] = (byte) v;
                    data[i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
        ChatHome chat = ChatHome.open();
        // the echo effect
        chat.view(R.id.fv_mvsound_btn).performClick();
        chat.tap(chat.view(R.id.fv_magic_gridView), 6);
        int lights = chat.robot.count(0x1E);

        View record = chat.view(R.id.fv_record_btnb);
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        chat.idle(1500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.volume).getVisibility());
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 10, 0));

        MessageDB db = new MessageDB(RuntimeEnvironment.getApplication());
        List<ChatMsgEntity>[] stored = new List[1];
        assertTrue(Servers.waitFor(() -> !(stored[0] = db.getHistoryChatMsg(ChatHome.OPENID, 0, 10)).isEmpty(), 20000));
        ChatMsgEntity message = stored[0].get(0);
        List<ImageEmotion> voice = ChatImageSpan.getTargetImageSpan(message.getMessage(), 41);
        assertEquals(message.getMessage(), 1, voice.size());
        File mp3 = new File(ChatImageSpan.getVoicePath(voice.get(0).getEmotionText().replaceAll(".*\\^|@#\\]\\s*", "")));
        assertTrue(mp3.getPath(), mp3.getName().endsWith(".mp3") && mp3.length() > 0 && mp3.getParent().equals(new File(GlobalDefine.AsrAmrDirectory).getPath()));
        assertTrue(message.getMessage(), message.getMessage().matches("\\s*\\d+\" .*"));
        assertTrue(Servers.waitFor(() -> chat.robot.count(0x1E) > lights, 5000));
        assertTrue(chat.messages().contains(message.getMessage()));

        // held too long: from 49 s on the popup counts the last seconds down, then the recording
        // is cut at 60 s and sent
        realTime.set(false);
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_DOWN, 10, 10, 0));
        TextView tips = popup.getContentView().findViewById(R.id.id_tips);
        assertTrue(Servers.waitFor(() -> tips.getText().toString().equals(chat.home.getString(R.string.fv_action_talk_tolong)), 30000));
        assertTrue(Servers.waitFor(() -> db.getHistoryChatMsg(ChatHome.OPENID, 0, 10).size() == 2, 30000));
        assertTrue(chat.messages().get(1).contains("60\""));
    }
}
