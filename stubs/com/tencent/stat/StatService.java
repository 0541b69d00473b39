// Stand-in for the MTA statistics SDK: nothing is reported; with debug on, each event is logged.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

public class StatService {

    private static final String TAG = "StatService";

    private StatService() {
    }

    public static boolean startStatService(Context context, String appKey, String sdkVersion) {
        log("start, sdk " + sdkVersion);
        return true;
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        log("event " + eventId + " " + Arrays.toString(args));
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        log("event " + eventId + " " + properties);
    }

    private static void log(String msg) {
        // Only the debug flag reaches this class; setAutoExceptionCaught and setStatSendStrategy
        // are dropped, whereas the SDK acts on both.
        if (StatConfig.sDebugEnable) {
            Log.d(TAG, msg);
        }
    }
}
