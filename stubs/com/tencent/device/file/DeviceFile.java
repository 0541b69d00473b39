// Stand-in for the Tencent IoT device SDK's file transfer. The stand-in engine moves no files, so
// every transfer is refused with sequence 0, which callers take as failure.
package com.tencent.device.file;

public class DeviceFile {

    private DeviceFile() {
    }

    public static void init(String dir) {
    }

    public static long downloadFile(byte[] fileKey, int flag) {
        return 0;
    }

    public static long sendFileTo(long din, String filePath, byte[] fileSignature, String remark) {
        return 0;
    }

    public static void cancelTransfer(long msgSeq) {
    }
}
