/*
 * Keeps the last battery level reported by the device. sendBatteryCommand serializes a battery
 * request and sends it through AbsXmppActionState. executeHandlerCommand later receives the
 * device_battery reply, stores the level and notifies each observer.
 */
package com.tencent.qrobotmini.model.bridge.remote;

import android.text.TextUtils;

import com.tencent.qrobotmini.model.bridge.remote.state.AbsXmppActionState;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;

import java.util.HashSet;
import java.util.Set;

class RemoteBatteryModel implements IRemoteBattery {
    private Set<OnSendBatteryObserver> mSendBatteryObservers = new HashSet<>();
    private int mBatteryProgress;


    public RemoteBatteryModel() {
    }

    @Override
    public void sendBatteryCommand() {
        // Only operation is set; value stays null in the bean.
        CommandReceiveBean<Object> bean = new CommandReceiveBean<>();
        bean.operation = AppCommand.APP_ACTION_BATTERY;
        String boss3Json = SimpleGsonTool.getJson(bean);
        AbsXmppActionState.getInstance().sendRemoteCommand(boss3Json);
    }

    @Override
    public int getBatteryProgress() {
        return mBatteryProgress;
    }

    @Override
    public void addOnSendBatteryObserver(OnSendBatteryObserver o) {
        if (mSendBatteryObservers != null && o != null) {
            mSendBatteryObservers.add(o);
        }
    }

    @Override
    public void removeSendBatteryObserver(OnSendBatteryObserver o) {
        if (mSendBatteryObservers != null && o != null) {
            mSendBatteryObservers.remove(o);
        }
    }

    @Override
    public boolean executeHandlerCommand(String operation, String valueJson) {
        boolean isValid = false;
        // The operation is claimed even when valueJson is empty, but then the stored level and the
        // observers are left unchanged.
        if (TextUtils.equals(operation, DeviceCommand.DEVICE_ACTION_BATTERY)) {
            isValid = true;
            if (!TextUtils.isEmpty(valueJson)) {
                // The text is parsed as a float and truncated toward zero, so "87.6" stores 87;
                // text that is not a number throws NumberFormatException to the caller.
                Float progress = Float.parseFloat(valueJson);
                mBatteryProgress = progress.intValue();
                if (mSendBatteryObservers != null) {// 通知观察者电量数据
                    // A HashSet holds the observers, so adding one twice has no effect and the
                    // order of notification is not defined.
                    for (OnSendBatteryObserver o : mSendBatteryObservers) {
                        o.onBattery(mBatteryProgress);
                    }
                }
            }
        }
        return isValid;
    }

    @Override
    public void clearBatteryValueToZero() {
        // Observers are not told about this reset.
        mBatteryProgress = 0;
    }
}
