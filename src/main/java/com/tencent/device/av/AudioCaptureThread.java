package com.tencent.device.av;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.mobileqq.utils.AudioEncoder;

/**
 * Reads mic PCM in frameSize chunks, encodes each one, and passes it to the listener behind
 * packetHeader. While capturing is false the loop sleeps instead of reading.
 */
public class AudioCaptureThread extends Thread
{
  byte[] frameBuffer = null;

  /**
   * recorder
   */
  AudioRecord recorder = null;

  /**
   * encoder
   */
  private AudioEncoder encoder = null;

  /**
   * encoded frame listener
   */
  EncodedFrameListener listener = null;

  /**
   * read buffer
   */
  byte[] readBuffer = null;

  /**
   *  header of an encoded audio packet
   */
  private byte[] packetHeader = null;

  /**
   * flag for initialized
   */
  boolean initialized = false;

  /**
   * channel configuration, 2 mono, 3 stereo
   */
  int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;

  volatile boolean recording = false;
  volatile boolean capturing = false;
  public int frameCounter = 0;
  private int frameSize = 0;
  private int minBufferSize = 0;
  private int sampleRate = 0;
  private int channels = 0;
  private int frameMillis = 0;
  private int pendingBytes = 0;
  private int leftover = 0;

  public AudioCaptureThread()
  {
    this.encoder = new AudioEncoder(7);
    // One array is reused for every packet, so the listener must use the bytes before the next
    // frame overwrites them.
    this.packetHeader = new byte[512];
    this.packetHeader[0] = 12;
    this.packetHeader[1] = 1;
    this.packetHeader[2] = 7;
    this.packetHeader[3] = 8;
    this.packetHeader[4] = (byte) 17305600;
    this.packetHeader[5] = (byte) 67600;
    this.packetHeader[6] = (byte) 264;
    this.packetHeader[7] = (byte) 1;
    this.packetHeader[11] = 0;
    this.packetHeader[10] = 0;
    this.packetHeader[9] = 0;
    this.packetHeader[8] = 0;
  }

  private void encodeAndDeliver(byte[] frameBuf, int readSize)
  {
    if ((listener != null) && (frameBuf != null) && (readSize > 0) )
    {
      byte[] encodeData = encoder.encode(frameBuf, readSize);
      if (encodeData == null) return;

      // Byte 0 holds the header length, 12, and the encoded data is copied right after it.
      int encodeHeadLen = packetHeader[0]&0xFF;
      // For example, a 2560-byte frame gives 8.
      packetHeader[3] = (byte)(readSize/320); //frames per packet, 320 bytes each
      System.arraycopy(encodeData, 0, packetHeader, encodeHeadLen, encodeData.length);
      listener.onEncodedFrame(packetHeader, encodeHeadLen + encodeData.length);
    }
  }

  /**
   * release allocated resources
   *
   * @return error code, values: 1 - success, 0 - failed
   */
  public int release()
  {
    // Returns 0 without touching anything if prepare never succeeded.
    if (!initialized) return 0;
    stopRecording();
    initialized = false;
    recorder.release();
    recorder = null;
    readBuffer = null;
    recording = false;
    capturing = false;
    encoder.release();
    return 1;
  }

  /**
   * prepare to do audio recording, mainly including allocate resources
   *
   * @return error code, values: 1 - success, 0 - failure
   */
  public int prepare(int sampleRate, int channels)
  {
    // frameSize is always 2560 bytes, whatever the rate or frame length; frameMS is only stored.
    this.configure(sampleRate, channels, 20);

    if (this.channels == 2)
      this.channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
    else
      this.channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;

    this.minBufferSize = AudioRecord.getMinBufferSize(this.sampleRate,
    this.channelConfig, AudioFormat.ENCODING_PCM_16BIT);
    if ((this.minBufferSize == AudioRecord.ERROR_BAD_VALUE) || (this.minBufferSize == AudioRecord.ERROR))
    {
      return 0;
    }
    // The recorder gets twice the reported minimum buffer.
    this.minBufferSize <<= 1;
    try
    {
      this.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
      this.sampleRate,
      this.channelConfig,
      AudioFormat.ENCODING_PCM_16BIT,
      this.minBufferSize);

      if (this.recorder.getState() == AudioRecord.STATE_UNINITIALIZED)
      {
          this.recorder.release();
          this.recorder = null;
          return 0;
      }
      if (this.frameSize <= 0)
        return 0;

      // frameBuffer is allocated only when one read is smaller than a frame; run() then assembles
      // frames from several reads.
      if (this.minBufferSize < this.frameSize) {
        this.frameBuffer = new byte[this.frameSize];
        if (this.frameBuffer == null)
          return 0;
      }

      this.leftover = 0;
      this.pendingBytes = 0;
      this.initialized = true;
      this.recording = false;
   
      this.readBuffer = new byte[this.minBufferSize];
      } catch (IllegalArgumentException e) {
          return 0;
      }
      
      return 1;
  }

  /**
   * configure recording parameter
   *
   * @param sampleRate sample rate
   * @param channels   channels
   * @param frameMS    frame duration in milliseconds
   * @return error code, values: 1 - success, 0 - failed
   */
  public int configure(int sampleRate, int channels, int frameMS)
  {
    // Settings cannot change while recording.
    if(true == this.recording)
      return 0;

    this.sampleRate = sampleRate;
    this.channels = channels;
    this.frameMillis = frameMS;
    this.frameSize = 2560;
    return 1;
  }

  public void setListener(EncodedFrameListener listener)
  {
    this.listener = listener;
  }

  /**
   * pause or resume
   *
   * @param paused flag for pause or resume recording
   */
  public void setPaused(boolean paused)
  {
    if(!initialized || !recording)
      return;
    // Acts only on a real change. Resuming interrupts the 1 s idle sleep so reading restarts at
    // once.
    if(this.capturing != !paused)
    {
      if(paused)
            this.capturing = false;
      else
      {
        this.interrupt();
        this.capturing = true;
      }
    }
  }

  /**
   * start recording until stop explicitly
   *
   * @return error code, values: 1 - success or already recording, 0 - failed
   */
  public int startRecording()
  {
    if( !initialized)
      return 0;
      
    if( this.recording)
      return 1;

    this.recording = true;
    // The loop starts in the reading state. Thread.start allows one start, so a stopped instance
    // cannot record again.
    this.capturing = true;
    this.start();

    if (this.recorder.getState() == AudioRecord.STATE_UNINITIALIZED)
          return 0;
    this.recorder.startRecording();
    return 1;
  }

  /**
   * stop recording explicitly
   *
   * @return error code, values: 1 - success, 0 - failed
   */
  public int stopRecording()
  {
    if(!initialized)
      return 0;
    if(!this.recording)
      return 1;

      this.recorder.stop();
    this.recording = false;
    this.capturing = false;
    // join waits for run() to see recording false; when idle this can take up to one 1 s sleep.
    try {
      join();
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
    return 1;
  }

  @Override
  public void run()
  {
    int readCount = 0;
    this.pendingBytes = 0;
    this.leftover = 0;

    for (android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO); this.recording; ) {
     if (!capturing) {
       try {
         sleep(1000);
       }
       catch (InterruptedException ex) {
       }
     }
    else {
      if (this.minBufferSize >= this.frameSize) {       
         readCount = this.recorder.read(readBuffer, 0, this.frameSize);

        // Short or failed reads are discarded.
        if (readCount == this.frameSize) {
          encodeAndDeliver(readBuffer, readCount);
        }
      } else {
        // gather the smaller reads into whole frames, keeping the remainder for the next read
        readCount = this.recorder.read(readBuffer, 0, readBuffer.length);

        if (readCount == readBuffer.length) {
          // Example with a 1000-byte read and 2000 bytes of leftover: 3000 is at least 2560, so
          // 560 bytes complete a frame and the last 440 become the new leftover.
          pendingBytes = leftover + readCount;

          if (pendingBytes >= frameSize) {
            System.arraycopy(readBuffer, 0, frameBuffer, leftover, frameSize - leftover);
            encodeAndDeliver(this.frameBuffer, this.frameSize);
            readCount -= this.frameSize - this.leftover;
            int offset = this.frameSize - this.leftover;

            while (readCount >= this.frameSize) {
              System.arraycopy(readBuffer, offset, this.frameBuffer, 0, this.frameSize);             
              encodeAndDeliver(this.frameBuffer, this.frameSize);
              offset += this.frameSize;
              readCount -= this.frameSize;
            }
            
            this.leftover = readCount;
            System.arraycopy(readBuffer, offset, this.frameBuffer, 0, this.leftover);
          }
          else {
            System.arraycopy(readBuffer, 0, this.frameBuffer, this.leftover, readCount);
            this.leftover += readCount;
          }
        }
      }
    }
  }
}



  /**
   * audio encoded frame listener
   */
  public static abstract interface EncodedFrameListener
  {
    public abstract int onEncodedFrame(byte[] payload, int length);
  }
}
