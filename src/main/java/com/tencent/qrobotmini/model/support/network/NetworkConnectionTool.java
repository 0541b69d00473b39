package com.tencent.qrobotmini.model.support.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;

/**
 * 有关是否联网连接的判断接口集实现
 * NetworkConnectionTool
 */
class NetworkConnectionTool implements INetworkConnectionTool {

    private Context mContext;

    /**
     * Takes the application-wide context, so callers need not pass one in.
     */
    public NetworkConnectionTool(){
        mContext = ApplicationContextManager.getInstance().getApplicationContext();
    }

    @Override
    public boolean isWifiConnection() {
        //获取当前活动网络的NetworkInfo对象
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, since getActiveNetworkInfo then returns null.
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
        // Looks at every known network, not only the active one. Any single CONNECTED entry is
        // enough. A null manager or list gives false.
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
        ConnectivityManager mgrConn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager mgrTel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // True when the active network is connected, or when the phone reports UMTS. WifiManager
        // is not consulted. The active network info is fetched twice, so the two reads may differ.
        return ((mgrConn.getActiveNetworkInfo() != null && mgrConn.getActiveNetworkInfo()
                .getState() == NetworkInfo.State.CONNECTED) || mgrTel.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS);
    }

    /**
     * Every lookup goes through the application context held in mContext.
     */
    private Object getSystemService(String name) {
        return mContext.getSystemService(name);
    }
}
