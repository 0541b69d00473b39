package com.tencent.device.appsdk.util;

import com.tencent.device.JNICallCenter.CallLogger;
import com.tencent.device.JNICallCenter.TencentIMEngine;

class AudioPlaybackThread extends Thread
{
  final AudioPlayer2 player;
  final byte[] payload;
  final byte[] params;
  final int msgType;
  final short voiceType;

  AudioPlaybackThread(AudioPlayer2 paramAudioPlayer2, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt, short paramShort)
  {
    this.player = paramAudioPlayer2;
    this.payload = paramArrayOfByte1;
    this.params = paramArrayOfByte2;
    this.msgType = paramInt;
    this.voiceType = paramShort;
  }

  @Override
  public void run()
  {
    int i = this.player.initTrack();
    // bufferSize is above 0 only when initTrack built a track.
    if (this.player.bufferSize > 0)
    {
      // Converts the minimum size from bytes to 16-bit samples per write. For example, 3840 bytes
      // becomes 1920 samples.
      this.player.bufferSize = ((int)(this.player.bufferSize / 2.0D));
      // The returned rate is passed on so the decoded samples match the track.
      short[] arrayOfShort = TencentIMEngine.convertMsg2Voice(this.payload, this.params, this.msgType, this.voiceType, i);
      int k;
      if ((arrayOfShort != null) && (arrayOfShort.length != 0))
      {
        if (CallLogger.isLogEnabled()) {
          CallLogger.logDebug(AudioPlayer2.TAG, 2, "wav length=" + arrayOfShort.length + ",bufferSize=" + this.player.bufferSize + ",sampleRate=" + i);
        }

        try
        {
          this.player.track.play();
        } catch (IllegalStateException localIllegalStateException) {
          localIllegalStateException.printStackTrace();
          this.player.track.release();
          return;
        }
        // Set only after play() succeeds. stopPlaying clears it, and both loops check it.
        this.player.playing = true;
        // Repeats the clip, pausing a second between rounds, until playback is stopped.
        while (this.player.playing)
        {
          int j = 0;
          // Checking playing here lets a stop cut a round short between chunks.
          while ((j < arrayOfShort.length) && (this.player.playing))
          {
            k = arrayOfShort.length - j;
            // Full chunks go first, then a shorter tail. For example, 5000 samples at 1920 are
            // written as 1920, 1920 and 1160.
            if (k >= this.player.bufferSize) {
              this.player.track.write(arrayOfShort, j, this.player.bufferSize);
              j += this.player.bufferSize;
            } else {
              this.player.track.write(arrayOfShort, j, arrayOfShort.length - j);
              j += arrayOfShort.length - j;
            }
          }
          try {
            // This gap also delays a stop by up to a second.
            Thread.sleep(1000L);
          } catch (InterruptedException localInterruptedException) {
            localInterruptedException.printStackTrace();
          }
        }

        try
        {
          // stop() can throw if the track is not playing. release() runs either way.
          this.player.track.stop();
        } catch (IllegalStateException localIllegalStateException1) {
          localIllegalStateException1.printStackTrace();
        }
        this.player.track.release();
      } else {
        this.player.track.release();
      }
    }
  }
}
