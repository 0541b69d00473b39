/*
 * Robolectric tests for frame building and reply matching in the command getters, and for
 * CmdSender's sending loop. Link plays the robot's side. About 30 ms after each send, another
 * thread answers with an echo and a reply whose code byte is one above the command's, or stays
 * silent, or echoes a changed frame. run queues a list through runCommandList and returns the copy
 * that clone produced, so assertions read that copy's events. Each test starts the sender loop on
 * a daemon thread and stops it at the end.
 */
package com.garbelia.commz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garbelia.commz.exception.CommException;
import com.garbelia.commz.getter.BasicCmd;
import com.garbelia.commz.getter.CmdGetter;
import com.garbelia.commz.getter.GetRobotStatusCmd;
import com.garbelia.commz.getter.SetMusicPlayerCmd;
import com.garbelia.commz.receiver.HardwareListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The RFCOMM command rules: frames built from the getters' hex strings, a reply matched by its code
 * (command + 1), and CmdSender's loop, which sends a list's commands at least 800 ms apart, each
 * only after the robot's echo and reply, cancels a command with no reply after 4 s, and lets a
 * running forced list keep the line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CmdSenderRulesTest {

    /** A command list over a stand-in link: robot says what the robot answers to each sent frame. */
    private static class Link extends BasicCmd {
        /**
         * Copy-on-write because the sender loop and the answering threads add entries while the
         * test thread reads them.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * Send times in milliseconds, used to check the 800 ms spacing and the 4 s timeout.
         */
        final List<Long> sentAt = new CopyOnWriteArrayList<>();
        /**
         * Set by run on the copy. The answering thread calls back into it.
         */
        CmdSender sender;
        /** 0 answers (echo and reply), 1 stays silent, 2 echoes a wrong frame. */
        int robot;

        Link(String... commands) {
            super(commands);
        }

        @Override
        public boolean onSend(byte[] bytes) {
            sentAt.add(System.currentTimeMillis());
            // byte2HexStr writes three characters per byte ("F7 F7 00 00 08"), so characters 12 to
            // 14 are byte 4, the command code. Both test commands give 08.
            events.add("send " + CmdGetter.byte2HexStr(bytes).substring(12, 14));
            // Copied into locals so the answering thread uses the values as they were at send
            // time.
            CmdSender to = sender;
            int mode = robot;
            new Thread(() -> {
                try {
                    // The delay lets onSend return before the echo and reply arrive.
                    Thread.sleep(30);
                    byte[] echo = bytes.clone();
                    if (mode == 2) {
                        // Changing byte 10 makes the echo differ from the sent frame.
                        echo[10] = 0x55;
                    }
                    if (mode != 1) {
                        // The echo is fed first, then the reply, as if both came from the robot.
                        to.setLastSendCommand(echo);
                        byte[] reply = bytes.clone();
                        // The reply code is the command's code plus one; for example, 0x08 becomes
                        // 0x09.
                        reply[4] = (byte) (bytes[4] + 1);
                        to.setLastReceiveCommand(reply);
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }).start();
            return true;
        }

        @Override
        public void onCancel(int index, String note) {
            events.add("cancel " + index);
        }

        @Override
        public boolean onWait(int index, String note) {
            // Only records that the sender made this list wait.
            events.add("wait");
            return true;
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    /**
     * 25-byte command frames written in hex, both with command code 08, as the send events show.
     */
    private static final String VOLUME_UP = "f7f70000080000000000000000000000000200000000000000";
    private static final String NEXT = "f7f70000080000000000000000000000002000000000000000";

    /**
     * Daemon thread, so a loop left running does not keep the test JVM alive.
     */
    private static CmdSender started() {
        CmdSender sender = new CmdSender();
        Thread loop = new Thread(sender);
        loop.setDaemon(true);
        loop.start();
        return sender;
    }

    private static boolean waitFor(BooleanSupplier condition, long millis) {
        // The condition is tested before the deadline, so a condition that is already true returns
        // at once.
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Idles Robolectric's main looper each turn, so callbacks posted to it are delivered
            // while the test waits.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /** The list that the sender runs is a clone; its events are those of the queued copy. */
    private static Link run(CmdSender line, Link list, boolean force) throws Exception {
        // A one-element array lets the anonymous class hand back the copy it creates.
        Link[] running = new Link[1];
        // The Link queued here is empty. Its clone builds a copy of list wired to this sender and
        // records it.
        Link spy = new Link() {
            @Override
            public Object clone() {
                running[0] = (Link) list.clone();
                running[0].sender = line;
                // sender and robot are set on the copy explicitly, so it answers through this
                // sender in the requested mode.
                running[0].robot = list.robot;
                return running[0];
            }
        };
        line.runCommandList(spy, force);
        // Null if runCommandList did not call clone.
        return running[0];
    }

    @Test
    public void framesAreBuiltFromTheGettersAndRepliesMatchedByCode() throws Exception {
        SetMusicPlayerCmd player = new SetMusicPlayerCmd();
        player.setVolumnValue(7);
        player.setCatlogMode(2);
        // hexStr2Bytes also makes these bytes the active command, as the getActiveCmdBytes check
        // shows. getNextCommand hands out the commands in turn.
        byte[] volume = player.hexStr2Bytes(player.getNextCommand());
        assertEquals(25, volume.length);
        assertEquals("F7 F7 00 00 08", CmdGetter.byte2HexStr(volume).substring(0, 14));
        assertEquals(207, volume[19] & 0xFF);
        assertArrayEquals(volume, player.getActiveCmdBytes());
        // The second command carries catalogue mode 2 in byte 19.
        assertEquals(2, player.hexStr2Bytes(player.getNextCommand())[19]);
        // After both commands, nothing is left to send.
        assertEquals("", player.getNextCommand());
        // byteToHexChar pads to two lowercase hex digits.
        assertEquals("0a", player.byteToHexChar(10));
        try {
            player.setCatlogMode(100);
            throw new AssertionError("a catalogue above 99 is refused");
        } catch (CommException expected) {
            // refused
        }

        // a reply counts only with the sent command's code + 1
        byte[] reply = volume.clone();
        // 0x09 is the sent code 0x08 plus one, so it matches. The sent code itself and an
        // unrelated code do not.
        reply[4] = 0x09;
        assertTrue(player.onReceive(reply));
        reply[4] = 0x08;
        assertFalse(player.onReceive(reply));
        reply[4] = 0x05;
        assertFalse(player.onReceive(reply));

        // the status reply is read into the getter's flags
        GetRobotStatusCmd status = new GetRobotStatusCmd();
        // The status command's frame is made active first, so onReceive has a sent command to
        // match the reply against.
        status.hexStr2Bytes(status.getNextCommand());
        byte[] statusReply = new byte[25];
        statusReply[0] = statusReply[1] = (byte) 0xF7;
        statusReply[4] = 0x05;
        statusReply[5] = (byte) 0x81;
        statusReply[10] = (byte) 0xFF;
        statusReply[11] = 0x01;
        // A reply with only the header, the code and a few bytes set is enough to be accepted and
        // to set remote mode.
        assertTrue(status.onReceive(statusReply));
        assertTrue(status.isRemoteMode());
    }

    @Test
    public void eachCommandWaitsForEchoAndReplyAndTheLineKeepsItsPace() throws Exception {
        CmdSender sender = started();
        Link list = new Link(VOLUME_UP, NEXT);
        Link ran = run(sender, list, false);
        // Two commands, each answered after about 30 ms and sent at least 800 ms apart, finish
        // well within 6 s.
        assertTrue(waitFor(() -> ran.events.contains("finish"), 6000));
        // Each command is sent once, in order, and then finish follows, with no cancel or wait.
        assertEquals(List.of("send 08", "send 08", "finish"), ran.events);
        // The gap between sends stays at least 800 ms, even though the answers come after about 30
        // ms.
        assertTrue(ran.sentAt.get(1) - ran.sentAt.get(0) >= 800);
        sender.stopRun();
    }

    @Test
    public void noReplyCancelsAfterTheTimeoutAndAWrongEchoCancelsAtOnce() throws Exception {
        CmdSender sender = started();
        Link silent = new Link(VOLUME_UP, NEXT);
        // Mode 1: the robot neither echoes nor replies.
        silent.robot = 1;
        Link ran = run(sender, silent, false);
        // The cancel index is 2 for a timeout, 1 for a wrong echo and 4 for a list refused during
        // a forced list.
        assertTrue(waitFor(() -> ran.events.contains("cancel 2"), 7000));
        long waited = System.currentTimeMillis() - ran.sentAt.get(0);
        // At least 4 s pass between the send and the cancel.
        assertTrue("waited " + waited, waited >= 4000);
        // After the cancel, the second command is never sent.
        assertEquals(List.of("send 08", "cancel 2"), ran.events);

        Link garbled = new Link(VOLUME_UP, NEXT);
        garbled.robot = 2;
        Link ran2 = run(sender, garbled, false);
        assertTrue(waitFor(() -> ran2.events.contains("cancel 1"), 7000));
        // Only the first frame goes out; the changed echo leads to cancel with index 1.
        assertEquals(List.of("send 08", "cancel 1"), ran2.events);
        sender.stopRun();
    }

    @Test
    public void aForcedListKeepsTheLineNormalOnesAreIgnoredForcedOnesWait() throws Exception {
        CmdSender sender = started();
        Link forced = run(sender, new Link(VOLUME_UP, NEXT), true);
        // The forced list has begun sending before the other lists are queued.
        assertTrue(waitFor(() -> !forced.events.isEmpty(), 2000));
        Link normal = run(sender, new Link(NEXT), false);
        // A normal list is refused straight away. Its cancel is already recorded when
        // runCommandList returns.
        assertEquals(List.of("cancel 4"), normal.events);
        Link second = run(sender, new Link(NEXT), true);
        // A second forced list is told to wait instead of being refused.
        assertEquals(List.of("wait"), second.events);
        // The waiting forced list later runs to finish, and by then the first one has finished
        // too.
        assertTrue(waitFor(() -> second.events.contains("finish"), 8000));
        assertTrue(forced.events.contains("finish"));
        sender.stopRun();
    }

    @Test
    public void pushedFramesReachTheHardwareListener() throws Exception {
        CmdSender sender = started();
        List<String> heard = new CopyOnWriteArrayList<>();
        sender.setHardwareListener(new HardwareListener() {
            @Override
            public void onKeyUp(int key, int mode) {
                heard.add("key " + key + " mode " + mode);
            }

            @Override
            public void onTouchDown(int part, int time) {
                heard.add("touch");
            }
        });
        // A frame that answers nothing the test sent, fed straight to the sender with no list
        // running.
        byte[] push = new byte[25];
        push[0] = push[1] = (byte) 0xF7;
        push[4] = 0x0B;
        push[7] = 0x01;
        sender.setLastReceiveCommand(push);
        assertTrue(waitFor(() -> !heard.isEmpty(), 2000));
        // Exactly one key-up event arrives, and the touch callback is never called.
        assertEquals(List.of("key 1 mode 1"), heard);
        sender.stopRun();
    }
}
