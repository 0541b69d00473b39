package com.tencent.qrobotmini.start;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import btrobot.BtRobot;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * A paired device's RFCOMM socket (the app's SPP link) under Robolectric: its streams are joined to
 * the Bluetooth robot stand-in that {@link Servers#robot} placed at the device's address.
 */
@Implements(BluetoothDevice.class)
public class ShadowRobotDevice extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice device;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket link = Shadow.extract(socket);
        BtRobot robot = Servers.robotAt(device.getAddress());
        if (robot == null || !robot.on) {
            link.setConnectException(new IOException("no robot answers at " + device.getAddress()));
        } else {
            robot.attach(link.getOutputStreamSink(), link.getInputStreamFeeder());
        }
        return socket;
    }
}
