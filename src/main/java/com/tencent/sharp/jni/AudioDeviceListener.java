/*
 * Passes AudioSession events on to an AudioDeviceInterface. A connected-device result of type 0,
 * and a device-list update while usingJava is set, both forward a device name to onOutputChanage.
 * A preprocessing result, or a service state of false, sets _preDone and signals _precon while
 * holding _prelock, which wakes any thread waiting on that condition. The remaining callbacks are
 * empty.
 */
package com.tencent.sharp.jni;

import com.tencent.device.JNICallCenter.CallLogger;

class AudioDeviceListener implements AudioSession.AudioEventListener {
    final AudioDeviceInterface audioDevice;

    AudioDeviceListener(AudioDeviceInterface audioDevice) {
        this.audioDevice = audioDevice;
    }

    @Override // com.tencent.sharp.jni.AudioSession.AudioEventListener
    public void onModeUpdate(int type) {
    }

    @Override // com.tencent.sharp.jni.AudioSession.AudioEventListener
    public void onModeResult(int type, int sncCount) {
    }

    @Override // com.tencent.sharp.jni.AudioSession.AudioEventListener
    public void onConnectedDeviceResult(int type, String productClass) {
        // Results of any nonzero type are ignored.
        if (type == 0) {
            this.audioDevice.onOutputChanage(productClass);
        }
    }

    @Override // com.tencent.sharp.jni.AudioSession.AudioEventListener
    public void onConnectResult(int type, String path, boolean deviceClass) {
    }

    @Override // com.tencent.sharp.jni.AudioSession.AudioEventListener
    public void onSwitchableResult(int type, boolean same) {
    }

    @Override // com.tencent.sharp.jni.AudioSession.AudioEventListener
    public void onDeviceListResult(int type, String[] deviceClass, String path1, String path2, String uid) {
    }

    @Override // com.tencent.sharp.jni.AudioSession.AudioEventListener
    public void onSwitchEnd(String pluginName, long oldVolume) {
    }

    @Override // com.tencent.sharp.jni.AudioSession.AudioEventListener
    public void onSwitchStart(String path, String uid) {
    }

    @Override // com.tencent.sharp.jni.AudioSession.AudioEventListener
    public void onServiceStateUpdate(boolean flag) {
        // Only a false state wakes the waiters, so they are released when the service stops as
        // well as when preprocessing reports back.
        if (!flag) {
            try {
                this.audioDevice._prelock.lock();
                // _preDone is set while the lock is held, so a waiter that rechecks it after
                // waking sees true.
                this.audioDevice._preDone = true;
                if (CallLogger.isLogEnabled()) {
                    CallLogger.logError("TRAE", 2, "onVoicecallPreprocessRes signalAll");
                }
                this.audioDevice._precon.signalAll();
                this.audioDevice._prelock.unlock();
            } catch (Exception ignored) {
            }
        }
    }

    @Override // com.tencent.sharp.jni.AudioSession.AudioEventListener
    public void onDeviceListUpdate(String[] uids, String uid, String uid1, String uid2) {
        // The device name forwarded is the second argument, uid.
        if (this.audioDevice.usingJava) {
            this.audioDevice.onOutputChanage(uid);
        }
    }

    @Override // com.tencent.sharp.jni.AudioSession.AudioEventListener
    public void onVoicecallPreprocessResult(int type) {
        try {
            // Same lock, set and signal sequence as the false-state branch of
            // onServiceStateUpdate.
            this.audioDevice._prelock.lock();
            this.audioDevice._preDone = true;
            if (CallLogger.isLogEnabled()) {
                CallLogger.logError("TRAE", 2, "onVoicecallPreprocessRes signalAll");
            }
            this.audioDevice._precon.signalAll();
            this.audioDevice._prelock.unlock();
        } catch (Exception ignored) {
        }
    }

    @Override // com.tencent.sharp.jni.AudioSession.AudioEventListener
    public void onConnectingDeviceResult(int type, String path) {
    }

    @Override // com.tencent.sharp.jni.AudioSession.AudioEventListener
    public void onSwitchableUpdate(boolean obj) {
    }

    @Override // com.tencent.sharp.jni.AudioSession.AudioEventListener
    public void onRingResult(int type, String path) {
    }
}
