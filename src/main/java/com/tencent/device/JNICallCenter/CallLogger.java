/*
 * Static logging helpers that send a message to Android's Log with a one-letter label in brackets
 * before it. The level argument only picks that label; which Log method is called sets the real
 * priority.
 */
package com.tencent.device.JNICallCenter;

import android.util.Log;

public class CallLogger
{
    public static String logTag = "";

    /**
     * Maps 1 to "E", 2 to "W" and 4 to "D"; every other value, 3 included, falls back to "E". For
     * example, logDebug(tag, 2, "x") writes "[W]x" at debug priority.
     */
    public static String levelName(int level) {
        String name;
        switch (level) {
            case 1:
                name = "E";
                break;
            case 2:
                name = "W";
                break;
            case 4:
                name = "D";
                break;
            default:
                name = "E";
                break;
        }
        return name;
    }

    public static void logError(String tag, int level, String msg) {
        Log.e(tag, "[" + levelName(level) + "]" + msg);
    }

    /**
     * Delegates to the three-argument form, so the written line is the same as without the
     * throwable.
     */
    public static void logError(String tag, int level, String msg, Throwable throwable) {
        logError(tag, level, msg);
    }

    /**
     * Returns true unconditionally, so every call site that checks it logs each time.
     */
    public static boolean isLogEnabled() {
        return true;
    }

    public static void logWarn(String tag, int level, String msg) {
        Log.w(tag, "[" + levelName(level) + "]" + msg);
    }

    public static void logWarn(String tag, int level, String msg, Throwable throwable) {
        Log.w(tag, "[" + levelName(level) + "]" + msg);
    }

    public static void logInfo(String tag, int level, String msg) {
        Log.i(tag, "[" + levelName(level) + "]" + msg);
    }

    public static void logDebug(String tag, int level, String msg) {
        Log.d(tag, "[" + levelName(level) + "]" + msg);
    }
}
