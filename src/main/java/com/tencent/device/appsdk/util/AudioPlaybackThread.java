/*
 * Plays, on its own thread, the 16-bit mono samples that TencentIMEngine.convertMsg2Voice returns
 * for the given SSID, password, address and port, and repeats them until the owning AudioPlayer2's
 * playing flag is cleared. It relies on initTrack() to set the player's track and bufferSize, and
 * once a track exists it releases it on every exit path.
 */
package com.tencent.device.appsdk.util;

import com.tencent.device.JNICallCenter.CallLogger;
import com.tencent.device.JNICallCenter.TencentIMEngine;

class AudioPlaybackThread extends Thread
{
  final AudioPlayer2 player;
  final byte[] ssid;
  final byte[] password;
  final int ipAddress;
  final short port;

  AudioPlaybackThread(AudioPlayer2 player, byte[] ssid, byte[] password, int ipAddress, short port)
  {
    this.player = player;
    this.ssid = ssid;
    this.password = password;
    this.ipAddress = ipAddress;
    this.port = port;
  }

  @Override
  public void run()
  {
    int sampleRate = this.player.initTrack();
    if (this.player.bufferSize > 0)
    {
      // getMinBufferSize reports bytes, and write(short[]...) counts 16-bit samples, so halving
      // gives the same span in samples: 3840 bytes become 1920 samples per write.
      this.player.bufferSize = ((int)(this.player.bufferSize / 2.0D));
      short[] samples = TencentIMEngine.convertMsg2Voice(this.ssid, this.password, this.ipAddress, this.port, sampleRate);
      int remaining;
      if ((samples != null) && (samples.length != 0))
      {
        if (CallLogger.isLogEnabled()) {
          CallLogger.logDebug(AudioPlayer2.TAG, 2, "wav length=" + samples.length + ",bufferSize=" + this.player.bufferSize + ",sampleRate=" + sampleRate);
        }

        try
        {
          this.player.track.play();
        } catch (IllegalStateException e) {
          e.printStackTrace();
          // If play() fails, the track is released and playing stays false, so the thread just
          // ends.
          this.player.track.release();
          return;
        }
        this.player.playing = true;
        // Repeats the clip, pausing a second between rounds, until playback is stopped.
        while (this.player.playing)
        {
          int offset = 0;
          // The flag is checked between chunks as well as between rounds, so stopPlaying() takes
          // effect after the current write, or after the one-second pause.
          while ((offset < samples.length) && (this.player.playing))
          {
            remaining = samples.length - offset;
            // Full chunks are written first, then the tail: 5000 samples with a 1920-sample chunk
            // go out as 1920, 1920 and 1160.
            if (remaining >= this.player.bufferSize) {
              this.player.track.write(samples, offset, this.player.bufferSize);
              offset += this.player.bufferSize;
            } else {
              this.player.track.write(samples, offset, samples.length - offset);
              offset += samples.length - offset;
            }
          }
          try {
            Thread.sleep(1000L);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }

        try
        {
          this.player.track.stop();
        } catch (IllegalStateException e) {
          e.printStackTrace();
        }
        this.player.track.release();
      } else {
        this.player.track.release();
      }
    }
  }
}
