package com.tencent.av.debug;

import com.tencent.device.JNICallCenter.CallLogger;

public class StackTraceLogger
{
  // Logs every frame of the current call stack when logging is enabled
  public static void logStackTrace()
  {
    // Element 0 is logStackTrace itself. Later elements are its callers.
    StackTraceElement[] arrayOfStackTraceElement = new Throwable().getStackTrace();
    String str = "";
    int j = arrayOfStackTraceElement.length;
    for (int i = 0; i < j; i++)
    {
      str = str + "WL_DEBUG ste[" + i + "]" + arrayOfStackTraceElement[i].toString() + "\n";
    }
    if (CallLogger.isLogEnabled())
    {
      CallLogger.logDebug("SmallScreenUtils", 2, str);
    }
  }
}
