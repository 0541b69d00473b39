package com.tencent.qrobotmini.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import appserver.AppServer;
import appserver.WifiPlay;
import btrobot.BtRobot;
import com.tencent.miniqqmusic.basic.audio.QQPlayerService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothHeadset;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import wifirobot.WifiRobot;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts what the program reaches outside itself, on this machine, and points the app's settings at
 * it before the launch: the app's HTTP server replacement and the XMPP server, whose host, port and
 * domain go into the stored login settings ("eim_login_set") that the XMPP client reads; and the
 * robot stand-ins, the Wi-Fi one in its XMPP room and the Bluetooth one behind Robolectric's
 * Bluetooth shadows.
 */
public final class Servers {

    /** The robot's name and address as the phone's Bluetooth shows them. */
    public static final String ROBOT_NAME = "Q-Robot", ROBOT_ADDRESS = "00:1A:7D:DA:71:13";

    private static final Map<String, BtRobot> ROBOTS = new ConcurrentHashMap<>();

    private static boolean hostReady;

    private Servers() {
    }

    public static AppServer start() {
        if (!hostReady) {
            hostReady = true;
            Application app = RuntimeEnvironment.getApplication();
            // Robolectric's media player decodes nothing: every source plays as long as the audio
            // server's files (a test may set its own length afterwards)
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(WifiPlay.AUDIO_SECONDS * 1000, 0));
            // Robolectric binds no service by itself: the music SDK's player answers bindService
            Intent bind = new Intent(app, QQPlayerService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                    Robolectric.buildService(QQPlayerService.class, bind).create().get().onBind(bind));
        }
        XmppServer xmpp = XmppServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("eim_login_set", Context.MODE_PRIVATE).edit()
                .putString("xmpp_host", xmpp.host)
                .putInt("xmpp_port", xmpp.port)
                .putString("xmpp_service_name", XmppServer.DOMAIN)
                .commit();
        AppServer server = AppServer.start();
        System.setProperty("qrmini.status.url", server.url(AppServer.CHAT) + "/status");
        return server;
    }

    /** Starts the Wi-Fi robot stand-in with this serial number in its room on the XMPP server. */
    public static WifiRobot robot(String sn) {
        XmppServer xmpp = XmppServer.start();
        // a loaded machine may let a stream close before the robot logs in: it starts again, as a robot would
        for (int tries = 1; ; tries++) {
            try {
                return new WifiRobot(xmpp.host, xmpp.port, XmppServer.DOMAIN, sn).start();
            } catch (Exception e) {
                if (tries == 3) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** A robot stand-in paired with the phone and connected for sound (A2DP, headset), as ROBOT_NAME at ROBOT_ADDRESS. */
    public static BtRobot robot() {
        return robot(ROBOT_NAME, ROBOT_ADDRESS);
    }

    /**
     * Turns Bluetooth on and makes a bonded device with the given name at the address, connected
     * through the A2DP and headset profiles; its RFCOMM socket's streams are the returned robot's
     * (see ShadowRobotDevice).
     */
    public static BtRobot robot(String name, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        ((ShadowBluetoothA2dp) Shadow.extract(a2dp)).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        ((ShadowBluetoothHeadset) Shadow.extract(headset)).addConnectedDevice(device);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        BtRobot robot = new BtRobot();
        ROBOTS.put(address, robot);
        return robot;
    }

    /**
     * Lets the main thread and the robot's link (which run on real threads and clocks) go on for at
     * most the given time until the condition holds; returns whether it does.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    /** The robot stand-in at a Bluetooth address, or null. */
    public static BtRobot robotAt(String address) {
        return ROBOTS.get(address);
    }
}
