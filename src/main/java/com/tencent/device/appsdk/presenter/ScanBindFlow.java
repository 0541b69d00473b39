/*
 * Drives the scan-then-bind step for one device and reports each outcome to an attached BindView.
 * attach registers a local broadcast receiver on the view's context and detach removes it. In
 * between, startScan saves the DeviceInfo and asks the native engine to scan. Each scan
 * notification then ends the flow with a result, asks the view for Wi-Fi setup, or starts binding
 * with the saved DeviceInfo, whose completion arrives as a later notification.
 */
package com.tencent.device.appsdk.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.appsdk.activites.BindView;
import com.tencent.device.datadef.DeviceInfo;

public class ScanBindFlow {

    /**
     * Created and registered by attach; detach unregisters it only while a view is still attached,
     * because it needs that view's context.
     */
    private BindFlowReceiver receiver;
    /**
     * Set by startScan and read when a scan result of 3 or 4 starts binding, so startScan must run
     * before such a notification arrives.
     */
    private DeviceInfo deviceInfo;

    private BindView bindView;

    public void detach() {
        if(receiver!=null && bindView!=null){
            LocalBroadcastManager.getInstance(bindView.getContext()).unregisterReceiver(receiver);
        }
        bindView = null;
    }

    public void attach(BindView activity) {
        this.bindView = activity;
        registerReceiver2();
    }

    private class BindFlowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {//响应底层SDK返回的消息通知
            if (intent.getAction() == "tds_onBindFlowNotify") {
                // 获得广播所带的数据Bundle
                Bundle b = intent.getExtras();
                if (b != null) {
                    int nResult = b.getInt("result", -1);
                    //bind device complete
                    if (b.getString("cmd").equalsIgnoreCase("SD_DEVICE_BIND_FLOW_BIND")) {
                        // The result code is forwarded with the fixed text "success", so the view
                        // has to judge the outcome from the code itself.
                        bindView.onBindResult(nResult, "success");
                    } else if (b.getString("cmd").equalsIgnoreCase("SD_DEVICE_BIND_FLOW_SCAN")) {
                        switch (nResult) {
                            case 1:
                                bindView.onNeedWifiSetup();
                                break;
                            case -5:
                                bindView.onBindResult(nResult, "lan device error");
                                break;
                            case 6://设备被其他用户绑定
                                bindView.onBindResult(nResult, "bind by other");
                                break;
                            // Codes 3 and 4 both move on to binding with the product id, serial
                            // number and product type saved by startScan, passing an empty string
                            // as the third argument; the view hears nothing until the bind
                            // notification comes back.
                            case 4:
                            case 3:
                                TencentIMEngine.startDeviceBind(deviceInfo.productId, deviceInfo.serialNum, "", deviceInfo.productType);
                                break;
                            // Any other code, for example 2, ends the flow as a generic error
                            // carrying that code.
                            default:
                                bindView.onBindResult(nResult, "error");
                                break;
                        }

                    }
                }


            }
        }
    }

    private void registerReceiver2() {
        if (bindView != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("tds_onBindFlowNotify");
            receiver = new BindFlowReceiver();
            LocalBroadcastManager.getInstance(bindView.getContext()).registerReceiver(receiver, filter);
        }
    }
    public void startScan(DeviceInfo deviceInfo, String token) {
        // Ignored while no view is attached, in which case the previously saved DeviceInfo is left
        // as it was.
        if (bindView != null) {
            this.deviceInfo = deviceInfo;
            TencentIMEngine.startDeviceScan(this.deviceInfo.productId, this.deviceInfo.serialNum, token);
        }
    }
}
