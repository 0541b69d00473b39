/*
 * Carries out Wi-Fi actions and queries through one WifiManager, which the constructor fetches
 * from the given context and every method reuses.
 */
package com.tencent.qrobotmini.model.support.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 有关wifi的行为接口集的实现
 * WifiBehaviorTool
 */
class WifiBehaviorTool implements IWifiBehaviorTool {

    private Context mContext;
    private WifiManager mWifiManager;

    public WifiBehaviorTool(Context context) {
        this.mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void executeOpenWifi() {
        // Skips the request when the radio is already on; closing Wi-Fi mirrors this check.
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
        // Returns one of the WifiManager.WIFI_STATE_* constants, such as WIFI_STATE_ENABLED.
        return mWifiManager.getWifiState();
    }

    /**
     * startScan only begins an asynchronous scan, so the returned list holds the results of the
     * latest finished scan, which may come from before this call.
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
            // An empty string stands for no connection info.
            return "";
        }

        return info.getMacAddress();
    }

    @Override
    public String getWifiSSID() {
        return mWifiManager.getConnectionInfo().getSSID();
    }

    @Override
    public int getWifiIpAddress() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        return (wifiInfo == null) ? 0 : wifiInfo.getIpAddress();
    }
}
