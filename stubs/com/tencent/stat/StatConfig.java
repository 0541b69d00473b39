// Stand-in for the MTA statistics SDK: its settings, kept but not acted on.
package com.tencent.stat;

public class StatConfig {

    static boolean sDebugEnable;

    private StatConfig() {
    }

    public static void setAutoExceptionCaught(boolean autoExceptionCaught) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }

    public static void setDebugEnable(boolean debugEnable) {
        sDebugEnable = debugEnable;
    }
}
