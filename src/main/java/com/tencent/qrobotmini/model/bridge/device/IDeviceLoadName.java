package com.tencent.qrobotmini.model.bridge.device;

/**
 * 设备加载名称接口
 *
 */
public interface IDeviceLoadName {

    /**
     * 加载设备的名称
     * @param observer 获取的名称
     */
    void loadDeviceName(LoadDeviceNameObserver observer);

    /** 加载设备名称回调观察者 */
    public interface LoadDeviceNameObserver {
        /**
         * 当加载成功后会调用该函数
         * @param deviceName 设备名
         */
        void onLoadFinish(String deviceName);

        /**
         * 当加载设备名称时，发生异常情况会调用该函数
         * @param ex 异常对象
         */
        void onLoadFail(Exception ex);
    }
}
