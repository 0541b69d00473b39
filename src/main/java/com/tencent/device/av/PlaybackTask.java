/*
 * On each timer tick, takes three frames from the owner's jitter buffer, decodes them and writes
 * the PCM to the owner's track; a tick does nothing while fewer than three frames are buffered or
 * the track or decoder is missing.
 */
package com.tencent.device.av;

import com.tencent.mobileqq.utils.AudioDecoder;

import java.util.TimerTask;

class PlaybackTask extends TimerTask
{
  byte pcmBuffer[];

  PlaybackTask(AudioPlayer2 player)
  {
    this.owner = player;
    this.pcmBuffer = new byte[AudioDecoder.getFrameSize(owner.payloadType)*10];
  }
  final AudioPlayer2 owner;
  @Override
  public void run()
  {
    if (owner.jitterBuffer != null )
    {
      int readSize = owner.jitterBuffer.readFrames(3, this.pcmBuffer, 0);
      if ((readSize > 0) && (owner.track != null) && (owner.codec != null)) {
        byte[] decbuf = owner.codec.decode(this.pcmBuffer, readSize);
        if (decbuf != null)
          owner.track.write(decbuf, 0, decbuf.length);
      }
    }
  }
}
