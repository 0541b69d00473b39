/*
 * Plays received audio frames through a jitter buffer and an 8 kHz mono 16-bit AudioTrack, using
 * three threads. The player thread only runs a Looper whose PlaybackHandler turns sendData
 * messages into playData calls, so frames are parsed and written into the jitter buffer there. A
 * Timer fires PlaybackTask every 55 ms to pull, decode and play three frames. The jitter buffer is
 * synchronized because both threads use it, while track, codec and payloadType are plain shared
 * fields.
 */
package com.tencent.device.av;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mobileqq.utils.AudioDecoder;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer2 extends Thread
{
  /**
   * Payload type of the current stream; 0 until the first frame is accepted, and any change
   * rebuilds the jitter buffer and decoder.
   */
  int payloadType = 0;

  /**
   * timer driving the playback task
   */
  private Timer timer = null;

  /**
   * audio output track
   */
  AudioTrack track = null;

  /**
   * handler
   */
  private Handler handler = null;

  /**
   * jitter buffer
   */
  JitterBuffer jitterBuffer = null;

  /**
   * decoder
   */
  AudioDecoder codec = null;

  public int frameCount = 0;

  /**
   * playback task
   *
   */
  private TimerTask playbackTask = new PlaybackTask(this);

  public AudioPlayer2()
  {
    this.timer = new Timer();
  }
  
  /**
   * Byte 0 is the header length, byte 1 must be 1 and byte 2 a payload type from 1 to 7; for
   * example a 40-byte frame starting 12, 1, 7 writes its last 28 bytes. Frames failing any check
   * are dropped silently.
   */
  private void parseFrame(byte[] payload, int offset, int length)
  {
    if ((payload == null) || (offset < 0) || (length < 3) || (length > payload.length - offset))
      return;
    int headSize = payload[offset+0]&0xFF;
    int codecId = payload[offset+1]&0xFF;
    if ((headSize <= 1) || (headSize > length) || (1 != codecId))
      return;
    int pt = payload[offset+2]; //payload type
    if ((pt >= 1) && (pt <= 7)) {

      // The new decoder is assigned before the old one is released, and the fresh jitter buffer
      // discards audio buffered for the old payload type.
      if ((payloadType == 0) || (payloadType != pt)) {
        payloadType = pt;
        jitterBuffer = new JitterBuffer(payloadType);
        AudioDecoder oldCodec = codec;
        codec = new AudioDecoder(payloadType);
        if (null != oldCodec) oldCodec.release();
      }
      //write the frame payload into the jitter buffer
      jitterBuffer.write(payload, offset + headSize, length-headSize);      
    }
  }

  /**
   * start playback (timer based)
   *
   * @return always 1
   */
  public int startPlayback()
  {
    // A Thread starts only once and a cancelled Timer accepts no new tasks, so start and stop can
    // each run once per instance.
    if (null != jitterBuffer) jitterBuffer.clear();
    timer.schedule(playbackTask, 0, 55);
    this.start();
    return 1;
  }

  /**
   * set playback volume
   *
   * @param volume gain for both channels
   */
  public void setVolume(float volume)
  {
    if (null != track)
      track.setStereoVolume(volume, volume);
  }

  /**
   * send data into handler
   *
   * @param bundle data to send
   */
  public void sendData(Bundle bundle)
  {
    if (null != handler)
    {
      Message msg = new Message();
      msg.what = 101;
      msg.setData(bundle);
      handler.sendMessage(msg);
    }
  }

  /**
   * play the frame data
   *
   * @param payload frame data
   * @param length  data length
   */
  void playData(byte[] payload, int length)
  {
    if ((payload == null) || (length == 0))
      return;

    try
    {
      // The track is built lazily on the first frame and started only after that frame is parsed.
      if (track == null)
      {
        int bufSize = AudioTrack.getMinBufferSize(8000,
        AudioFormat.CHANNEL_CONFIGURATION_MONO,
        AudioFormat.ENCODING_PCM_16BIT);

        track = new AudioTrack(AudioManager.STREAM_MUSIC,
        8000,
        AudioFormat.CHANNEL_CONFIGURATION_MONO,
        AudioFormat.ENCODING_PCM_16BIT,
        bufSize, AudioTrack.MODE_STREAM);

        parseFrame(payload, 0, length);

        track.play();
      }
      else
      	parseFrame(payload, 0, length);
    }
    catch(Exception ex)
    {
      // Releasing and clearing the track on any failure makes the next frame try to build a new
      // one.
      ex.printStackTrace();
      if (null != track)
      {
        track.release();
      }
      track = null;
    }
  }

  /**
   * stop playback
   *
   * @return always 1
   */
  public int stopPlayback()
  {
    if (null != jitterBuffer) jitterBuffer.clear();

    // Quitting the handler's looper below lets run return and the player thread end.
    timer.cancel();
    if (null != track)
    {
      track.stop();
      track.release();
      track = null;
    }
    if (null != handler)
    {
      handler.getLooper().quit();
    }
    if (null != codec) codec.release();
    return 1;
  }

  /**
   * pause playback
   *
   * @return always 1
   */
  public int pausePlayback()
  {
    if (null != track) {
      try
      {
        // Flushing after the pause discards audio already queued in the track.
        track.pause();
        track.flush();
      }
      catch (IllegalStateException e)
      {
        e.printStackTrace();
      }
    }
    return 1;
  }

  /**
   * resume playback
   *
   * @return always 1
   */
  public int resumePlayback()
  {
    if (null != track) {
      try
      {
        track.play();
      }
      catch (IllegalStateException e)
      {
        e.printStackTrace();
      }
    }
    return 1;
  }

  @Override
  public void run()
  {
    Looper.prepare();
    this.handler = new PlaybackHandler(this);
    Looper.loop();
  }

  /**
   * jitter buffer
   */
  class JitterBuffer
  {
    private int capacity;
    private int frameSize;
    private int dropSize;
    private byte[] buffer;
    private int size = 0;

    public JitterBuffer(int payloadType)
    {
      this.frameSize = AudioDecoder.getFrameSize(payloadType);
      // With capacity 50F for frame size F, writing 2F bytes while holding 49F drops 5F once,
      // leaving 44F, then appends to reach 46F.
      this.capacity = this.frameSize*50;
      this.dropSize = this.frameSize*5;
      this.buffer = new byte[this.capacity];
      this.size = 0;
    }

    private int availableSpace()
    {
      return this.capacity - this.size;
    }

    public synchronized int readFrames(int frames, byte[] buf, int offset)
    {
      // Reads only whole requests: with fewer than frames times frameSize bytes buffered it
      // returns 0 and keeps the data; otherwise the rest is shifted to the front.
      int readSize = this.frameSize * frames;
      if (buf == null || this.size < readSize || buf.length < readSize) {
        return 0;
      }
      System.arraycopy(this.buffer,0, buf, offset, readSize
);
      //remove read data from the buffer
      this.size -= readSize;
      System.arraycopy(this.buffer,readSize, this.buffer, 0, this.size);
      return readSize;
    }

    public synchronized void clear()
    {
      this.size = 0;
    }
    
    public synchronized void write(byte[] waveData, int offset, int length)
    {
      if (null == waveData || length == 0)
        return;

      //drop the oldest data until there is room
      while (availableSpace() < length)
      {
        // Each pass discards the oldest dropSize bytes, five frames' worth.
        System.arraycopy(this.buffer,this.dropSize, this.buffer, 0, this.size - this.dropSize);
        this.size -= this.dropSize;
      }
      
      if (availableSpace() >= length)
      {
        System.arraycopy(waveData, offset, this.buffer, this.size, length);
        this.size += length;
      }
    }
  }

}
