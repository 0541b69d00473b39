/*
 * When the ring player completes, it logs the active and pre-ring modes if logging is on. It then
 * posts message 32783 to the controller with PARAM_ISHOSTSIDE set to true, and afterwards calls
 * finishRing.
 */
package com.tencent.sharp.jni;

import com.tencent.device.JNICallCenter.CallLogger;

import java.util.HashMap;

class RingPlayerListener implements RingPlayer.CompletionListener {
    final AudioRouteManager.RingtoneController controller;

    RingPlayerListener(AudioRouteManager.RingtoneController controller) {
        this.controller = controller;
    }

    @Override // com.tencent.sharp.jni.RingPlayer.CompletionListener
    public void onCompletion() {
        if (CallLogger.isLogEnabled()) {
            CallLogger.logWarn("TRAE", 2, "_ringPlayer onCompletion _activeMode:" + this.controller.outer.activeMode + " _preRingMode:" + this.controller.preRingMode);
        }
        HashMap data = new HashMap();
        data.put("PARAM_ISHOSTSIDE", Boolean.valueOf(true));
        this.controller.postMessage(32783, data);
        this.controller.finishRing();
    }
}
