/*
 * Offers one button for a Wi-Fi entrance and one for a Bluetooth entrance, and passes each click
 * to the listener set for it. Every constructor inflates the same layout and finds both buttons,
 * so both exist before either setter can run.
 */
package com.tencent.qrobotmini.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.R;

public class DeviceVersionChooseView extends LinearLayout implements IDeviceVersionChooseView {

    private Button mWifiEntranceBtn;

    private Button mBluetoothEntranceBtn;

    public DeviceVersionChooseView(Context context) {
        super(context);
        loadInitLayout();
    }

    public DeviceVersionChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitLayout();
    }

    public DeviceVersionChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadInitLayout();
    }

    /**
     * Shared by all three constructors, so the buttons are found the same way however the view is
     * created.
     */
    private void loadInitLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_device_version_choose_layout, this);
        mWifiEntranceBtn = (Button) findViewById(R.id.wifi_entrance_btn);
        mBluetoothEntranceBtn = (Button) findViewById(R.id.bluetooth_entrance_btn);
    }

    @Override
    public void setBluetoothEntranceClickListener(View.OnClickListener listener) {
        // Each setter hands the listener straight to its button, so a later call replaces an
        // earlier one.
        mBluetoothEntranceBtn.setOnClickListener(listener);
    }

    @Override
    public void setWifiEntranceClickListener(View.OnClickListener listener) {
        mWifiEntranceBtn.setOnClickListener(listener);
    }
}
