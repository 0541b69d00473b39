// Stand-in for the QQ Music SDK: its log.
package com.tencent.miniqqmusic.basic.log;

import android.util.Log;

public class MusicLog {

    private MusicLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
