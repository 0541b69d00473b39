// Stand-in for the QQ AV engine's audio device (video calls, which this app never opens): the
// wait for voice-call preprocessing and the output route it follows.
package com.tencent.sharp.jni;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class AudioDeviceInterface {

    final ReentrantLock _prelock = new ReentrantLock();
    final Condition _precon = _prelock.newCondition();
    boolean _preDone;
    boolean usingJava = true;
    private String mOutput;

    void onOutputChanage(String output) {
        mOutput = output;
    }
}
