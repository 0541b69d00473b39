package com.tencent.av.debug;

import com.tencent.device.JNICallCenter.CallLogger;

public class StackTraceLogger
{
  // Logs every frame of the current call stack when logging is enabled
  public static void logStackTrace()
  {
    // Element 0 is logStackTrace itself. Later elements are its callers.
    StackTraceElement[] stackTrace = new Throwable().getStackTrace();
    String trace = "";
    for (int i = 0; i < stackTrace.length; i++)
    {
      trace = trace + "WL_DEBUG ste[" + i + "]" + stackTrace[i].toString() + "\n";
    }
    if (CallLogger.isLogEnabled())
    {
      CallLogger.logDebug("SmallScreenUtils", 2, trace);
    }
  }
}
