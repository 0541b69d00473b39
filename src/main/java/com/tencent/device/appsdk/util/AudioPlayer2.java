package com.tencent.device.appsdk.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlayer2
{
  static final String TAG = AudioPlayer2.class.getSimpleName();
  private int[] SAMPLE_RATES = { 48000, 44100, 16000, 8000 };
  int bufferSize = 0;
  boolean playing = false;
  AudioTrack track;

  public static boolean isHeadsetPlugged(Context context)
  {
    return ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
  }

  public static int getVolume(Context context)
  {
    return ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
  }

  // Creates the track with the first supported sample rate and returns it, or 0 if none works.
  final int initTrack() {
    for (int i = 0; i < this.SAMPLE_RATES.length; i++) {
      // A size of zero or less means this rate is unusable here.
      this.bufferSize = AudioTrack.getMinBufferSize(this.SAMPLE_RATES[i], AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
      if (this.bufferSize > 0)
      {
        try
        {
          // The track gets twice the minimum buffer.
          this.track = new AudioTrack(AudioManager.STREAM_MUSIC, this.SAMPLE_RATES[i], AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, this.bufferSize * 2, AudioTrack.MODE_STREAM);
        }
        catch (IllegalArgumentException e) {
          // bufferSize stays 0 on every failure, and callers test that rather than the returned
          // rate.
          this.bufferSize = 0;
          continue;
        }
        // Rates are tried from highest to lowest, so the first one that builds wins.
        return this.SAMPLE_RATES[i];
      } else {
        this.bufferSize = 0;
      }
    }
    return 0;
  }

  public void stopPlaying() {
    this.playing = false;
  }

  public void playVoice(byte[] ssid, byte[] password, int ipAddress, short port) {
    new AudioPlaybackThread(this, ssid, password, ipAddress, port).start();
  }
}
