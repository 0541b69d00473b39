/*
 * Declares the same Wi-Fi operations as IWifiBehaviorTool: radio on or off, state, scan results,
 * and the current connection's MAC, SSID and IP.
 */
package com.tencent.qrobotmini.model.support.network;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * IWifiTool
 */
public interface IWifiTool {
    void executeOpenWifi();

    void executeCloseWifi();

    int checkCurrentWifiStatus();

    List<ScanResult> getCurrentWifiResult();

    String getWifiMacAddress();

    String getWifiSSID();

    int getWifiIpAddress();
}
