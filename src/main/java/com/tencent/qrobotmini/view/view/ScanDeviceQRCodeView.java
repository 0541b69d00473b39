/*
 * Shows a screen with a single scan-QR-code button. It inflates view_wifi_connection into itself,
 * passes the button's clicks to the caller's listener, and shows errors as short toasts.
 */
package com.tencent.qrobotmini.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.qrobotmini.R;

/**
 * 扫描设备二维码view实现
 * <p>
 */
public class ScanDeviceQRCodeView extends LinearLayout implements IScanDeviceQRCodeView {

    private Button mScanQRCodeBtn;

    public ScanDeviceQRCodeView(Context context) {
        super(context);
        loadInitLayout();
    }

    public ScanDeviceQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitLayout();
    }

    public ScanDeviceQRCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitLayout();
    }

    private void loadInitLayout() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_wifi_connection, this);

        // Found once here. setScanQRCodeClickListener uses it without a null check, so the layout
        // must contain scan_qr_code_btn.
        mScanQRCodeBtn = (Button) findViewById(R.id.scan_qr_code_btn);
    }

    @Override
    public void setScanQRCodeClickListener(View.OnClickListener listener) {
        // There is no null check here, unlike the listener setters of the other views, so null
        // replaces any earlier listener.
        mScanQRCodeBtn.setOnClickListener(listener);
    }

    @Override
    public void showErrorMsg(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

}
