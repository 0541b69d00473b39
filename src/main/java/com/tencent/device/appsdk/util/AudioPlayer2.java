package com.tencent.device.appsdk.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlayer2
{
  static final String TAG = AudioPlayer2.class.getSimpleName();
  private int[] SAMPLE_RATES = { 48000, 44100, 16000, 8000 };
  int bufferSize = 0;
  boolean playing = false;
  AudioTrack track;

  public static boolean isHeadsetPlugged(Context paramContext)
  {
    return ((AudioManager)paramContext.getSystemService("audio")).isWiredHeadsetOn();
  }

  public static int getVolume(Context paramContext)
  {
    return ((AudioManager)paramContext.getSystemService("audio")).getStreamVolume(3);
  }

  // Creates the track with the first supported sample rate and returns it, or 0 if none works.
  final int initTrack() {
    int i = 0;
    for (int j = 0; j < this.SAMPLE_RATES.length; j++) {
      // 4 and 2 are mono output and 16-bit PCM. A size of zero or less means this rate is unusable
      // here.
      this.bufferSize = AudioTrack.getMinBufferSize(this.SAMPLE_RATES[j], 4, 2);
      if (this.bufferSize > 0)
      {
        try
        {
          // The track gets twice the minimum buffer, on the music stream (3), in streaming mode
          // (1).
          this.track = new AudioTrack(3, this.SAMPLE_RATES[j], 4, 2, this.bufferSize * 2, 1);
        }
        catch (IllegalArgumentException localIllegalArgumentException) {
          // bufferSize stays 0 on every failure, and callers test that rather than the returned
          // rate.
          this.bufferSize = 0;
          continue;
        }
        // Rates are tried from highest to lowest, so the first one that builds wins.
        return this.SAMPLE_RATES[j];
      } else {
        this.bufferSize = 0;
      }
    }
    return i;
  }

  public void stopPlaying() {
    this.playing = false;
  }

  public void playVoice(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt, short paramShort) {
    new AudioPlaybackThread(this, paramArrayOfByte1, paramArrayOfByte2, paramInt, paramShort).start();
  }
}
