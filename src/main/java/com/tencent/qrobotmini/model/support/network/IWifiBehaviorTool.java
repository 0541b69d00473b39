/*
 * Declares Wi-Fi actions and queries: turning the radio on or off, reading its state, scanning,
 * and reading the current connection's MAC, SSID and IP.
 */
package com.tencent.qrobotmini.model.support.network;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * 有关wifi的行为接口集
 * IWifiBehaviorTool
 */
public interface IWifiBehaviorTool {
    void executeOpenWifi();

    void executeCloseWifi();

    int checkCurrentWifiStatus();

    List<ScanResult> getCurrentWifiResult();

    String getWifiMacAddress();

    String getWifiSSID();

    int getWifiIpAddress();
}
