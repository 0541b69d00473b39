// Stand-in for the QQ AV engine (video calls, which this app never opens): the events a video
// session reports.
package com.tencent.av.core;

public interface VideoEventListener {

    void onPeerEvent(String uin);

    void onPeerMessage(int sdkType, String fromAccount, String account, byte[] userData, boolean isFromSelf, String pcsz_peer_id, int msgType, int msgSeq);

    void onFirstVideoFrame(String uin);

    void onPeerResult(String fromUin, int result);

    void onCloseVideo(String fromUin, int reason, long extraParam);

    void onSessionConnected(String uin);

    void onPeerReady(String uin);

    void onPeerUpdate(String uin);

    void onPeerNotify(String uin);

    void onPeerIdle(String uin);

    void onSessionClose(String uin);

    void onSessionAbort(String uin);

    void onSessionTerminate(String uin);

    void onPeerPause(String uin);

    void onPeerResume(String uin);

    void onPeerSwitch(String uin);

    void onPeerRestore(String uin);

    void onStateChanged(int state);

    void onVideoResolution(String uin, long sdkType, int nVideoResolution);

    void onRequestResult(int result, long videoFps);

    void onMediaEvent(int type, int value);

    void onPeerError(String uin, int errorId);

    void onPeerWarning(String uin, int errorId);

    void onOperationResult(boolean result);

    void onSwitchResult(boolean result);

    void onBitRateChanged(long videoBitRate, long codecResultant);

    void onRawData(byte[] openGLAarry);

    void onPeerPacket(String uin, byte[] arrayList, long videoBitRate);

    void onPeerBuffer(String uin, byte[] arrayList, long videoBitRate);

    void onPeerVideoType(String peerId, int videoType);

    void onSessionInfo(String peerId, int audioType, long videoType, byte[] videoCodecType);

    void onMediaInfo(String peerId, int audioType, long videoType, byte[] videoCodecType);

    void onError(int errorCode, String errorChannel);

    void onPeerStatus(String uin, boolean enabled);

    void onNetworkInfo(String fromUin, byte[] receivePacket, long charsetType);

    void onStatusReport(String fromUin, byte[] buffer, int curBps, int targetBps, int minBitrate, int lastBufferSize, int startIndex);
}
