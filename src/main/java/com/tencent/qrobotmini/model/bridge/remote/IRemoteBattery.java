/*
 * Battery model: sendBatteryCommand asks the device, and RemoteBatteryModel stores the level from
 * the reply and pushes it to each added observer.
 */
package com.tencent.qrobotmini.model.bridge.remote;

public interface IRemoteBattery extends IRemoteActionModel {

    int getBatteryProgress();

    void addOnSendBatteryObserver(OnSendBatteryObserver o);

    void removeSendBatteryObserver(OnSendBatteryObserver o);

    void sendBatteryCommand();

    // 电池值清零
    void clearBatteryValueToZero();

    interface OnSendBatteryObserver {
        void onBattery(int value);
    }
}
