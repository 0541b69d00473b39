/*
 * Lets the user scan a device QR code and starts the network-join step with the values read from
 * it. A click on the scan button launches ScanQRCodeActivity for a result under REQUEST_CODE. The
 * returned "scan_qrcode" string must be non-empty and start with a fixed add-device URL prefix,
 * ignoring case. The serial number and PID are then cut out of it. Both go as extras to
 * JoinNetworkActivity, and this activity is handed to PreHomeActivityKiller. Each failed check
 * shows a message through the content view and leaves the user on this screen.
 */
package com.tencent.qrobotmini.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.view.view.IScanDeviceQRCodeView;

/**
 * 用于扫描小小Q二维码
 *
 */
public class DeviceQRCodeActivity extends Activity {
    private static final String TAG = "ScanQRCodeActivity";
    /**
     * 控件：头部栏
     */
    private IBaseTitleBarView mWifiConnectTabBar;
    /**
     * 控件：内容区域
     */
    private IScanDeviceQRCodeView mScanDeviceQRCodeView;
    /**
     * Tags the scan request so that onActivityResult can recognise its reply.
     */
    public static final int REQUEST_CODE = 8888;

    /**
     *
     * 事件监听
     *
     */
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private View.OnClickListener mScanQRCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(DeviceQRCodeActivity.this, ScanQRCodeActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    };

    /**
     *
     * 生命周期
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_connection);

        mWifiConnectTabBar = (IBaseTitleBarView) findViewById(R.id.wifi_connect_tabbar);
        mWifiConnectTabBar.setBackVisible(View.VISIBLE);
        mWifiConnectTabBar.setBackTextVisible(View.VISIBLE);
        mWifiConnectTabBar.setIconVisible(View.GONE);
        mWifiConnectTabBar.setCenterTitle("扫一扫");
        mWifiConnectTabBar.setBackClickListener(mBackClickListener);

        mScanDeviceQRCodeView = (IScanDeviceQRCodeView) findViewById(R.id.wifi_connect_view);
        mScanDeviceQRCodeView.setScanQRCodeClickListener(mScanQRCodeListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies to any other request code are ignored.
        switch (requestCode) {
            case REQUEST_CODE:
                handleUrl(data);
                break;
            default:
                break;
        }
    }

    private void handleUrl(Intent data) {

        // A null result intent becomes an empty string, so isUrlValid reports an empty scan
        // instead of the code throwing.
        String url = data == null ? "" : data.getStringExtra("scan_qrcode");
        if (!isUrlValid(url)) {
            return;
        }
        // 保留末尾空串，使序列号为空时交给 isSnValid 提示
        String strSN = (url.split("(?i)sn=", -1))[1];
        // The prefix check ignores case, so both splits use (?i) to match "PID=" or "Sn=" as well.
        // Example: a scan of the prefix followed by "ABC" gives "<digits>&sn=ABC" here and "ABC"
        // as the serial number.
        String strPID = url.split("(?i)pid=")[1];
        // Both values are checked before the substring below, so an empty value produces a message
        // instead of an exception.
        if (!isSnValid(strSN) || !isPidValid(strPID)) {
            return;
        }
        // The prefix puts "&sn=" right after the PID digits, so the first '&' marks the end of the
        // PID. Example: "<digits>&sn=ABC" becomes "<digits>".
        strPID = strPID.substring(0, strPID.indexOf("&"));
        Log.d(TAG, "qrcode sn:" + strSN + ",pid:" + strPID);

        Intent intent = new Intent(this, JoinNetworkActivity.class);
        intent.putExtra("EXTRA_DEVICE_SN", strSN);
        intent.putExtra("EXTRA_DEVICE_PID", strPID);
        startActivity(intent);
        // Registered with PreHomeActivityKiller instead of being finished here.
        PreHomeActivityKiller.addPendingKillActivity(this);
    }

    private boolean isPidValid(String strPID) {
        if (TextUtils.isEmpty(strPID)) {
            mScanDeviceQRCodeView.showErrorMsg("解析得到小小Q PID为空!!");
            return false;
        }
        return true;
    }

    private boolean isSnValid(String strSN) {
        if (TextUtils.isEmpty(strSN)) {
            mScanDeviceQRCodeView.showErrorMsg("解析得到小小Q序列号为空!!");
            return false;
        }
        return true;
    }

    /**
     * Checks emptiness first and the prefix second, so a null or empty scan gets its own message.
     * The prefix is compared against the lower-cased URL, which makes the check case-insensitive.
     */
    private boolean isUrlValid(String url) {
        if (TextUtils.isEmpty(url)) {
            mScanDeviceQRCodeView.showErrorMsg("二维码扫描结果为空!!");
            return false;
        } else if (!url.toLowerCase().startsWith("http://iot.qq.com/add?pid=1000000284&sn=")) {
            mScanDeviceQRCodeView.showErrorMsg("不是正确的小小Q二维码!!");
            return false;
        }
        return true;
    }

}
