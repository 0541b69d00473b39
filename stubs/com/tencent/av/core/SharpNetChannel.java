// Stand-in for the QQ AV engine (video calls, which this app never opens): the channel that carries
// session commands. With no engine behind it, received commands are dropped (0).
package com.tencent.av.core;

public abstract class SharpNetChannel {

    public abstract int queryState();

    public abstract void sendVideoCMD(byte[] videoStartRtpPt, long isNeedPrivacyProtect);

    public abstract void sendMultiVideoCMD(byte[] msg, long from);

    public abstract void sendSharpCMD(byte[] msg, long from);

    public abstract void sendGroupVideoCMD(byte[] msg, long from);

    public byte receiveSharpAck(long selfUin, byte[] msg, Object extra) {
        return 0;
    }

    public byte receiveSharpMsg(long selfUin, byte[] msg, Object extra) {
        return 0;
    }
}
