/*
 * Receives encoded microphone frames from an AudioCaptureThread and passes them to
 * TencentIMEngine.sendAudioData only while the view's mIsTalking is set; other frames are dropped,
 * and 0 is returned either way.
 */
package com.tencent.device.appsdk.widget;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.av.AudioCaptureThread;

class AudioDataSink
  implements AudioCaptureThread.EncodedFrameListener
{
  final VideoPlayView view;

  AudioDataSink(VideoPlayView view)
  {
    this.view = view;
  }

  @Override
  public int onEncodedFrame(byte[] payload, int length)
  {
    if (this.view.mIsTalking) {
      TencentIMEngine.sendAudioData(payload, length);
    }
    return 0;
  }
}
