/*
 * Joins key and value with an underscore, so key "a" with 3 becomes "a_3", and hands it to
 * SharpVideoController's setGlRender, with getGlRender() in reportEvent and null in
 * reportPlainEvent.
 */
package com.tencent.device.av;

import android.content.Context;

import com.tencent.av.core.AVObserver;

public class DeviceAvObserver extends AVObserver
{
  public DeviceAvObserver(Context context)
  {
    super(context);
  }

  public void reportEvent(boolean multiVideo, String key, int value)
  {
    key = key + "_" + value;
    SharpVideoController.getInstance().setGlRender(multiVideo, key, getGlRender());
  }

  public void reportPlainEvent(boolean multiVideo, String key, int value)
  {
    key = key + "_" + value;
    SharpVideoController.getInstance().setGlRender(multiVideo, key, null);
  }
}
