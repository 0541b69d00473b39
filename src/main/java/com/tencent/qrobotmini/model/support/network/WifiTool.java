/*
 * Performs Wi-Fi actions and queries through one WifiManager, which the constructor takes from the
 * given context; each method delegates to it.
 */
package com.tencent.qrobotmini.model.support.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 有关wifi的工具
 * WifiTool
 */
class WifiTool implements IWifiTool {

    private Context mContext;
    private WifiManager mWifiManager;

    public WifiTool(Context context) {
        this.mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void executeOpenWifi() {
        // Checked first, so the enable request is only sent while the radio is off.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    @Override
    public void executeCloseWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    @Override
    public int checkCurrentWifiStatus() {
        // The value is one of the WifiManager.WIFI_STATE_* constants.
        return mWifiManager.getWifiState();
    }

    /**
     * getScanResults gives the latest completed scan, because startScan only begins a scan
     * asynchronously.
     */
    @Override
    public List<ScanResult> getCurrentWifiResult() {
        //開始掃描
        mWifiManager.startScan();
        //得到掃描結果
        return mWifiManager.getScanResults();
    }

    @Override
    public String getWifiMacAddress() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if(info == null){
            return "";
        }

        return info.getMacAddress();
    }

    @Override
    public String getWifiSSID() {
        // WifiInfo.getSSID wraps a UTF-8 network name in double quotes, so callers comparing names
        // must allow for them.
        return mWifiManager.getConnectionInfo().getSSID();
    }

    @Override
    public int getWifiIpAddress() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        return (wifiInfo == null) ? 0 : wifiInfo.getIpAddress();
    }
}
