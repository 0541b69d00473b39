/*
 * Sends log messages to android.util.Log behind a global switch set by setLog, and prefixes each
 * one with the simple class name and line number read from the current stack. The one-, two- and
 * three-argument forms of v, i, d, w and e chain down to log(), and the one-argument forms supply
 * the fixed Tag. The intent dump writes through Log directly, so the switch does not silence it.
 * timePerfStart and timePerfEnd share the static timeRecord map and report through v.
 */
package com.garbelia.audio.tts;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class LogPrint {
	public static final String Tag = "com.garbelia.audiotts";
	private static boolean DEBUG_OPEN = true;

	public static void setLog(boolean isOpen) {
		DEBUG_OPEN = isOpen;
	}

	private static final int LOGTYPE_V = 0;
	private static final int LOGTYPE_I = 1;
	private static final int LOGTYPE_D = 2;
	private static final int LOGTYPE_W = 3;
	private static final int LOGTYPE_E = 4;

	private static void log(int logLevel, String tag, String msg, Throwable tr) {
		if (DEBUG_OPEN) {
			// Frame 0 is log() itself and frame 1 is the three-argument level method. After a call
			// such as d(tag, msg) from some caller, frame 2 is d(tag, msg) and frame 3 is that
			// caller, which is the frame read below.
			StackTraceElement[] stackTraceElements = new Throwable()
					.getStackTrace();
			String position = "";
			if (stackTraceElements.length > 3) {
				StackTraceElement currentStackTraceElement = stackTraceElements[3];
				try {
					// If the class cannot be loaded, position stays empty and the message goes out
					// with only the "::" prefix.
					Class<?> clazz = Class
							.forName(currentStackTraceElement.getClassName());
					position = clazz.getSimpleName();
					position += " line:"
							+ currentStackTraceElement.getLineNumber();
				} catch (ClassNotFoundException e) {
				}
			} else if (stackTraceElements.length > 2) {
				// Reached only when the stack holds exactly three frames.
				StackTraceElement currentStackTraceElement = stackTraceElements[2];
				try {
					Class<?> clazz = Class
							.forName(currentStackTraceElement.getClassName());
					position = clazz.getSimpleName();
					position += " line:"
							+ currentStackTraceElement.getLineNumber();
				} catch (ClassNotFoundException e) {
				}
			}
			// Each level is tested on its own, so a logLevel outside 0 to 4 logs nothing.
			if (logLevel == LOGTYPE_V) {
				if (tr == null) {
					Log.v(tag, position + "::" + msg);
				} else {
					Log.v(tag, position + "::" + msg, tr);
				}
			}
			if (logLevel == LOGTYPE_I) {
				if (tr == null) {
					Log.i(tag, position + "::" + msg);
				} else {
					Log.i(tag, position + "::" + msg, tr);
				}
			}
			if (logLevel == LOGTYPE_D) {
				if (tr == null) {
					Log.d(tag, position + "::" + msg);
				} else {
					Log.d(tag, position + "::" + msg, tr);
				}
			}
			if (logLevel == LOGTYPE_W) {
				if (tr == null) {
					Log.w(tag, position + "::" + msg);
				} else {
					Log.w(tag, position + "::" + msg, tr);
				}
			}
			if (logLevel == LOGTYPE_E) {
				if (tr == null) {
					Log.e(tag, position + "::" + msg);
				} else {
					Log.e(tag, position + "::" + msg, tr);
				}
			}
		}
	}

	public static boolean isDebugOpen() {
		return DEBUG_OPEN;
	}

	public static void v(String msg) {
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

	public static void webLog(String category, String msg) {
		log(LOGTYPE_I, category, msg, null);
	}

	public static void i(String tag, Intent intent) {
		Bundle bundle = intent.getExtras();

		// Nothing is logged when the intent carries no extras. Otherwise each key and value is
		// printed in brackets between a start line and an end line.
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

	// 体验优化相关，测量代码耗时时的打印方法
	public static void timePerfStart(String moudleName) {
		// A second start under the same name replaces the earlier time.
		timeRecord.put(moudleName, SystemClock.elapsedRealtime());
	}

	public static void timePerfEnd(String moudleName) {
		// Without a matching start nothing is printed. The entry is removed afterwards, so a
		// repeated end does nothing. The cost is in milliseconds from elapsedRealtime: a start at
		// 5000 and an end at 5230 print name:230.
		if (timeRecord.containsKey(moudleName)) {
			long costTime = SystemClock.elapsedRealtime()
					- timeRecord.get(moudleName);
			LogPrint.v("GarbeLiaMiniPerf", moudleName + ":" + costTime);
			timeRecord.remove(moudleName);
		}
	}

	private static HashMap<String, Long> timeRecord = new HashMap<String, Long>();

}
