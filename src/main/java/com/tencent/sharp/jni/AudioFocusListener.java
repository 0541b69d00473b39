/*
 * Listens for audio focus changes and, when CallLogger logging is on, logs the focus code with the
 * controller's focus stream type, the AudioManager's current mode and the active mode. It changes
 * no state.
 */
package com.tencent.sharp.jni;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.os.Build;

import com.tencent.device.JNICallCenter.CallLogger;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final AudioRouteManager.RingtoneController controller;

    AudioFocusListener(AudioRouteManager.RingtoneController controller) {
        this.controller = controller;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void onAudioFocusChange(int focusChange) {
        if (CallLogger.isLogEnabled()) {
            CallLogger.logWarn("TRAE", 2, "focusChange:" + focusChange + " _focusSteamType:" + this.controller.focusStreamType + " currMode:" + this.controller.outer.audioManager.getMode() + " _activeMode:" + this.controller.outer.activeMode);
        }
    }
}
