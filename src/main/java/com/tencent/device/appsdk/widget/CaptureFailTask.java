/*
 * Runs on the view's thread and passes a capture failure message to the adapter's listener, doing
 * nothing when no listener was given.
 */
package com.tencent.device.appsdk.widget;

class CaptureFailTask
  implements Runnable
{
  final CaptureCallbackAdapter adapter;
  final String message;

  CaptureFailTask(CaptureCallbackAdapter adapter, String message)
  {
    this.adapter = adapter;
    this.message = message;
  }

  @Override
  public void run()
  {
    if (this.adapter.listener != null)
      this.adapter.listener.fail(this.message);
  }
}
