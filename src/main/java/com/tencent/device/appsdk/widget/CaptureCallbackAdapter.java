/*
 * Turns screen-capture results from DeviceGLRootView into tasks posted to the view, so the
 * caller's CaptureResultListener runs on the view's UI thread rather than on the thread that
 * reported the result.
 */
package com.tencent.device.appsdk.widget;

import com.tencent.device.av.DeviceGLRootView;

class CaptureCallbackAdapter
  implements DeviceGLRootView.CaptureCallback
{
  final VideoPlayView view;
  final VideoPlayView.CaptureResultListener listener;

  CaptureCallbackAdapter(VideoPlayView view, VideoPlayView.CaptureResultListener listener)
  {
    this.view = view;
    this.listener = listener;
  }

  @Override
  public void onCaptureSuccess(String filePath)
  {
    this.view.post(new CaptureSuccessTask(this, filePath));
  }

  @Override
  public void onCaptureFailed(String message)
  {
    this.view.post(new CaptureFailTask(this, message));
  }
}
