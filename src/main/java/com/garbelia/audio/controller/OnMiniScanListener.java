/*
 * Declares two callbacks: one receives a BluetoothDevice, the other takes no arguments.
 */
package com.garbelia.audio.controller;

import android.bluetooth.BluetoothDevice;

public interface OnMiniScanListener {
     void OnScanGetItem(BluetoothDevice device);
     void OnScanComplete();
}
