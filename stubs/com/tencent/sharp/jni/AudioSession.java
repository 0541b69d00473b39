// Stand-in for the QQ AV engine's audio session (video calls, which this app never opens): the
// events it reports.
package com.tencent.sharp.jni;

public class AudioSession {

    public interface AudioEventListener {
        void onModeUpdate(int type);

        void onModeResult(int type, int sncCount);

        void onConnectedDeviceResult(int type, String productClass);

        void onConnectResult(int type, String path, boolean deviceClass);

        void onSwitchableResult(int type, boolean same);

        void onDeviceListResult(int type, String[] deviceClass, String path1, String path2, String uid);

        void onSwitchEnd(String pluginName, long oldVolume);

        void onSwitchStart(String path, String uid);

        void onServiceStateUpdate(boolean flag);

        void onDeviceListUpdate(String[] uids, String uid, String uid1, String uid2);

        void onVoicecallPreprocessResult(int type);

        void onConnectingDeviceResult(int type, String path);

        void onSwitchableUpdate(boolean obj);

        void onRingResult(int type, String path);
    }
}
