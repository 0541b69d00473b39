/*
 * Contract for choosing a Bluetooth or Wi-Fi setup entrance, with one click listener each.
 */
package com.tencent.qrobotmini.view.view;

import android.view.View;

public interface IDeviceVersionChooseView
{
    void setBluetoothEntranceClickListener(View.OnClickListener listener);

    void setWifiEntranceClickListener(View.OnClickListener listener);
}
