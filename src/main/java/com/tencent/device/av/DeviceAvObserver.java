package com.tencent.device.av;

import android.content.Context;

import com.tencent.av.core.AVObserver;

public class DeviceAvObserver extends AVObserver
{
  public DeviceAvObserver(Context context)
  {
    super(context);
  }

  /**
   * Appends "_" and the value to the key, so "k" with 3 becomes "k_3". This variant passes the GL
   * render; reportPlainEvent passes null.
   */
  public void reportEvent(boolean paramBoolean, String strKey, int value)
  {
    strKey = strKey + "_" + value;
    SharpVideoController.getInstance().setGlRender(paramBoolean, strKey, getGlRender());
  }

  public void reportPlainEvent(boolean paramBoolean, String paramString, int paramInt)
  {
    paramString = paramString + "_" + paramInt;
    SharpVideoController.getInstance().setGlRender(paramBoolean, paramString, null);
  }
}
