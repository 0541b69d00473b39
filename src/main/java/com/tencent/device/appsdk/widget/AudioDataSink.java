package com.tencent.device.appsdk.widget;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.av.AudioCaptureThread;

/**
 * Forwards encoded capture frames to the engine only while talking. Always returns 0.
 */
class AudioDataSink
  implements AudioCaptureThread.EncodedFrameListener
{
  final VideoPlayView view;

  AudioDataSink(VideoPlayView paramVideoPlayView)
  {
    this.view = paramVideoPlayView;
  }

  @Override
  public int onEncodedFrame(byte[] paramArrayOfByte, int paramInt)
  {
    if (this.view.mIsTalking) {
      TencentIMEngine.sendAudioData(paramArrayOfByte, paramInt);
    }
    return 0;
  }
}
