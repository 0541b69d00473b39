/*
 * Volume contract: step, set or query the device volume, with results reported to
 * OnRemoteVolumeObserver.
 */
package com.tencent.qrobotmini.model.bridge.remote;

public interface IRemoteVolumeModel extends IRemoteActionModel {

    void executVolumeUp();

    void executVolumeDown();

    void executSetVolume(int volume);

    void executVolumeGet();

    void setOnRemoteVolumeObserver(OnRemoteVolumeObserver observer);

    void removeOnRemoteVolumeObserver(OnRemoteVolumeObserver observer);

    void executeRemoteHeartbeatPackage();

    interface OnRemoteVolumeObserver {
        /**
         * Delivers the current value together with the maximum, so a caller can place it on a
         * scale.
         */
        void onGetVolume(int currentVolume, int maxVolume);
    }
}
