/*
 * Bridges sharp commands between Java and native code. sendSharpCMD passes outgoing messages to
 * the native method, while onSendSharpCMD, onSendSharpTimeout and receiveSharpVideo hand incoming
 * acks, timeouts and pushes to the listener given at construction, dropping them when it is null.
 */
package com.tencent.device.av;

import com.tencent.device.JNICallCenter.CallLogger;

public class SharpDeviceNetChannel
{
  private SharpListener mListener = null;

  public SharpDeviceNetChannel(SharpListener listener)
  {
    this.mListener = listener;
    cacheMethodIds();
  }

  private native void cacheMethodIds();

  private native void nativeSendSharpCMD(long uin, byte[] msg, boolean multiVideo);

  /**
   * Parameter order here is msg, uin, multiVideo, matching the listener rather than the native
   * send.
   */
  void onSendSharpCMD(byte[] msg, long uin, boolean multiVideo)
  {
    if (this.mListener != null)
    {
      if (CallLogger.isLogEnabled())
        CallLogger.logDebug("SharpReceiver", 2, "receive sharp ack msg" + multiVideo);
      this.mListener.onSharpCMDAck(msg, uin, multiVideo);
    }
  }

  void onSendSharpTimeout(boolean multiVideo)
  {
    if (this.mListener != null)
      this.mListener.onSharpTimeout(multiVideo);
  }

  void receiveSharpVideo(byte[] msg, boolean multiVideo)
  {
    if (this.mListener != null)
      this.mListener.onSharpPush(msg, multiVideo);
  }

  public void sendSharpCMD(byte[] msg, long uin, boolean multiVideo)
  {
    // The native method takes the uin first; the Java order is swapped here.
    nativeSendSharpCMD(uin, msg, multiVideo);
  }

  public static abstract interface SharpListener
  {
    public abstract byte onSharpCMDAck(byte[] msg, long uin, boolean multiVideo);

    public abstract byte onSharpPush(byte[] msg, boolean multiVideo);

    public abstract byte onSharpTimeout(boolean multiVideo);
  }
}
