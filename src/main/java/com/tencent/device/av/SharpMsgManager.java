package com.tencent.device.av;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.device.JNICallCenter.CallLogger;
import com.tencent.device.JNICallCenter.TencentIMEngine;

/**
 * Process-wide router for sharp messages. A set listener takes every message; otherwise each one
 * goes out as a local broadcast.
 */
public class SharpMsgManager
  implements SharpDeviceNetChannel.SharpListener
{

  static SharpMsgManager instance = null;
  SharpDeviceNetChannel channel = null;
  SharpDeviceNetChannel.SharpListener listener = null;
  SendSharpMsgReceiver receiver = null;

  public SharpMsgManager()
  {
    this.receiver = new SendSharpMsgReceiver();
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("SmartDevice_SendSharpMsg");
    // SharpVideoController.appContext must be set before the first getInstance call. The receiver
    // stays registered for the life of the process.
    LocalBroadcastManager.getInstance(SharpVideoController.appContext).registerReceiver(this.receiver, localIntentFilter);
    this.channel = new SharpDeviceNetChannel(this);
    if (CallLogger.isLogEnabled())
      CallLogger.logDebug("smartdevice::sharp_msg_receiver", 2, "init sharp msg receiver");
  }

  /**
   * Created on the first call and reused after that.
   */
  public static SharpMsgManager getInstance()
  {
    if (instance == null)
    {
      instance = new SharpMsgManager();
    }
    return instance;
  }

  @Override
  public byte onSharpCMDAck(byte[] paramArrayOfByte, long paramLong, boolean paramBoolean)
  {
    if (CallLogger.isLogEnabled())
      CallLogger.logDebug("smartdevice::sharp_msg_receiver", 2, "receive sharp ack msg through qq " + paramBoolean);
    byte res;
    // With a listener set, nothing is broadcast.
    if (this.listener != null)
    {
      res = this.listener.onSharpCMDAck(paramArrayOfByte, paramLong, paramBoolean);
      return res;
    }
    Bundle localBundle = new Bundle();
    localBundle.putInt("size", paramArrayOfByte.length);
    localBundle.putByteArray("value", paramArrayOfByte);
    Intent localIntent = new Intent();
    localIntent.putExtra("msgData", localBundle);
    localIntent.setAction("SmartDevice_ReceiveSharpAckMsg");
    LocalBroadcastManager.getInstance(SharpVideoController.appContext).sendBroadcast(localIntent);
    return 0;
  }

  @Override
  public byte onSharpPush(byte[] paramArrayOfByte, boolean paramBoolean)
  {
    if (CallLogger.isLogEnabled())
      CallLogger.logDebug("smartdevice::sharp_msg_receiver", 2, "receive sharp push msg through qq");
    byte res;
    if (this.listener != null)
    {
      res = this.listener.onSharpPush(paramArrayOfByte, paramBoolean);
      return res;
    }
    Bundle localBundle = new Bundle();
    localBundle.putInt("size", paramArrayOfByte.length);
    localBundle.putByteArray("value", paramArrayOfByte);
    Intent localIntent = new Intent();
    // getUin always returns "0". Status 11 and the self uin as "tinyid" go with each push.
    localIntent.putExtra("uin", getUin());
    localIntent.putExtra("msgData", localBundle);
    localIntent.setAction("tencent.video.q2v.RecvBaseIMSharpMsg");
    localIntent.putExtra("istatus", 11);
    localIntent.putExtra("tinyid", TencentIMEngine.getSelfUin());
    LocalBroadcastManager.getInstance(SharpVideoController.appContext).sendBroadcast(localIntent);
    return 0;
  }

  public void setListener(SharpDeviceNetChannel.SharpListener paramSharpListener)
  {
    this.listener = paramSharpListener;
  }

  @Override
  public byte onSharpTimeout(boolean paramBoolean)
  {
    byte res ;
    
    if (this.listener != null)
    {
      res =  this.listener.onSharpTimeout(paramBoolean);
      return res;
    }
    
    Intent localIntent = new Intent();
    localIntent.putExtra("timeout", true);
    localIntent.putExtra("multiVideo", paramBoolean);
    // Timeouts share the ack action. They carry "timeout" set to true and no "msgData", which is
    // how receivers tell them apart.
    localIntent.setAction("SmartDevice_ReceiveSharpAckMsg");
    LocalBroadcastManager.getInstance(SharpVideoController.appContext).sendBroadcast(localIntent);
    return 0;
  }

  public String getUin()
  {
    return "0";
  }

  public void sendCMD(byte[] paramArrayOfByte, long paramLong, boolean paramBoolean)
  {
    this.channel.sendSharpCMD(paramArrayOfByte, paramLong, paramBoolean);
  }

  class SendSharpMsgReceiver extends BroadcastReceiver
  {
    SendSharpMsgReceiver()
    {
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent)
    {
      if (paramIntent.getAction().equalsIgnoreCase("SmartDevice_SendSharpMsg"))
      {
        Bundle localBundle = paramIntent.getBundleExtra("msgData");
        byte[] arrayOfByte = localBundle.getByteArray("value");
        // The uin defaults to 0 when absent, and these messages always go out with the flag false.
        long l = localBundle.getLong("uin", 0L);
        if (SharpMsgManager.this.channel != null)
        {
          if (CallLogger.isLogEnabled())
            CallLogger.logDebug("smartdevice::sharp_msg_receiver", 2, "recv broadcast: send sharp msg through qq");
          SharpMsgManager.this.channel.sendSharpCMD(arrayOfByte, l, false);
        }
      }
    }
  }
}
