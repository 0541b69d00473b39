/*
 * Runs Wi-Fi provisioning for one device from a WifiView. attach registers a receiver for
 * voice-link and bind-flow notifications. prepare then stores the device identity and shows the
 * current SSID, and startConfig hands the SSID, password, phone IP address and key to the native
 * engine. The engine later asks by broadcast to start or stop playing the Wi-Fi details as audio,
 * and then reports the device's connection result to the view. release stops native provisioning
 * and audio playback and unregisters the receiver.
 */
package com.tencent.device.appsdk.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.device.JNICallCenter.CallLogger;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.appsdk.activites.WifiView;
import com.tencent.device.appsdk.util.AudioPlayer2;
import com.tencent.device.appsdk.util.WifiScanner;
import com.tencent.device.datadef.ProductInfo;

import java.io.UnsupportedEncodingException;

/**
 * Wifi设置的业务逻辑与数据校验<br>
 * 1. 收集用户提交的Wifi名称与密码，进行数据校验<br>
 * 2. 向底层发送用户录入的Wifi信息<br>
 * 3. 处理底层的配网过程回调<br>
 */
public class WifiSettingPresenter {
    /**
     * Kept after startConfig so that a later "start" notification can play them through
     * sendWifiInfo; startConfig must therefore run before such a notification.
     */
    String ssid;
    String password;

    private WifiView view;
    private AudioPlayer2 wifiHelper = new AudioPlayer2();
    /**
     * True from a completed startConfig until the first config result arrives; bind-flow
     * notifications outside that window are ignored.
     */
    private boolean configuring = false;
    /**
     * Set by prepare from the product's bind type; when true, startConfig first checks the volume
     * and the headset state.
     */
    private boolean bindTypeSupported = false;
    private WifiScanner wifiMatcher;
    private VoiceLinkReceiver receiver;

    private String serialNum = null;
    private int productType = 0;
    private int productId = 0;
    /**
     * The phone's Wi-Fi IP as an int, filled by loadWifiInfo and passed to both startWifiConfig
     * and playVoice.
     */
    private int ipAddress;
    private short key = 0x3142;
    private int timeout = 120;//配网超时时间

    private static String TAG = "WifiSettingPresenter";

    /**
     * 根据当前的网络状态，显示Wifi的SSID
     */
    void loadWifiInfo() {
        WifiManager mWifiMgr = (WifiManager) view.getContext().getSystemService(Context.WIFI_SERVICE);
        mWifiMgr.reassociate();
        WifiInfo info = mWifiMgr.getConnectionInfo();
        ipAddress = info.getIpAddress();

        String apname = info.getSSID();
        // The platform reports a UTF-8 SSID wrapped in double quotes, so "\"HomeNet\"" becomes
        // "HomeNet" here; an unquoted name is kept as is.
        if (apname != null && apname.startsWith("\"") && apname.endsWith("\"")) {
            apname = apname.substring(1, apname.length() - 1);
        }

        boolean supported = false;
        if (apname != null) {
            supported = wifiMatcher.hasMatchingAp(apname, info.getBSSID());//判断当前网络是否支持声波配网，如果支持显示当前的SSID让用户点击
        }
        // null is passed to the view when the name is missing or the scanner finds no matching
        // access point for this SSID and BSSID.
        view.showSsid(supported?apname:null);
    }


    /**
     * Plays the stored SSID and password bytes together with the IP address and key, then shows
     * the voice prompt.
     */
    private void sendWifiInfo(short[] header) {
        wifiHelper.playVoice(ssid.getBytes(), password.getBytes(), ipAddress, key);

        view.showVoicePrompt();
    }

    /**
     * Only bind types 8 and 9 count; a null ProductInfo counts as unsupported.
     */
    private boolean isSupportedBindType(ProductInfo pi) {
        return (pi != null &&
                (pi.bindType == 8 || pi.bindType == 9));
    }

    /**
     * Needs a prior attach, because it reads the view's context and the receiver registered there;
     * the view is cleared afterwards, so attach must run again before reuse.
     */
    public void release() {
        TencentIMEngine.stopSmartlink();
        if (wifiHelper != null) {
            wifiHelper.stopPlaying();
        }
        LocalBroadcastManager.getInstance(view.getContext()).unregisterReceiver(receiver);
        view = null;
    }

    public void attach(WifiView view) {
        this.view = view;
        this.wifiMatcher = new WifiScanner(view.getContext());
        // 注册广播接收器
        receiver = new VoiceLinkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("tds_onVoiceLinkNotify");
        filter.addAction("tds_onBindFlowNotify");
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(receiver, filter);


    }

    /**
     * 准备好配网用到的数据
     *
     * @param serialNum
     * @param productId
     * @param productType
     */
    public void prepare(String serialNum, int productId, int productType) {
        //save info
        this.serialNum = serialNum;
        this.productId = productId;
        this.productType = productType;

        // Needs attach first, since a supported type locks the volume stream on the view and
        // loadWifiInfo reads the view's context and the scanner that attach creates.
        bindTypeSupported = isSupportedBindType(TencentIMEngine.getProductInfo(this.productId));
        if (bindTypeSupported) {
            view.lockVolumeStream();
        }

        //加载当前网络的SSID
        loadWifiInfo();

    }

    /**
     * 当用户点击"开始配网"以后，启动配网
     *
     * @param ssid
     * @param password
     */
    public void startConfig(String ssid, String password) {
        if (CallLogger.isLogEnabled()) {
            CallLogger.logDebug(TAG, 2, "start sync wifi info to pid:" + productId + " sn:" + serialNum);
        }
        // Nothing is sent before prepare has stored a serial number, or when no SSID is given.
        if (this.serialNum == null || ssid == null) return;

        this.ssid = ssid;
        this.password = password;
        try {
            this.ssid = new String(ssid.getBytes(), "UTF-8");
            this.password = new String(password.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // For supported bind types, a zero volume or a plugged headset is reported to the view and
        // stops here, leaving configuring false so that no result is handled.
        if (bindTypeSupported) {
            int volume = wifiHelper.getVolume(view.getContext());
            if (volume == 0) {
                view.onVoicePlayEnd();
                return;
            }
            if (wifiHelper.isHeadsetPlugged(view.getContext())) {
                view.onVoicePlayStart();
                return;
            }
        }

        // Sends the serial number, SSID and password as byte arrays, with the fixed key and the
        // timeout of 120.
        TencentIMEngine.startWifiConfig(productId, serialNum.getBytes(), this.ssid.getBytes(), this.password.getBytes(), ipAddress, key, timeout);

        configuring = true;
        view.showSyncing();
    }

    public class VoiceLinkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {//响应底层SDK返回的消息通知
            if (intent.getAction().equalsIgnoreCase("tds_onVoiceLinkNotify")) {
                // 获得广播所带的数据
                Bundle b = intent.getExtras();
                String cmd = b.getString("cmd");
                // A missing command becomes empty, so neither comparison below matches.
                if (cmd == null) cmd = "";
                CallLogger.logDebug("DeviceBindFlow", 2, "receive voiceLink cmd: " + cmd);
                if (cmd.equalsIgnoreCase("start")) {//收到开始发送声波广播的消息通知
                    sendWifiInfo(null);
                } else if (cmd.equalsIgnoreCase("stop")) {//收到停止发送声波广播的消息通知
                    wifiHelper.stopPlaying();
                }
            } else if (intent.getAction().equalsIgnoreCase("tds_onBindFlowNotify")) {
                // Results that arrive while no configuration is running are dropped.
                if (!configuring) return;
                Bundle b = intent.getExtras();
                if (b != null) {
                    //设备的连接结果处理：设备成功连接上热点并报了socket地址
                    if (b.getString("cmd").equalsIgnoreCase("SD_DEVICE_BIND_FLOW_CONFIG")) {
                        // Cleared first, so a repeated config notification is ignored.
                        configuring = false;
                        // A missing result reads as 0; productType is replaced by the value in the
                        // notification, or by 0 if it is absent.
                        int result = b.getInt("result", 0);
                        productType = b.getInt("productType", 0);
                        view.onConnectResult(result);
                    }
                }
            }
        }
    }

}
