// Stand-in for the Bluetooth robot (the hardware), which cannot be had here: it speaks the RFCOMM
// frames of com.garbelia.commz over a pair of streams. Every frame is 25 bytes, F7 F7 00 00, the
// command code at byte 4, data in bytes 5..23 and an XOR check byte last; the robot answers each
// command with one frame whose code is the command's plus 1, computed from its small state below,
// and can push frames of its own (events, code 0x0B). To answer a new command, add a case to answer().
package btrobot;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class BtRobot {

    public static final int FRAME = 25;

    /** Robot id (the server's device id, two decimal digits a byte, right-aligned), 18 bytes; all 0xFF until written. */
    public final byte[] robotId = filled(0xFF);
    /** Id of the robot's crypto chip, 18 bytes; the app registers the robot with it (HID). */
    public final byte[] chipId = new byte[18];
    public int level = 1, exp = 0;
    /** Volume 0..15. */
    public int volume = 8;
    /** Player mode: 1 story (the robot plays its own card), 2 Bluetooth speaker. */
    public int mode = 2;
    /** Lamp (light effect) mode 0..15. */
    public int lamp = 1;
    /** Remote mode: the robot follows the phone ("online"). */
    public boolean remote = true;
    public boolean playing, charging, usb, speakerOn = true;
    /** Battery 0..255. */
    public int power = 200;
    public int track = 1, cycle = 100;
    /** Counters kept by the robot: music minutes, head touches, infrared alarms. */
    public int playMinutes, touchTimes, infraredTimes;
    /** False: the robot is out of reach, so a connect to it fails. */
    public volatile boolean on = true;
    /** True: the robot takes commands but its answers are lost. */
    public volatile boolean silent;
    /** Every frame received, in order, as upper-case hex without spaces. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private volatile BlockingQueue<byte[]> outbox;

    public BtRobot() {
        for (int i = 0; i < chipId.length; i++) {
            chipId[i] = (byte) (0x10 + i);
        }
    }

    /** The robot's answer to one command frame, or null for none. The reply repeats the command's data unless a case fills it. */
    protected synchronized byte[] answer(byte[] cmd) {
        int code = cmd[4] & 0xFF;
        byte[] r = frame(code + 1);
        System.arraycopy(cmd, 5, r, 5, 18);
        switch (code) {
            case 0x04: // status: mode bits, power, charge, USB, battery, speaker
                r[5] = (byte) ((remote ? 0x01 : 0x02) | (charging ? 0x10 : 0) | (usb ? 0x40 : 0x80));
                r[10] = (byte) power;
                r[11] = (byte) (speakerOn ? 0x01 : 0x02);
                break;
            case 0x08: // music player: byte 17 key, byte 18 speaker/mode, byte 19 track, cycle or volume
                player(cmd[17] & 0xFF, cmd[18] & 0xFF, cmd[19] & 0xFF);
                break;
            case 0x12: // set level (mask 1), exp (mask 2), lamp (mask 4)
                int mask = cmd[10];
                level = (mask & 1) != 0 ? cmd[5] : level;
                exp = (mask & 2) != 0 ? (int) bigEndian(cmd, 6, 4) : exp;
                lamp = (mask & 4) != 0 ? cmd[22] & 0x0F : lamp;
                break;
            case 0x14: // level, exp and lamp
                r[5] = (byte) level;
                for (int i = 0; i < 4; i++) {
                    r[6 + i] = (byte) (exp >>> (24 - 8 * i));
                }
                r[22] = (byte) lamp;
                break;
            case 0x1A: // counters, three bytes each, low byte first
                littleEndian(r, 12, playMinutes);
                littleEndian(r, 15, touchTimes);
                littleEndian(r, 18, infraredTimes);
                break;
            case 0x1C: // clear the counters
                playMinutes = touchTimes = infraredTimes = 0;
                break;
            case 0x20: // write the robot id
                System.arraycopy(cmd, 5, robotId, 0, 18);
                break;
            case 0x24: // read the robot id
                System.arraycopy(robotId, 0, r, 5, 18);
                break;
            case 0x26: // read the chip id
                System.arraycopy(chipId, 0, r, 5, 18);
                break;
            default:
                break;
        }
        return r;
    }

    private void player(int key, int speaker, int value) {
        if (key == 0x02 || key == 0x04) {
            volume = Math.max(0, Math.min(15, volume + (key == 0x02 ? 1 : -1)));
        } else if (key == 0x08) {
            playing = !playing;
        } else if (key == 0x10 || key == 0x20) {
            track = Math.max(1, track + (key == 0x20 ? 1 : -1));
        }
        if (speaker == 0x04) {
            mode = 2;
            remote = true;
        } else if (speaker == 0x02) {
            mode = 1;
            speakerOn = true;
        } else if (speaker == 0x01) {
            speakerOn = false;
        }
        if (value >= 200) {
            volume = value - 200;
        } else if (value >= 100) {
            cycle = value;
        } else if (value > 0) {
            track = value;
        }
    }

    /** Sets the robot id from the server's decimal device id, as the app writes it. */
    public synchronized void setDid(String did) {
        Arrays.fill(robotId, (byte) 0xFF);
        for (int i = 17, end = did.length(); end > 0; i--, end -= 2) {
            robotId[i] = (byte) Integer.parseInt(did.substring(Math.max(0, end - 2), end));
        }
    }

    /** Sends a frame of the robot's own, e.g. an event frame(0x0B) with key or touch bits set. */
    public void push(byte[] frame) {
        BlockingQueue<byte[]> queue = outbox;
        if (queue != null) {
            queue.add(check(frame));
        }
    }

    /** A 25-byte frame F7 F7 00 00 code, the rest zero. */
    public static byte[] frame(int code) {
        byte[] f = new byte[FRAME];
        f[0] = f[1] = (byte) 0xF7;
        f[4] = (byte) code;
        return f;
    }

    /**
     * Talks to the app over a new link: reads command frames from fromApp and writes replies and
     * pushed frames to toApp, each on a thread of its own (a pipe needs its writer thread alive).
     */
    public void attach(InputStream fromApp, OutputStream toApp) {
        BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        outbox = queue;
        Thread reader = new Thread(() -> {
            DataInputStream in = new DataInputStream(fromApp);
            byte[] cmd = new byte[FRAME];
            try {
                while (true) {
                    in.readFully(cmd);
                    received.add(hex(cmd));
                    byte[] reply = answer(cmd.clone());
                    if (reply != null && !silent) {
                        queue.add(check(reply));
                    }
                }
            } catch (IOException closed) {
                queue.add(new byte[0]);
            }
        }, "btrobot-in");
        Thread writer = new Thread(() -> {
            try {
                for (byte[] f = queue.take(); f.length > 0; f = queue.take()) {
                    toApp.write(f);
                    toApp.flush();
                }
            } catch (IOException | InterruptedException closed) {
                // the link is gone
            }
        }, "btrobot-out");
        reader.setDaemon(true);
        writer.setDaemon(true);
        reader.start();
        writer.start();
    }

    /** How many command frames with this code the robot has received. */
    public int count(int code) {
        String tag = String.format("F7F70000%02X", code);
        int n = 0;
        for (String f : received) {
            n += f.startsWith(tag) ? 1 : 0;
        }
        return n;
    }

    private static byte[] check(byte[] f) {
        byte x = 0;
        for (int i = 0; i < FRAME - 1; i++) {
            x ^= f[i];
        }
        f[FRAME - 1] = x;
        return f;
    }

    private static byte[] filled(int value) {
        byte[] b = new byte[18];
        Arrays.fill(b, (byte) value);
        return b;
    }

    private static long bigEndian(byte[] b, int from, int n) {
        long v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | (b[from + i] & 0xFF);
        }
        return v;
    }

    private static void littleEndian(byte[] b, int from, int value) {
        for (int i = 0; i < 3; i++) {
            b[from + i] = (byte) (value >>> (8 * i));
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
