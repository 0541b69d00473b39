/*
 * Watches the device lists kept by the Tencent device SDK and forwards changes to one listener.
 * The constructor initialises the SDK and registers an internal list listener; on each change
 * event the current list is fetched again from the SDK and passed on. refreshNfcDevices lets the
 * caller ask for the cached NFC list on demand, and onDestroy must be called to drop the listener
 * and unregister from the SDK.
 */
package com.tencent.qrobotmini.model.support.smartlink;

import android.content.Context;
import android.util.Log;

import com.tencent.device.appsdk.DeviceInfo;
import com.tencent.device.appsdk.TDAppsdk;
import com.tencent.qrobotmini.model.async.PostTaskManager;

/**
 * 设备搜索工具类，主要用来查找同Wifi下设备
 */

public class DevicesFinder {
    private static final String TAG = "DevicesFinder";
    private OnDevicesChangeListener mOnDevicesChangeListener;

    public DevicesFinder(Context context, OnDevicesChangeListener onDevicesChangeListener) {
        mOnDevicesChangeListener = onDevicesChangeListener;

        //注册设备列表变化
        TDAppsdk.init(context);
        // mDeviceListListener is already set here although it is declared further down, because
        // field initializers run before the constructor body.
        TDAppsdk.registerDeviceListChange(mDeviceListListener);
    }

    public void onDestroy() {
        Log.w(TAG, "DevicesFinder onDestroy()");
        // Cleared first so any change event or posted refresh that is still pending finds null and
        // delivers nothing.
        mOnDevicesChangeListener = null;
        TDAppsdk.unRegisterDeviceListChange(mDeviceListListener);
    }

    public void refreshNfcDevices() {
        // The cached list is delivered from the task's foreground callback; the null check covers
        // an onDestroy that runs before the task does.
        PostTaskManager.doPostTask(new PostTaskManager() {
            @Override
            public void doOnForeground() {
                if (mOnDevicesChangeListener != null) {
                    mOnDevicesChangeListener.onNfcDevicesChange(getNfcDevicesFromCache());
                }
            }
        });
    }

    /**
     * Returns the SDK array as is, with no copy and no null handling.
     */
    public DeviceInfo[] getNfcDevicesFromCache() {
        return TDAppsdk.getNFCDeviceList();
    }

    public DeviceInfo[] getServerDevicesFromCache() {
        return TDAppsdk.getServerDeviceList();
    }

    private final TDAppsdk.IDeviceListListener mDeviceListListener = new TDAppsdk.IDeviceListListener() {
        @Override
        public void onNfcChange() {
            if (mOnDevicesChangeListener != null) {
                mOnDevicesChangeListener.onNfcDevicesChange(TDAppsdk.getNFCDeviceList());
            }

        }

        @Override
        public void onServerChange() {
            if (mOnDevicesChangeListener != null) {
                mOnDevicesChangeListener.onServerDevicesChange(TDAppsdk.getServerDeviceList());
            }
        }
    };

    /**
     * 局域网设备变化搜索监听
     */
    public interface OnDevicesChangeListener {
        /**
         * nfc的设备列表变化(找到的同Wifi下的设备列表)
         *
         * @param infoList
         */
        void onNfcDevicesChange(DeviceInfo[] infoList);

        /**
         * server的设备列表发生变化(已绑定到账号的设备是列表)
         *
         * @param infoList
         */
        void onServerDevicesChange(DeviceInfo[] infoList);
    }


}
