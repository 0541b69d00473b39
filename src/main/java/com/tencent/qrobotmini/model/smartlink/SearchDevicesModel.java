/*
 * Keeps a merged list of nearby devices up to date while the user is logged in. The constructor
 * creates a DevicesFinder with the internal merge listener and starts a WaitTaskManager loop whose
 * observer asks the finder to refresh NFC devices and then queues the next wait. The finder
 * reports NFC and server device arrays separately; the merge listener stores the latest of each,
 * combines them with server devices first and NFC devices de-duplicated by name, and hands the
 * result to the OnDeviceChangeListener. onDestroy must be called last to stop the loop and the
 * finder.
 */
package com.tencent.qrobotmini.model.smartlink;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.device.appsdk.DeviceInfo;
import com.tencent.qrobotmini.model.async.WaitTaskManager;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory;
import com.tencent.qrobotmini.model.support.smartlink.DevicesFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索设备的控制类（model）
 * 此类用于控制 DevicesFinder 以定时查询付近的设备
 */
public class SearchDevicesModel {

    private static final String TAG = "SearchDevicesModel";

    /**
     * 3000 (3 * 1000), the interval handed to the wait task manager between successive NFC
     * refreshes.
     */
    public static final int SEARCH_RETRY_INTERVAL = 3 * 1000;

    /** 用于定时查询付近设备的任务管理器 */
    private WaitTaskManager<Void> mWaitTaskManager;

    /** 查询设备 */
    private DevicesFinder mDevicesFinder;

    /** 设备变化回调（服务和NFC设备已经合并） */
    private OnDeviceChangeListener mOnDeviceChangeListener;

    /**
     * The login check runs first, so when it fails no finder or wait loop is created and the
     * caller gets a NotLoginedException.
     */
    public SearchDevicesModel(Context context) {
        // 外部必须登录才能使用
        if (!LoginFactory.isQQLogined()) {
            throw new NotLoginedException();
        }

        // 实例化查找设备对象
        mDevicesFinder = new DevicesFinder(context, mDevicesChangeListener);

        // 利用观察者模式实现定时任务——定时搜索设备
        mWaitTaskManager = new WaitTaskManager<Void>() {

        };
        // Interval and observer are set before the first sendMessage starts the loop.
        mWaitTaskManager.setIntervalTime(SEARCH_RETRY_INTERVAL);
        mWaitTaskManager.setOnWaitMessageObserver(mOnWaitMessageObserver);
        mWaitTaskManager.sendMessage(null);
    }

    /**
     * 最后调用，释放搜索时间任务，移除监听回调
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // The observer is detached before pending messages are cleared and the thread quits, so
        // no queued wait can refresh devices or re-post after teardown.
        if (mWaitTaskManager != null) {
            mWaitTaskManager.setOnWaitMessageObserver(null);
            mWaitTaskManager.clearAllMessage();
            mWaitTaskManager.release();
            mWaitTaskManager = null;
        }

        // With the listener cleared, any further finder callback still stores its array but skips
        // merging and notifying.
        mOnDeviceChangeListener = null;
        mDevicesFinder.onDestroy();
    }

    /**
     * 设置设备变化回调
     *
     * @param l 设备变化回调
     */
    public void setOnDeviceChangeListener(OnDeviceChangeListener l) {
        // Devices already found are not re-sent to a newly set listener; it gets a list on the
        // next NFC or server change.
        Log.d(TAG, "setOnDeviceChangeListener():" + l);
        mOnDeviceChangeListener = l;
    }

    /** 搜索设备时定时任务的回调 */
    private final WaitTaskManager.OnWaitMessageObserver<Void> mOnWaitMessageObserver = new WaitTaskManager.OnWaitMessageObserver<Void>() {

        // Runs each time a wait ends, so the NFC refresh happens once per interval for as long as
        // this observer stays attached.
        @Override
        public void onFinish(Void bean) {
            mDevicesFinder.refreshNfcDevices();
            // 重发消息，实现定时任务
            mWaitTaskManager.sendMessage(null);
        }
    };

    /** 合并 DevicesFinder 返回的NFC设备和Server上的设备 */
    private final DevicesFinder.OnDevicesChangeListener mDevicesChangeListener = new DevicesFinder.OnDevicesChangeListener() {

        // Latest array from each source, kept so either callback can rebuild the full list; null
        // until that source first reports.
        private DeviceInfo[] mNfcDevices;

        private DeviceInfo[] mServerDevices;

        // The same list instance is cleared, refilled and passed to the listener on every merge,
        // so a listener that keeps it sees it change on the next callback.
        private List<DeviceInfo> mMergedDeviceList = new ArrayList<DeviceInfo>();

        @Override
        public void onNfcDevicesChange(DeviceInfo[] nfcDevices) {
            mNfcDevices = nfcDevices;
            mergeDevicesAndNotify();
        }

        @Override
        public void onServerDevicesChange(DeviceInfo[] serverDevices) {
            // 从Server上搜索设备
            mServerDevices = serverDevices;
            mergeDevicesAndNotify();
        }

        // Example: server [A, B] and NFC [B, C] give [A, B, C]; with no server devices, NFC [C, C]
        // gives [C].
        private void mergeDevicesAndNotify() {
            // 通知内部合并server上的设备和nfc设备
            if (mOnDeviceChangeListener != null) {
             // 先清空数组内容
                mMergedDeviceList.clear();
                // 先加入服务器上的设备
                if (mServerDevices != null) {
                    mMergedDeviceList.addAll(Arrays.asList(mServerDevices));
                }
                if (mNfcDevices != null) {
                    addNfcInfoToDevices();
                }

                notifyDevicesChanges();
            }
        }

        private void notifyDevicesChanges() {
            StringBuffer log = new StringBuffer();
            log.append("device change size --- ");
            log.append("mServerDevices:").append((mServerDevices == null) ? 0 : mServerDevices.length).append(",");
            log.append("mNfcDevices:").append((mNfcDevices == null) ? 0 : mNfcDevices.length).append(",");
            log.append("count:").append((mMergedDeviceList != null) ? mMergedDeviceList.size() : 0);
            Log.d(TAG, log.toString());
            if (mOnDeviceChangeListener != null) {
                mOnDeviceChangeListener.onDeviceChange(mMergedDeviceList);
            }
        }

        // While the list is empty the NFC device is added without a name check; every later one is
        // compared by name against everything already added, including earlier NFC devices.
        private void addNfcInfoToDevices() {
            for (DeviceInfo nfcDeviceinfo : mNfcDevices) {
                if (mMergedDeviceList.size() > 0) {
                    // 如果NFC的设备没有出现在mergedDeviceList里面则添加上去
                    addNotRepeatNfcInfoToDevices(nfcDeviceinfo);
                } else {
                    mMergedDeviceList.add(nfcDeviceinfo);
                }
            }
        }

        // TextUtils.equals treats two null names as equal, so an NFC device with no name is
        // dropped when any listed device also has no name.
        private void addNotRepeatNfcInfoToDevices(DeviceInfo nfcDeviceInfo) {
            // 插入不重复的NFC的设备
            for (DeviceInfo deviceInfo : mMergedDeviceList) {
                if (TextUtils.equals(deviceInfo.name, nfcDeviceInfo.name)) {
                    return;
                }
            }
            mMergedDeviceList.add(nfcDeviceInfo);
        }
    };

    /**
     * 未登录时抛出的 RuntimeException
     */
    public static class NotLoginedException extends RuntimeException {

        private static final String MSG = "Please login first!!\n" +
                "See:\n" +
                "com.tencent.qrobotmini.model.bridge.login.LoginFactory.simpleLogin(Activity, OnSimpleLoginListener)";

        public NotLoginedException() {
            super(MSG);
        }
    }

    /** 设备变化回调 */
    public interface OnDeviceChangeListener {

        void onDeviceChange(List<DeviceInfo> deviceInfos);
    }
}
