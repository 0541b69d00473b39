package com.tencent.qrobotmini.model.support.context;

/**
 * 用于通知发生重启行为
 */
public interface IRestartCallback {

    // 切换网络环境
    void onChangeNetworkAction();
    // 切换版本
    void onChangeVersionAction();
    // 切换设备信息
    void onChangeDeviceAction();

}
