// Stand-in for the Tencent IoT device SDK: a message from or to a device, as broadcast by the
// engine's callbacks.
package com.tencent.device.datadef;

import java.io.Serializable;
import java.util.Arrays;

public class MsgPack implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public long uin;
    public String content;
    public byte[] data;
    public long timestamp;
    public boolean result;

    public void initReceivedMsg(int type, long uin, String content) {
        this.type = type;
        this.uin = uin;
        this.content = content;
    }

    public void initRawMsg(int type, long uin, byte[] buffer, int length) {
        this.type = type;
        this.uin = uin;
        this.data = Arrays.copyOf(buffer, length);
    }

    public void initSendMsgResult(int type, long timestamp, boolean result) {
        this.type = type;
        this.timestamp = timestamp;
        this.result = result;
    }
}
