package com.tencent.device.appsdk.widget;

/**
 * A null listener, which screenCapture accepts, makes this task do nothing.
 */
class CaptureFailTask
  implements Runnable
{
  final CaptureCallbackAdapter adapter;
  final String message;

  CaptureFailTask(CaptureCallbackAdapter paramCaptureCallbackAdapter, String paramString)
  {
    this.adapter = paramCaptureCallbackAdapter;
    this.message = paramString;
  }

  @Override
  public void run()
  {
    if (this.adapter.listener != null)
      this.adapter.listener.fail(this.message);
  }
}
