/*
 * Routes sharp messages between the native channel and the rest of the app. Incoming acks, pushes
 * and timeouts go to a registered listener if there is one, returning its result; otherwise they
 * are re-sent as local broadcasts and 0 is returned. Outgoing messages arrive through sendCMD or
 * as local broadcasts with action SmartDevice_SendSharpMsg, and both paths end in the channel's
 * sendSharpCMD.
 */
package com.tencent.device.av;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.device.JNICallCenter.CallLogger;
import com.tencent.device.JNICallCenter.TencentIMEngine;

public class SharpMsgManager
  implements SharpDeviceNetChannel.SharpListener
{

  static SharpMsgManager instance = null;
  SharpDeviceNetChannel channel = null;
  SharpDeviceNetChannel.SharpListener listener = null;
  SendSharpMsgReceiver receiver = null;

  /**
   * SharpVideoController.appContext must already be set, since the receiver is registered on that
   * context's local broadcast manager.
   */
  public SharpMsgManager()
  {
    this.receiver = new SendSharpMsgReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("SmartDevice_SendSharpMsg");
    LocalBroadcastManager.getInstance(SharpVideoController.appContext).registerReceiver(this.receiver, filter);
    this.channel = new SharpDeviceNetChannel(this);
    if (CallLogger.isLogEnabled())
      CallLogger.logDebug("smartdevice::sharp_msg_receiver", 2, "init sharp msg receiver");
  }

  /**
   * Creates the shared instance on first use, which also registers the receiver and builds the
   * channel.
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
  public byte onSharpCMDAck(byte[] msg, long uin, boolean multiVideo)
  {
    if (CallLogger.isLogEnabled())
      CallLogger.logDebug("smartdevice::sharp_msg_receiver", 2, "receive sharp ack msg through qq " + multiVideo);
    if (this.listener != null)
    {
      return this.listener.onSharpCMDAck(msg, uin, multiVideo);
    }
    // Without a listener msg must be non-null, as its length is read; the ack goes out with size
    // and value in the msgData bundle and without the multiVideo flag.
    Bundle bundle = new Bundle();
    bundle.putInt("size", msg.length);
    bundle.putByteArray("value", msg);
    Intent intent = new Intent();
    intent.putExtra("msgData", bundle);
    intent.setAction("SmartDevice_ReceiveSharpAckMsg");
    LocalBroadcastManager.getInstance(SharpVideoController.appContext).sendBroadcast(intent);
    return 0;
  }

  @Override
  public byte onSharpPush(byte[] msg, boolean multiVideo)
  {
    if (CallLogger.isLogEnabled())
      CallLogger.logDebug("smartdevice::sharp_msg_receiver", 2, "receive sharp push msg through qq");
    if (this.listener != null)
    {
      return this.listener.onSharpPush(msg, multiVideo);
    }
    Bundle bundle = new Bundle();
    bundle.putInt("size", msg.length);
    bundle.putByteArray("value", msg);
    Intent intent = new Intent();
    // The push broadcast also carries uin from getUin, which is always "0", istatus 11 and the
    // self uin as tinyid.
    intent.putExtra("uin", getUin());
    intent.putExtra("msgData", bundle);
    intent.setAction("tencent.video.q2v.RecvBaseIMSharpMsg");
    intent.putExtra("istatus", 11);
    intent.putExtra("tinyid", TencentIMEngine.getSelfUin());
    LocalBroadcastManager.getInstance(SharpVideoController.appContext).sendBroadcast(intent);
    return 0;
  }

  public void setListener(SharpDeviceNetChannel.SharpListener listener)
  {
    this.listener = listener;
  }

  @Override
  public byte onSharpTimeout(boolean multiVideo)
  {
    if (this.listener != null)
    {
      return this.listener.onSharpTimeout(multiVideo);
    }
    
    // Timeouts reuse the ack action but carry a timeout flag and multiVideo instead of msgData, so
    // receivers of that action must check for the flag.
    Intent intent = new Intent();
    intent.putExtra("timeout", true);
    intent.putExtra("multiVideo", multiVideo);
    intent.setAction("SmartDevice_ReceiveSharpAckMsg");
    LocalBroadcastManager.getInstance(SharpVideoController.appContext).sendBroadcast(intent);
    return 0;
  }

  public String getUin()
  {
    return "0";
  }

  public void sendCMD(byte[] msg, long uin, boolean multiVideo)
  {
    this.channel.sendSharpCMD(msg, uin, multiVideo);
  }

  class SendSharpMsgReceiver extends BroadcastReceiver
  {
    SendSharpMsgReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Expects a msgData bundle holding the message under value and an optional uin defaulting to
      // 0; messages sent this way always use multiVideo false.
      if (intent.getAction().equalsIgnoreCase("SmartDevice_SendSharpMsg"))
      {
        Bundle bundle = intent.getBundleExtra("msgData");
        byte[] msg = bundle.getByteArray("value");
        long uin = bundle.getLong("uin", 0L);
        if (SharpMsgManager.this.channel != null)
        {
          if (CallLogger.isLogEnabled())
            CallLogger.logDebug("smartdevice::sharp_msg_receiver", 2, "recv broadcast: send sharp msg through qq");
          SharpMsgManager.this.channel.sendSharpCMD(msg, uin, false);
        }
      }
    }
  }
}
