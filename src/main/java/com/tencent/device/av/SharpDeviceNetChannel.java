package com.tencent.device.av;

import com.tencent.device.JNICallCenter.CallLogger;

/**
 * Hands sharp command traffic between native code and one SharpListener.
 */
public class SharpDeviceNetChannel
{
  private SharpListener mListener = null;

  public SharpDeviceNetChannel(SharpListener paramSharpListener)
  {
    this.mListener = paramSharpListener;
    // Method ids are cached once per instance, after the listener is stored.
    cacheMethodIds();
  }

  private native void cacheMethodIds();

  private native void nativeSendSharpCMD(long paramLong, byte[] paramArrayOfByte, boolean paramBoolean);

  /**
   * This and the two hooks below drop the message when the listener is null.
   */
  void onSendSharpCMD(byte[] paramArrayOfByte, long paramLong, boolean paramBoolean)
  {
    if (this.mListener != null)
    {
      if (CallLogger.isLogEnabled())
        CallLogger.logDebug("SharpReceiver", 2, "receive sharp ack msg" + paramBoolean);
      this.mListener.onSharpCMDAck(paramArrayOfByte, paramLong, paramBoolean);
    }
  }

  void onSendSharpTimeout(boolean paramBoolean)
  {
    if (this.mListener != null)
      this.mListener.onSharpTimeout(paramBoolean);
  }

  void receiveSharpVideo(byte[] paramArrayOfByte, boolean paramBoolean)
  {
    if (this.mListener != null)
      this.mListener.onSharpPush(paramArrayOfByte, paramBoolean);
  }

  public void sendSharpCMD(byte[] paramArrayOfByte, long paramLong, boolean paramBoolean)
  {
    // The native method takes the long first; the Java order is swapped here.
    nativeSendSharpCMD(paramLong, paramArrayOfByte, paramBoolean);
  }

  public static abstract interface SharpListener
  {
    public abstract byte onSharpCMDAck(byte[] paramArrayOfByte, long paramLong, boolean paramBoolean);

    public abstract byte onSharpPush(byte[] paramArrayOfByte, boolean paramBoolean);

    public abstract byte onSharpTimeout(boolean paramBoolean);
  }
}
