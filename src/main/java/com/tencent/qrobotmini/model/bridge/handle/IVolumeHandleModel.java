/*
 * Volume contract with up, down, set and get commands, routed by setRemoteFlag. Readings are not
 * returned but reported to registered OnVolumeObserver instances as current and max.
 */
package com.tencent.qrobotmini.model.bridge.handle;

/**
 * Description:控制音量接口
 */
public interface IVolumeHandleModel {

    interface OnVolumeObserver {
        void onGetVolume(int current, int max);
    }

    void setOnVolumeObserver(OnVolumeObserver observer);

    void removeOnVolumeObserver(OnVolumeObserver observer);

    void executVolumeUp();

    void executVolumeDown();

    void executSetVolume(int volume);

    void executVolumeGet();

    void setRemoteFlag(boolean isRemote);

}
