// Stand-in for the Tencent IoT device SDK: file messages from a device.
package com.tencent.device.datadef;

public class StructMsg {

    private StructMsg() {
    }

    /** fileChanel: 1 SDK file store, 2 URL, 3 mini file. */
    public static class Base {
        public String fileKey;
        public int fileChanel;
        public int fileType;
    }

    public static class AudioStructMsg extends Base {
        public long duration;
    }
}
