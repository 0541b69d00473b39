/*
 * Repeatedly sends Wi-Fi credentials to a device on the local network through
 * TencentIMEngine.startWifiConfig. startSend checks that Wi-Fi is connected and the arguments are
 * present, packs them with the phone's local IP into a WifiConfigInfo, marks it as current and
 * queues it on a WaitTaskManager. Each delivery to the observer sends once and queues the same
 * info again, so sending repeats at the configured interval until stopSending drops the manager or
 * a newer startSend replaces the current info.
 */
package com.tencent.qrobotmini.model.support.smartlink;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.qrobotmini.model.async.WaitTaskManager;

/**
 * Wifi信息发送到局域网中的设备
 */

public class WifiInfoSender {
    private Context mContext;
    private WaitTaskManager<WifiConfigInfo> mWaitTaskManager;
    /**
     * Volatile so the observer, which may run on another thread, sees the latest request written
     * by startSend.
     */
    private volatile WifiConfigInfo mCurrentInfo;

    /**
     * Fits in a short (largest value 32767), which is the type startWifiConfig receives here.
     */
    private static final short PORT = 12610;

    private static final String TAG = "WifiInfoSender";

    public static class WifiNotConnectedException extends Exception {
        private WifiNotConnectedException(String detailMessage) {
            super(detailMessage);
        }
    }

    private WaitTaskManager.OnWaitMessageObserver<WifiConfigInfo> mOnWaitMessageObserver = new WaitTaskManager.OnWaitMessageObserver<WifiConfigInfo>() {
        @Override
        public void onFinish(WifiConfigInfo info) {
            if (info == null) {
                Log.w(TAG, "info == null.");
            } else {
                send(info.pid, info.deviceSN, info.wifiSsid, info.wifiPassword, info.ip);
                // 重新入队，按间隔持续发送
                if (mWaitTaskManager != null && info == mCurrentInfo) {
                    mWaitTaskManager.sendMessage(info);
                }


            }
        }
    };

    public WifiInfoSender(Context context) {
        mContext = context;
        //初始化IM
        TencentIMEngine.initApp(mContext.getCacheDir().getAbsolutePath());
    }

    /**
     * 开始往Wifi局域网内发送Wifi信息
     *
     * @param pid
     * @param deviceSN     设备的唯一标识（序列号或者MAC）
     * @param wifiSsid     Wifi名
     * @param wifiPassword Wifi密码
     * @throws WifiNotConnectedException Wifi没有连接
     * @throws NullPointerException      传入参数为空
     */
    public void startSend(Context context, int pid, String deviceSN, String wifiSsid, String wifiPassword) throws WifiNotConnectedException, NullPointerException {

        if (!isWifiConnected(context)) {
            throw new WifiNotConnectedException("Please connect WiFi fist!!!");
        }

        // An empty deviceSN is rejected, while the Wi-Fi name and password are only rejected when
        // null, so an empty password is accepted.
        if (TextUtils.isEmpty(deviceSN)) {
            throw new NullPointerException("Param deviceSN Can NOT be empty!!!");
        }

        if (wifiSsid == null) {
            throw new NullPointerException("Param wifiSsid Can NOT be null!!!");
        }

        if (wifiPassword == null) {
            throw new NullPointerException("Param wifiPassword Can NOT be null!!!");
        }


        // The manager is created on first use and reused afterwards; clearing it drops queued
        // sends of the previous request.
        if (mWaitTaskManager == null) {
            mWaitTaskManager = new WaitTaskManager<WifiConfigInfo>() {
            };
            // Sets the interval that separates the repeated sends.
            mWaitTaskManager.setIntervalTime(1000);
            mWaitTaskManager.setOnWaitMessageObserver(mOnWaitMessageObserver);
        } else {
            mWaitTaskManager.clearAllMessage();
        }
        WifiConfigInfo info = new WifiConfigInfo();
        info.pid = pid;
        info.deviceSN = deviceSN;
        info.wifiSsid = wifiSsid;
        info.wifiPassword = wifiPassword;
        info.ip = getLocalIp(context);

        // Set before queuing so the observer's identity check recognises this info as current.
        mCurrentInfo = info;
        mWaitTaskManager.sendMessage(info);

    }

    /**
     * 停止往Wifi局域网内发送WiFi信息
     */
    public void stopSending() {
        if (mWaitTaskManager != null) {
            mWaitTaskManager.clearAllMessage();
            // Nulling the manager also stops an observer call already in progress from queuing
            // again.
            mWaitTaskManager = null;
        }
    }

    /**
     * 获取当前Wifi的名称
     *
     * @param context
     * @return 若返回null说明没有连接Wifi或者不能获取Wifi名
     */
    public String getSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        if (ssid == null) {
            Log.w(TAG, "SSID == null !!!!!!");
            ssid = null;
        } else {
            // The connected SSID may come wrapped in double quotes, for example "\"Home\"" becomes
            // "Home"; names without both quotes are returned as they are.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            Log.d(TAG, "Get SSID: " + ssid);
        }
        return ssid;
    }

    private void send(int pid, String deviceSN, String wifiSsid, String wifiPassword, int localIp) {
        // The strings are turned into bytes with the platform default charset.
        TencentIMEngine.startWifiConfig(pid, deviceSN.getBytes(), wifiSsid.getBytes(), wifiPassword.getBytes(), localIp, PORT, 120);
        // The password is masked in the log.
        String log = String.format("Send WiFi Info: deviceSN = %s, SSID = %s, WiFiPassword = %s, LocalIP = %s, Port = %s", deviceSN, wifiSsid, "******", convertIp(localIp), PORT);
        Log.v(TAG, log);
    }

    private int getLocalIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The address comes as a packed int; convertIp shows how its bytes map to dotted form.
        int ip = wifiInfo.getIpAddress();
        Log.d(TAG, String.format("Get Local IP: %s", convertIp(ip)));
        return ip;
    }

    private boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks only the Wi-Fi network, so another connection such as mobile data does not count
        // as connected.
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (!info.isConnected()) {
            Log.w(TAG, "WiFi NOT connected!!!!");
            return false;
        }
        return true;
    }


    private String convertIp(int localip) {
        StringBuilder sb = new StringBuilder();
        sb.append((localip & 0xff)).append(".");
        sb.append(((localip >> 8) & 0xff)).append(".");
        sb.append(((localip >> 16) & 0xff)).append(".");
        sb.append(((localip >> 24) & 0xff));
        return sb.toString();
    }

    /**
     * One send request; ip holds the packed local address from getLocalIp.
     */
    private class WifiConfigInfo {
        public int pid;
        public String deviceSN;
        public String wifiSsid;
        public String wifiPassword;
        public int ip;
    }
}
