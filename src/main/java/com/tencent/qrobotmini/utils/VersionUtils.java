/*
 * Reports whether the device runs API level 11 (Honeycomb) or newer.
 */
package com.tencent.qrobotmini.utils;

import android.os.Build;

/**
 * 系统版本判断。
 */
public class VersionUtils {

    public static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
