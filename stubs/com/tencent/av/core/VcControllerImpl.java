// Stand-in for the QQ AV engine (video calls, which this app never opens): the video session
// controller. There is no engine behind it, so no session ever connects and every call is a no-op.
package com.tencent.av.core;

import android.content.Context;

public class VcControllerImpl {

    public VcControllerImpl(Context context, VideoEventListener listener, SharpNetChannel channel, int screenWidth, int screenHeight) {
    }

    public void init(Context context, long selfUin, String a, String model, String appId, String appId2, String b,
            String deviceId, String deviceExtra, String osRelease, String osIncremental, String manufacturer,
            String hardware, int flag) {
    }

    public void request(long peerUin, int relationType, int mode, byte[] sig, byte[] extra) {
    }

    public void closeVideo(String peerUin, int reason) {
    }

    public void setApType(int apType) {
    }

    public void setVideoReceiver(boolean videoReceiver) {
    }

    public void sendAudioData(byte[] audioData, int size) {
    }

    public void SetAudioDataSink(boolean dstMode) {
    }

    public void SetAudioDataSendByDefault(boolean sendMode) {
    }

    public int getEncodeFrameFunctionPtrFunPtr() {
        return 0;
    }

    public void setProcessDecoderFrameFunctionptr(int ptr) {
    }
}
