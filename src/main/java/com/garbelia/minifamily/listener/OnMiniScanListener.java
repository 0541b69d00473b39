/*
 * Callback for scanning: status codes, found Bluetooth devices, and scan completion.
 */
package com.garbelia.minifamily.listener;

import android.bluetooth.BluetoothDevice;

public interface OnMiniScanListener {
	public void OnScanNotify(int nCode);
	public void OnScanComplete();
	public void OnScanGetItem(BluetoothDevice device);
}
