/*
 * Runs on the view's thread and passes the captured file's path to the adapter's listener, skipped
 * when that listener is null.
 */
package com.tencent.device.appsdk.widget;

class CaptureSuccessTask
  implements Runnable
{
  final CaptureCallbackAdapter adapter;
  final String filePath;

  CaptureSuccessTask(CaptureCallbackAdapter adapter, String filePath)
  {
    this.adapter = adapter;
    this.filePath = filePath;
  }

  @Override
  public void run()
  {
    if (this.adapter.listener != null)
      this.adapter.listener.success(this.filePath);
  }
}
