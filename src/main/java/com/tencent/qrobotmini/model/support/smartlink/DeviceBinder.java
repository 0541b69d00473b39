/*
 * Drives binding and unbinding of a device through the Tencent device SDK and reports the outcome
 * to caller-supplied listeners. Binding is a chain of broadcasts: bind starts a device scan, the
 * SDK posts "tds_onBindFlowNotify" local broadcasts, and the inner receiver starts the real bind
 * once a scan result of 3 or 4 arrives, then reports the bind result. Unbinding goes through
 * TDAppsdk.unBindDevice with a callback. The receiver is registered only in the constructor, and
 * finish unregisters it, drops every listener and the context and calls TDAppsdk.destory, so once
 * an operation ends the instance no longer receives flow broadcasts.
 */
package com.tencent.qrobotmini.model.support.smartlink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.appsdk.DeviceInfo;
import com.tencent.device.appsdk.TDAppsdk;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备绑定和解绑用的工具类
 */

public class DeviceBinder {

    /**
     * 未知错误
     */
    public static final String ERROR_DETAIL_UNKNOWN = "未知错误";

    /**
     * Same value as the default result read from a flow broadcast that carries no "result" extra.
     */
    public static final int BIND_ERROR_CODE_UNKNOW = -999;

    /**
     * 设备已经绑定过
     */
    public static final int BIND_ERROR_CODE_ALREADY_BINDED = -997;

    /**
     * Reported when TDAppsdk.unBindDevice returns false, meaning no callback will follow.
     */
    public static final int UNBIND_ERROR_CODE_UNKNOW = -998;

    /**
     * 设备已经解绑过
     */
    public static final int UNBIND_ERROR_CODE_ALREADY_UNBINDED = -996;

    private static final String TAG = "DeviceBinder";
    /**
     * Created and registered in the constructor; null after finish, which makes a second finish
     * skip unregistering.
     */
    private OperationResultReceiver mOperationResultReceiver;
    private OnWifiConfigListener mOnWifiConfigListener;
    private OnBindResultListener mOnBindResultListener;
    private OnUnbindResultListener mUnbindResultListener;
    private Context mContext;
    /**
     * The device given to the last accepted bind call; the receiver reads it to start the bind
     * after the scan and to look up the bound record.
     */
    private DeviceInfo mBindingDevice;

    /**
     * Completion of an asynchronous unbind: result 0 means success, any other value is passed to
     * the listener as the error code; finish runs in both cases.
     */
    private TDAppsdk.IUnBindCallback mUnBindCallback = new TDAppsdk.IUnBindCallback() {
        @Override
        public void onComplete(long din, int result) {
            if (result == 0) {
                if (mUnbindResultListener != null) {
                    mUnbindResultListener.onUnbindSuccess();
                }
            } else {
                if (mUnbindResultListener != null) {
                    mUnbindResultListener.onUnbindFail(result, ERROR_DETAIL_UNKNOWN);
                }

            }
            finish();
        }
    };

    /**
     * The receiver is registered here, before bind or unbind, so no flow broadcast is missed.
     */
    public DeviceBinder(Context context) {
        this.mContext = context;
        registerDeviceOperationResultReceiver();
    }

    private void registerDeviceOperationResultReceiver() {
        if (mOperationResultReceiver == null) {
            mOperationResultReceiver = new OperationResultReceiver();

            IntentFilter intentFilter = new IntentFilter();
            // The only action the receiver listens for; onReceive checks it again before reading
            // extras.
            intentFilter.addAction("tds_onBindFlowNotify");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mOperationResultReceiver, intentFilter);
        }
    }

    /**
     * 绑定设备
     */
    public void bind(DeviceInfo device, OnBindResultListener onBindResultListener) {
        //判断是否已经是绑定状态：
        if (device.status == 1) {
            // Stored before starting the scan because the receiver needs this device when the scan
            // broadcast arrives.
            mBindingDevice = device;
            mOnBindResultListener = onBindResultListener;
            // Only starts the scan; the result arrives later as a "SD_DEVICE_BIND_FLOW_SCAN"
            // broadcast.
            TencentIMEngine.startDeviceScan(mBindingDevice.productId, device.serialNum, "");
        } else {
            String warningWords = "设备已经绑定过!!!";
            // Called without a null check, so callers must pass a listener; finish then tears the
            // instance down immediately.
            onBindResultListener.onBindFail(BIND_ERROR_CODE_ALREADY_BINDED, warningWords);
            finish();
            Log.w(TAG, warningWords);
        }

    }


    /**
     * 解除绑定
     *
     * @param device
     */
    public void unbind(DeviceInfo device, @Nullable OnUnbindResultListener onUnbindResultListener) {
        // The listener is stored before the status check so both the synchronous failures below
        // and the later callback reach it; it may be null.
        mUnbindResultListener = onUnbindResultListener;
        //判断是否已经是解绑状态：
        if (device.status == 3) {
            // A true result only means the request was accepted; the outcome comes through
            // mUnBindCallback.
            boolean result = TDAppsdk.unBindDevice(device, mUnBindCallback);
            if (!result) {
                if (mUnbindResultListener != null) {
                    mUnbindResultListener.onUnbindFail(UNBIND_ERROR_CODE_UNKNOW, ERROR_DETAIL_UNKNOWN);
                }
                finish();
            }

        } else {
            String warningWords = "设备已经是解绑状态!!!";
            if (mUnbindResultListener != null) {
                mUnbindResultListener.onUnbindFail(UNBIND_ERROR_CODE_ALREADY_UNBINDED, warningWords);
            }

            finish();
            Log.w(TAG, warningWords);
        }

    }


    /**
     * Ends an operation: unregisters the receiver, clears all listeners and the context, and shuts
     * the SDK down; the receiver is not registered again afterwards.
     */
    private void finish() {
        if (mOperationResultReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mOperationResultReceiver);
            mOperationResultReceiver = null;
        }
        mOnWifiConfigListener = null;
        mOnBindResultListener = null;
        mUnbindResultListener = null;
        mContext = null;
        TDAppsdk.destory();
    }

    /**
     * Set before the Wi-Fi configuration step; configuration results do not call finish, so this
     * listener stays until a bind or unbind ends.
     */
    public void setOnWifiConfigListener(OnWifiConfigListener listener) {
        mOnWifiConfigListener = listener;
    }

    /**
     * 广播接收器，主要用来接收来自SDK的指令状态信息
     */
    public class OperationResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "bind receive action:" + action);
            if (TextUtils.equals(action, "tds_onBindFlowNotify")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // A missing result defaults to -999, which is non-zero and so takes the
                    // failure branch in configWifiCmd and bindDeviceCmd.
                    int result = bundle.getInt("result", -999);
                    // Commands other than the three compared below are logged and ignored.
                    String cmd = bundle.getString("cmd");
                    Log.d(TAG, "bind receive cmd:" + cmd + ",result:" + result);
                    if (TextUtils.equals(cmd, "SD_DEVICE_BIND_FLOW_CONFIG")) {
                        configWifiCmd(result);
                    } else if (TextUtils.equals(cmd, "SD_DEVICE_BIND_FLOW_BIND")) {
                        bindDeviceCmd(result);
                    } else if (TextUtils.equals(cmd, "SD_DEVICE_BIND_FLOW_SCAN")) {
                        seanBindCmd(result);
                    }
                }
            }
        }

        private void configWifiCmd(int result) {
            if (result == 0) {
                Log.d(TAG, "config wifi success.");
                if (mOnWifiConfigListener != null) {
                    // The SDK array is copied into a new list, and a null array yields an empty
                    // list instead of null.
                    List<DeviceInfo> listDevices = new CopyOnWriteArrayList<>();
                    DeviceInfo[] devices = TDAppsdk.getNFCDeviceList();
                    if (devices != null) {
                        listDevices.addAll(Arrays.asList(devices));
                    }

                    mOnWifiConfigListener.onConfigSuccess(listDevices);
                } else {
                    Log.d(TAG, "mOnWifiConfigListener == null.");
                }

            } else {
                Log.d(TAG, "config wifi fail.");
                if (mOnWifiConfigListener != null) {
                    mOnWifiConfigListener.onConfigFail(result, DeviceBinder.ERROR_DETAIL_UNKNOWN);
                } else {
                    Log.d(TAG, "mOnWifiConfigListener == null.");
                }

            }
        }

        private void bindDeviceCmd(int result) {
            if (result == 0) {
                // 绑定成功
                if (mBindingDevice != null) {
                    // On success the device is looked up again by serial number and product id, so
                    // the listener gets the SDK's current record rather than the one passed to
                    // bind.
                    DeviceInfo bindedDevice = TDAppsdk.getDeviceInfoBySerialNum(mBindingDevice.serialNum, mBindingDevice.productId);
                    if (mOnBindResultListener != null) {
                        mOnBindResultListener.onBindSuccess(bindedDevice);
                    } else {
                        Log.d(TAG, "mOnBindResultListener == null.");
                    }
                } else {
                    Log.d(TAG, "mBindingDevice == null.");
                }
                finish();
            } else {
                if (mOnBindResultListener != null) {
                    mOnBindResultListener.onBindFail(result, DeviceBinder.ERROR_DETAIL_UNKNOWN);
                    finish();
                } else {
                    Log.d(TAG, "mOnBindResultListener == null.");
                }


            }
        }

        private void seanBindCmd(int result) {
            // Scan results 3 and 4 both lead to the bind call; every other scan result is ignored
            // and the flow waits for further broadcasts.
            switch (result) {
                case 3:
                case 4:
                    // 扫描到设备后开始绑定
                    if (mBindingDevice != null) {
                        // Its result arrives later as a "SD_DEVICE_BIND_FLOW_BIND" broadcast
                        // handled by bindDeviceCmd.
                        TencentIMEngine.startDeviceBind(mBindingDevice.productId, mBindingDevice.serialNum, "", mBindingDevice.productType);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设备Wifi配置监听
     */
    public interface OnWifiConfigListener {

        /**
         * 配置成功
         */
        void onConfigSuccess(List<DeviceInfo> deviceInfos);

        /**
         * 配置失败
         *
         * @param errorCode
         * @param errorDetail
         */
        void onConfigFail(int errorCode, String errorDetail);
    }

    /**
     * 设备绑定结果监听
     */
    public interface OnBindResultListener {
        /**
         * 返回绑定成功的设备信息
         *
         * @param deviceInfo
         */
        void onBindSuccess(DeviceInfo deviceInfo);

        /**
         * 绑定失败
         *
         * @param errorCode
         * @param errorDetail
         */
        void onBindFail(int errorCode, String errorDetail);
    }

    /**
     * 解绑结果监听
     */
    public interface OnUnbindResultListener {
        /**
         * 成功
         */
        void onUnbindSuccess();

        /**
         * 失败
         *
         * @param errCode
         * @param errMsg
         */
        void onUnbindFail(int errCode, String errMsg);
    }
}
