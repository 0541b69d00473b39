// Stand-in for the QQ AV engine's ringtone player (video calls, which this app never opens).
package com.tencent.sharp.jni;

public class RingPlayer {

    public interface CompletionListener {
        void onCompletion();
    }
}
