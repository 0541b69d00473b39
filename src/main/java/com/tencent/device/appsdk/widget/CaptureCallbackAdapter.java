package com.tencent.device.appsdk.widget;

import com.tencent.device.av.DeviceGLRootView;

/**
 * Results are posted through the view, so the listener runs on the view's UI thread whatever
 * thread reports the capture.
 */
class CaptureCallbackAdapter
  implements DeviceGLRootView.CaptureCallback
{
  final VideoPlayView view;
  final VideoPlayView.CaptureResultListener listener;

  CaptureCallbackAdapter(VideoPlayView paramVideoPlayView, VideoPlayView.CaptureResultListener paramCaptureResultListener)
  {
    this.view = paramVideoPlayView;
    this.listener = paramCaptureResultListener;
  }

  @Override
  public void onCaptureSuccess(String paramString)
  {
    this.view.post(new CaptureSuccessTask(this, paramString));
  }

  @Override
  public void onCaptureFailed(String paramString)
  {
    this.view.post(new CaptureFailTask(this, paramString));
  }
}
