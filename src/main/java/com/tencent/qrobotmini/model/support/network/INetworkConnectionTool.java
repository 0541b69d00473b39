/*
 * Declares yes-or-no checks for Wi-Fi, mobile and any network connection, and for the Wi-Fi
 * radio's state.
 */
package com.tencent.qrobotmini.model.support.network;

/**
 * 有关是否联网连接的判断接口集
 * INetworkConnectionTool
 */
public interface INetworkConnectionTool {

    boolean isWifiConnection();

    boolean isMobileNetworkConnect();

    boolean isNetworkAvailable();

    boolean isWifiEnabled();
}
