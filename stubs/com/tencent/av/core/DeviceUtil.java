// Stand-in for the QQ AV engine (video calls, which this app never opens): device facts it reports.
package com.tencent.av.core;

import android.os.Build;

public class DeviceUtil {

    private DeviceUtil() {
    }

    public static String getDeviceExtra() {
        return Build.DEVICE;
    }

    public static String getHardwareInfo() {
        return Build.HARDWARE;
    }
}
