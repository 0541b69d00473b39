/*
 * Shows a live video session with one peer, with talk-back audio, pan/tilt and definition
 * commands, full-screen handling and snapshots. The order is init(), then play() and stop() any
 * number of times, then destroy(); init() ends with stop(), so the view waits stopped until
 * play(). play() registers a local broadcast receiver and opens the video, and the engine's
 * broadcasts drive the rest: a connect opens audio, the first frame marks the view as playing and
 * reports its size, and a close reports an error and stops.
 */
package com.tencent.device.appsdk.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.device.JNICallCenter.CallLogger;
import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.av.AudioCaptureThread;
import com.tencent.device.av.AudioPlayer2;
import com.tencent.device.av.DeviceAvObserver;
import com.tencent.device.av.DeviceGLRootView;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayView extends DeviceGLRootView
{
  /**
   * Sent as the angle in every pan/tilt command.
   */
  private static final int AV_PLATFORM_ROTATE_STEP = 10;
  /**
   * These are the public definition levels; setDefinition sends them in reverse, 0 as "3" and 2 as
   * "1".
   */
  public static final int DEFINITION_HIGH = 0;
  public static final int DEFINITION_LOWER = 2;
  public static final int DEFINITION_MIDDLE = 1;
  private static final String TAG = "VideoPlayView";
  private IntentFilter filter;
  private boolean hadInit;
  /**
   * Only setFullScreen changes this; changePlayOrientation does nothing while it is false.
   */
  private boolean isFullScreen;
  /**
   * The wanted mute state, kept even when there is no player, so openAudio can apply it later.
   */
  private boolean isMute;
  /**
   * True from the first-frame broadcast until stop(); screenCapture needs it.
   */
  private boolean isPlaying;
  private AudioPlayer2 mAudioPlayer;
  private AudioCaptureThread mAudioRecord;
  private BroadcastEventReceiver mBroadcastHandler;
  /**
   * The time play() was called, used to log connect and timeout delays.
   */
  private long mConnectTime;
  private int mDefinition = DEFINITION_HIGH;
  private DeviceAvObserver mDeviceGLVideoView;
  /**
   * Package-private so AudioDataSink can read it; while it is set, outgoing frames are sent and
   * incoming audio is paused.
   */
  boolean mIsTalking;
  private int mOldGlRenderHeight;
  private int mOldGlRenderWidth;
  /**
   * The render rotation in degrees: 0, 90, 180 or 270.
   */
  private int mOrientation = 0;
  private OnVideoPlayViewResultListener mOnVideoPlayViewResultListener;
  private long mPeerUin;
  private VideoResolutionChangedListener mVideoResolutionChangedListener;
  private Window mWindow;
  /**
   * Layout params saved on entering full screen and restored on leaving it.
   */
  private ViewGroup.LayoutParams oldLp;
  /**
   * Starts true so that the stop() at the end of init() runs and leaves the view stopped, which is
   * the state play() requires.
   */
  private boolean isStart = true;

  public VideoPlayView(Context context)
  {
    this(context, null);
  }

  public VideoPlayView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Sends a pan/tilt step to the peer, for example {"direction":"l","rotation":1,"angle":10}.
   */
  private void changeDirection(String direction, int rotation) {
    JSONObject json = new JSONObject();
    try {
      json.put("direction", direction);
      json.put("rotation", rotation);
      json.put("angle", AV_PLATFORM_ROTATE_STEP);
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    // A JSONException is only printed; whatever fields were already put are still sent.
    TencentIMEngine.sendCCDataPointMsg(new DataPoint("set_data_point", 10010005, "string", json.toString()), 0, this.mPeerUin, false, -1, 3);
  }

  /**
   * This does nothing without a window.
   */
  private void fullWindow(boolean fullScreen)
  {
    if (this.mWindow != null)
      if (fullScreen) {
        WindowManager.LayoutParams attributes = this.mWindow.getAttributes();
        attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.mWindow.setAttributes(attributes);
        this.mWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      } else {
        WindowManager.LayoutParams attributes = this.mWindow.getAttributes();
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.mWindow.setAttributes(attributes);
        this.mWindow.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      }
  }

  private void openAudio()
  {
    // Releasing first means a repeated connect broadcast replaces the player and recorder rather
    // than leaving a second pair running.
    releaseAudioRes();
    this.mAudioPlayer = new AudioPlayer2();
    this.mAudioPlayer.frameCount = 2;
    this.mAudioPlayer.startPlayback();
    setMute(this.isMute);

    this.mAudioRecord = new AudioCaptureThread();
    this.mAudioRecord.frameCounter = 2;
    this.mAudioRecord.prepare(8000, 1);
    this.mAudioRecord.setListener(new AudioDataSink(this));
    this.mAudioRecord.startRecording();
    // The recorder starts paused; startSpeak() unpauses it.
    this.mAudioRecord.setPaused(true);
  }

  private void releaseAudioRes()
  {
    // Both fields are nulled after release, so a second call does nothing.
    if (this.mAudioRecord != null) {
      this.mAudioRecord.stopRecording();
      this.mAudioRecord.release();
      this.mAudioRecord = null;
    }
    if (this.mAudioPlayer != null) {
      this.mAudioPlayer.stopPlayback();
      this.mAudioPlayer = null;
    }
  }

  /**
   * Acts only in full screen. Angles 315 to 44 give 0, 45 to 134 give 90, 135 to 224 give 180, and
   * the rest give 270. With landscapeOnly set, 0 becomes 90 and 180 becomes 270.
   */
  public void changePlayOrientation(int angle, boolean landscapeOnly)
  {
    if (this.isFullScreen) {
      int rotation = 90;
      // Angles outside 0 to 359 still land here when above 314 or below 45: 400 or -10 give 0, or
      // 90 with landscapeOnly.
      if ((angle > 314) || (angle < 45)) {
        if (landscapeOnly) {
          rotation = 90;
        }
        else
          rotation = 0;
      }
      else if ((angle > 44) && (angle < 135))
        rotation = 90;
      else if ((angle > 134) && (angle < 225)) {
        if (landscapeOnly)
          rotation = 270;
        else
          rotation = 180;
      }
      else {
        rotation = 270;
      }

      // The renderer is told only when the rotation changes: 200 with landscapeOnly gives 270, and
      // a later 260 also gives 270 and sends nothing.
      if (this.mOrientation != rotation) {
        this.mOrientation = rotation;
        this.mDeviceGLVideoView.setRenderRotation(this.mOrientation);
      }
    }
  }

  @Override
  public void destroy()
  {
    // stop() must run first, while mPeerUin and the receiver are still set, because it needs both.
    stop();
    super.destroy();
    this.mOnVideoPlayViewResultListener = null;
    this.mVideoResolutionChangedListener = null;
    this.mBroadcastHandler = null;

    releaseAudioRes();

    // The observer is nulled after release(), so a later init() builds a new one.
    if (this.mDeviceGLVideoView != null) {
      this.mDeviceGLVideoView.setViewState(4);
      this.mDeviceGLVideoView.setRenderPaused(true);
      this.mDeviceGLVideoView.setVideoVisible(false);
      this.mDeviceGLVideoView.setActive(false);
      this.mDeviceGLVideoView.setCleared(true);

      this.mDeviceGLVideoView.reportPlainEvent(false, String.valueOf(this.mPeerUin), 1);
      this.mDeviceGLVideoView.release();
      this.mDeviceGLVideoView = null;
    }
    setContentPane(null);
    setOnTouchListener(null);

    // From here mPeerUin is 0, so play() and stop() return false until init() runs again.
    this.hadInit = false;
    this.mWindow = null;
    this.mPeerUin = 0L;
  }

  /**
   * Always returns true, even with no recorder; mIsTalking is cleared either way, so incoming
   * audio resumes on the next data broadcast.
   */
  public boolean endSpeak() {
    if (this.mAudioRecord != null) {
      this.mAudioRecord.setPaused(true);
    }
    this.mIsTalking = false;
    return true;
  }

  public void init(long peerUin, Window window, String appId)
  {
    if (this.hadInit) {
      destroy();
    }
    this.mWindow = window;

    // With a peerUin of 0 or less only the window is kept, hadInit stays false and play() refuses
    // to start.
    if (peerUin > 0L) {
      this.hadInit = true;

      this.mPeerUin = peerUin;
      this.mBroadcastHandler = new BroadcastEventReceiver();
      this.filter = new IntentFilter();
      this.filter.addAction("tds_AVSessionClose");
      this.filter.addAction("tds_AudioData");
      this.filter.addAction("tds_AVSessionConnect");
      this.filter.addAction("tds_SmartDevice_AVSessionTimeout");
      this.filter.addAction("tds_AVFirstVideoFrame");

      TencentIMEngine.initVideo(getContext().getApplicationContext(), appId);
      this.mDeviceGLVideoView = new DeviceAvObserver(getContext().getApplicationContext());
      setContentPane(this.mDeviceGLVideoView);
      this.mDeviceGLVideoView.reportEvent(false, String.valueOf(this.mPeerUin), 1);
      TencentIMEngine.setAudioDataSendByDefault(false);
      TencentIMEngine.setAudioDataSink(false);

      stop();
    }
  }

  public boolean isFullScreen()
  {
    return this.isFullScreen;
  }

  public boolean play() {
    boolean started = true;
    if ((this.mPeerUin > 0L) && (!this.isStart)) {
      onResume();
      this.isStart = true;
      this.mConnectTime = System.currentTimeMillis();

      // Definition and mute are re-sent on every start before openVideo, so choices made while
      // stopped take effect.
      setDefinition(this.mDefinition);

      setMute(this.isMute);

      LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.mBroadcastHandler, this.filter);
      TencentIMEngine.openVideo(this.mPeerUin);
    } else {
      started = false;
    }
    return started;
  }

  public void rotateDown()
  {
    // Up and down send rotation 2; left and right send 1.
    changeDirection("d", 2);
  }

  public void rotateLeft() {
    changeDirection("l", 1);
  }

  public void rotateRight() {
    changeDirection("r", 1);
  }

  public void rotateUp() {
    changeDirection("u", 2);
  }

  public boolean screenCapture(String directory, CaptureResultListener listener)
  {
    // isPlaying is set by the first-frame broadcast and cleared by stop(), so a false return means
    // no capture was started and the listener will not be called.
    if (this.isPlaying) {
      captureScreen(directory, new CaptureCallbackAdapter(this, listener));
    }
    return this.isPlaying;
  }

  public void setDefinition(int definition)
  {
    String value;
    // An unknown value throws before anything is sent, leaving mDefinition unchanged.
    switch (definition) {
    case DEFINITION_HIGH:
      value = "3";
      break;
    case DEFINITION_MIDDLE:
      value = "2";
      break;
    case DEFINITION_LOWER:
      value = "1";
      break;
    default:
      throw new RuntimeException("Definition cannot be " + definition);
    }

    // The level is sent to the peer first and then stored, so play() and each first frame can send
    // the stored level again.
    TencentIMEngine.sendCCDataPointMsg(new DataPoint("set_data_point", 10010000, "int32", value), 0, this.mPeerUin, false, -1, 3);

    this.mDefinition = definition;
  }

  /**
   * Needs a ViewGroup parent and a completed init. The view is re-added with MATCH_PARENT sizes,
   * and the saved params are restored on exit.
   */
  public void setFullScreen(boolean fullScreen)
  {
    if (this.isFullScreen != fullScreen) {
      // The view is removed and re-added around the window flag change so the parent lays it out
      // again with the new params.
      ViewGroup parent = (ViewGroup)getParent();
      ViewGroup.LayoutParams layoutParams;
      if (!fullScreen) {
        layoutParams = this.oldLp;
        // Leaving full screen resets the rotation to 0; entering starts it at 90.
        this.mOrientation = 0;
      } else {
        this.oldLp = getLayoutParams();
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mOrientation = 90;
      }
      parent.removeView(this);
      fullWindow(fullScreen);
      parent.addView(this, layoutParams);
      this.mDeviceGLVideoView.setRenderRotation(this.mOrientation);
      this.isFullScreen = fullScreen;
    }
  }

  public boolean setMute(boolean mute)
  {
    this.isMute = mute;
    boolean applied;
    // Returns false when no player exists yet; openAudio applies the stored isMute later.
    if (this.mAudioPlayer != null) {
      if (mute) {
        this.mAudioPlayer.setVolume(0.0F);
      }
      else {
        this.mAudioPlayer.setVolume(0.5F);
      }
      applied = true;
    } else {
      applied = false;
    }
    return applied;
  }

  public void setOnVideoPlayViewResultListener(OnVideoPlayViewResultListener listener)
  {
    this.mOnVideoPlayViewResultListener = listener;
  }

  public void setVideoResolutionChangedListener(VideoResolutionChangedListener listener)
  {
    this.mVideoResolutionChangedListener = listener;
  }

  /**
   * Unpauses the recorder so AudioDataSink starts forwarding frames; returns true even before
   * audio is open.
   */
  public boolean startSpeak() {
    if (this.mAudioRecord != null) {
      this.mAudioRecord.setPaused(false);
    }
    this.mIsTalking = true;
    return true;
  }

  public boolean stop()
  {
    boolean stopped;
    // Runs only after a play() or the init() call; clearing isStart makes a second stop() return
    // false and do nothing.
    if ((this.mPeerUin > 0L) && (this.isStart)) {
      onPause();
      this.isStart = false;
      TencentIMEngine.closeVideo(this.mPeerUin);
      // Zeroing the last size makes the next first frame report its resolution even if it has not
      // changed.
      this.mOldGlRenderWidth = 0;
      this.mOldGlRenderHeight = 0;
      LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.mBroadcastHandler);
      this.isPlaying = false;
      stopped = true;
    } else {
      stopped = false;
    }
    return stopped;
  }

  /**
   * Handles the engine's local broadcasts while it is registered between play() and stop();
   * actions are matched ignoring case.
   */
  private class BroadcastEventReceiver extends BroadcastReceiver
  {
    private BroadcastEventReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equalsIgnoreCase("tds_AVSessionClose")) {
        // A missing reason reads as 0 and takes the default branch; every reason gives the
        // listener an error message and then stops the view.
        int reason = intent.getIntExtra("reason", 0);
        if (CallLogger.isLogEnabled())
          CallLogger.logDebug(TAG, 2, "recv broadcast : AVSessionClose： " + reason);
        switch (reason)
        {
        case 2:
          if (VideoPlayView.this.mOnVideoPlayViewResultListener != null) {
            VideoPlayView.this.mOnVideoPlayViewResultListener.error(reason, "摄像头被占用，请稍后重试");
          }
          VideoPlayView.this.stop();
          break;
        case 8:
          if (VideoPlayView.this.mOnVideoPlayViewResultListener != null)
            VideoPlayView.this.mOnVideoPlayViewResultListener.error(reason, "连接超时");
          VideoPlayView.this.stop();
          break;
        case 1:
          if (VideoPlayView.this.mOnVideoPlayViewResultListener != null) {
            VideoPlayView.this.mOnVideoPlayViewResultListener.error(reason, "对方关闭了连接，请重新连接");
          }
          VideoPlayView.this.stop();
          break;
        default:
          if (VideoPlayView.this.mOnVideoPlayViewResultListener != null) {
            VideoPlayView.this.mOnVideoPlayViewResultListener.error(reason, "未知错误");
          }
          VideoPlayView.this.stop();
        }
      } else if (intent.getAction().equalsIgnoreCase("tds_AudioData")) {
        // While talking, incoming audio is paused and its data dropped; otherwise playback resumes
        // and the bundle under tds_NotifyData is passed on.
        if (VideoPlayView.this.mAudioPlayer != null) {
          if (VideoPlayView.this.mIsTalking) {
            VideoPlayView.this.mAudioPlayer.pausePlayback();
          } else {
            VideoPlayView.this.mAudioPlayer.resumePlayback();
            VideoPlayView.this.mAudioPlayer.sendData(intent.getBundleExtra("tds_NotifyData"));
          }
        }
      } else if (intent.getAction().equalsIgnoreCase("tds_AVSessionConnect")) {
        if (VideoPlayView.this.mOnVideoPlayViewResultListener != null) {
          VideoPlayView.this.mOnVideoPlayViewResultListener.connected();
        }
        // Audio is opened on connect, not in play(); the log shows the time since play().
        VideoPlayView.this.openAudio();
        Log.d("video time", "video connected from start: " + Long.toString(System.currentTimeMillis() - VideoPlayView.this.mConnectTime) + " ms");
      } else if (intent.getAction().equalsIgnoreCase("tds_SmartDevice_AVSessionTimeout")) {
        // A timeout only logs the elapsed time; it neither stops the view nor tells the listener.
        if (CallLogger.isLogEnabled())
          CallLogger.logDebug(TAG, 2, "请求超时 :" + (System.currentTimeMillis() - VideoPlayView.this.mConnectTime) + " ms");
      }
      else if (intent.getAction().equalsIgnoreCase("tds_AVFirstVideoFrame")) {
        int width = intent.getIntExtra("width", 0);
        int height = intent.getIntExtra("height", 0);
        intent.getIntExtra("angle", 0);

        // A size is reported only when it is positive and differs from the last one, so 640x480
        // arriving twice in one session is reported once.
        if ((width > 0) && (height > 0) && ((VideoPlayView.this.mOldGlRenderWidth != width) || (VideoPlayView.this.mOldGlRenderHeight != height))) {
          VideoPlayView.this.mOldGlRenderWidth = width;
          VideoPlayView.this.mOldGlRenderHeight = height;
          if (VideoPlayView.this.mVideoResolutionChangedListener != null)
            VideoPlayView.this.mVideoResolutionChangedListener.result(VideoPlayView.this.mOldGlRenderWidth, VideoPlayView.this.mOldGlRenderHeight);
        }
        // startPlay() and the definition resend happen on every such broadcast, not just the first
        // one.
        if (VideoPlayView.this.mOnVideoPlayViewResultListener != null) {
          VideoPlayView.this.mOnVideoPlayViewResultListener.startPlay();
        }
        VideoPlayView.this.isPlaying = true;

        VideoPlayView.this.setDefinition(VideoPlayView.this.mDefinition);
      }
    }
  }

  /**
   * Receives the result of screenCapture() on the view's thread.
   */
  public static abstract interface CaptureResultListener
  {
    public abstract void fail(String message);

    public abstract void success(String filePath);
  }

  /**
   * Told of a connect, of the first frame through startPlay, and of session-close errors with a
   * reason code and message.
   */
  public static abstract interface OnVideoPlayViewResultListener
  {
    public abstract void connected();

    public abstract void error(int code, String message);

    public abstract void startPlay();
  }

  /**
   * Receives the video size when it first arrives or changes.
   */
  public static abstract interface VideoResolutionChangedListener
  {
    public abstract void result(int width, int height);
  }
}
