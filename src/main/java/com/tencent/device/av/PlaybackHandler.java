/*
 * Runs on the player's looper thread and turns each message with what 101 into a playData call,
 * reading the frame bytes and length from its bundle; other messages are ignored.
 */
package com.tencent.device.av;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PlaybackHandler extends Handler
{
  final AudioPlayer2 owner;

  PlaybackHandler(AudioPlayer2 player)
  {
    this.owner = player;
  }

  @Override
  public void handleMessage(Message msg)
  {
    if (msg.what == 101)
    {
      Bundle data = msg.getData();
      byte[] receivedData = data.getByteArray("tds_NotifyDataValue");
      int length = data.getInt("tds_NotifyDataLength", 0);
      owner.playData(receivedData, length);
    }
  }
}
