/*
 * Wraps the Log class used here in level-specific overloads that prefix each message with the
 * calling class name and line. It also offers a simple timer keyed by module name and a dump of
 * Intent extras. Every v, i, d, w and e overload funnels into log, which does nothing unless
 * DEBUG_OPEN is true; no setter is shown, so it stays true. timePerfStart and timePerfEnd are
 * paired through the shared timeRecord map.
 */
package com.tencent.qrobotmini.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.tencent.isux.tonytony.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * As we know, in product phase, the code should not output any logs anymore.So
 * DEBUG_OPEN is a global control flag with default value true. During
 * development phase, the flag is true, so log will output. During product
 * phase, the flag should be false, so log will not output.
 */
public class LogUtility {

    public static final String Tag = "qrobotmini";
    /**
     * Level codes that log compares against; only these five values produce output.
     */
    private static final int LOGTYPE_V = 0;
    private static final int LOGTYPE_I = 1;
    private static final int LOGTYPE_D = 2;
    private static final int LOGTYPE_W = 3;
    private static final int LOGTYPE_E = 4;

    /**
     * DEBUG_OPEN is a global control flag used to decides whether do logging.
     * if true, the log will output; else all logs will not print.
     */
    private static boolean DEBUG_OPEN = true;

    /**
     * Start times per module name, taken from elapsedRealtime and shared by all callers; an entry
     * lives from timePerfStart until the matching timePerfEnd.
     */
    private static HashMap<String, Long> timeRecord = new HashMap<String, Long>();
    
    private static void log(int logLevel, String tag, String msg, Throwable tr) {
        if (DEBUG_OPEN) {

            // The label comes from a fixed stack depth, so it depends on the entry point. A call
            // to v(tag, msg) puts log, v(tag, msg, tr), v(tag, msg) and the caller at frames 0 to
            // 3, so frame 3 is the caller. A direct three-argument call or webLog lands one frame
            // above the caller, and v(msg) names LogUtility itself.
            StackTraceElement[] stack = new Throwable().getStackTrace();
            String className = "";
            if (stack.length > 3) {
                StackTraceElement ele = stack[3];
                try {
                    // If the class cannot be loaded, the label stays empty and the message is
                    // still logged with a leading "::".
                    className = Class.forName(ele.getClassName()).getSimpleName();
                    className = className + " line:" + ele.getLineNumber();
                } catch (ClassNotFoundException e) {
                }
            } else if (stack.length > 2) {
                StackTraceElement ele = stack[2];
                try {
                    className = Class.forName(ele.getClassName()).getSimpleName();
                    className = className + " line:" + ele.getLineNumber();
                } catch (ClassNotFoundException e) {
                }
            }

            // Each level picks the overload with or without the throwable, so a null tr logs only
            // the prefixed message.
            if (logLevel == LOGTYPE_V) {
                if (tr == null) {
                    Log.v(tag, className + "::" + msg);
                } else {
                    Log.v(tag, className + "::" + msg, tr);
                }
            }

            if (logLevel == LOGTYPE_I) {
                if (tr == null) {
                    Log.i(tag, className + "::" + msg);
                } else {
                    Log.i(tag, className + "::" + msg, tr);
                }
            }

            if (logLevel == LOGTYPE_D) {
                if (tr == null) {
                    Log.d(tag, className + "::" + msg);
                } else {
                    Log.d(tag, className + "::" + msg, tr);
                }
            }

            if (logLevel == LOGTYPE_W) {
                if (tr == null) {
                    Log.w(tag, className + "::" + msg);
                } else {
                    Log.w(tag, className + "::" + msg, tr);
                }
            }

            if (logLevel == LOGTYPE_E) {
                if (tr == null) {
                    Log.e(tag, className + "::" + msg);
                } else {
                    Log.e(tag, className + "::" + msg, tr);
                }
            }
        }
    }

    public static boolean isDebugOpen() {
        return DEBUG_OPEN;
    }

    public static void v(String msg) {
        // The short overloads chain down to the three-argument form, which adds the level code;
        // Tag is the default tag.
        v(Tag, msg);
    }

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        log(LOGTYPE_V, tag, msg, tr);
    }

    public static void i(String msg) {
        i(Tag, msg);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(LOGTYPE_I, tag, msg, tr);
    }

    public static void d(String msg) {
        d(Tag, msg);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(LOGTYPE_D, tag, msg, tr);
    }

    public static void w(String msg) {
        w(Tag, msg);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(LOGTYPE_W, tag, msg, tr);
    }

    public static void e(String msg) {
        e(Tag, msg);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(LOGTYPE_E, tag, msg, tr);
    }

    public static void webLog(String tag, String msg) {
        // Logs at info level but calls log directly, one frame shallower than i(tag, msg).
        log(LOGTYPE_I, tag, msg, null);
    }

    /**
     * @param modelName
     * 
     *            记录指定模块的启动时间
     */
    public static void timePerfStart(String modelName) {
        // Calling start twice for one name keeps only the later time.
        timeRecord.put(modelName, SystemClock.elapsedRealtime());
    }

    /**
     * @param modelName
     * 
     *            记录指定模块的结束时间
     */
    public static void timePerfEnd(String modelName) {
        // An end without a start logs nothing, and the entry is removed, so a second end is also
        // silent. For example, a start at 1000 ms and an end at 1250 ms log "name:250" at verbose
        // level.
        if (timeRecord.containsKey(modelName)) {
            long costTime = SystemClock.elapsedRealtime() - timeRecord.get(modelName);
            v("GarbeLiaMiniPerf", modelName + ":" + costTime);
            timeRecord.remove(modelName);
        }
    }

    public static void i(String tag, Intent intent) {
        // Writes with Log.i directly, so the dump ignores DEBUG_OPEN; an intent with no extras
        // logs nothing.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            Log.i(tag, "Dumping Intent start");
            while (it.hasNext()) {
                String key = it.next();
                Log.i(tag, "[" + key + "=" + bundle.get(key) + "]");
            }
            Log.i(tag, "Dumping Intent end");
        }
    }
}
