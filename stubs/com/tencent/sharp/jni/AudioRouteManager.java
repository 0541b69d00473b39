// Stand-in for the QQ AV engine's audio routing (video calls, which this app never opens): the
// audio manager and mode it routes with, and the ringtone controller that reports to it.
package com.tencent.sharp.jni;

import android.media.AudioManager;

import java.util.HashMap;

public class AudioRouteManager {

    AudioManager audioManager;
    String activeMode;

    class RingtoneController {
        final AudioRouteManager outer = AudioRouteManager.this;
        int focusStreamType;
        String preRingMode;

        void postMessage(int what, HashMap data) {
        }

        void finishRing() {
        }
    }
}
