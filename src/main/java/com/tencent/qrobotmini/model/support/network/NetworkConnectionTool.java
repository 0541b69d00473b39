/*
 * Answers connectivity questions by asking Android's ConnectivityManager and WifiManager, both
 * reached through the application context that ApplicationContextManager supplies when the object
 * is built. Two checks look only at the type of the active network. One check scans every network
 * for a connected state, and one reads the Wi-Fi radio switch. Each call fetches the system
 * service again, so no network state is cached between calls.
 */
package com.tencent.qrobotmini.model.support.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;

/**
 * 有关是否联网连接的判断接口集实现
 * NetworkConnectionTool
 */
class NetworkConnectionTool implements INetworkConnectionTool {

    /**
     * Application context, fixed at construction; every system-service lookup in this class goes
     * through it.
     */
    private Context mContext;

    public NetworkConnectionTool(){
        mContext = ApplicationContextManager.getInstance().getApplicationContext();
    }

    @Override
    public boolean isWifiConnection() {
        //获取当前活动网络的NetworkInfo对象
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, for example in airplane mode, and that case yields
        // false.
        NetworkInfo wifiNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return wifiNetworkInfo != null && wifiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public boolean isMobileNetworkConnect() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return wifiNetworkInfo != null && wifiNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    @Override
    public boolean isNetworkAvailable() {
        // 得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // 去进行判断网络是否连接
        if (manager == null) {
            return false;
        }
        // Unlike the two type checks, this walks all networks, so a connected network that is not
        // the active one still counts as available.
        NetworkInfo[] info = manager.getAllNetworkInfo();
        if (info == null) {
            return false;
        }
        for (int i = 0; i < info.length; i++) {
            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isWifiEnabled() {
        WifiManager mgrWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // True when the Wi-Fi radio is switched on, as reported by WifiManager.
        return mgrWifi != null && mgrWifi.isWifiEnabled();
    }

    private Object getSystemService(String name) {
        return mContext.getSystemService(name);
    }
}
