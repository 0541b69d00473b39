/*
 * Saves the rendered GL frame as a JPEG on request. captureScreen only records the directory and
 * callback and sets a flag; the next onDrawFrameLocked, after the normal draw, reads the frame's
 * pixels and hands them to a ScreenshotTask on SharpVideoController's executor. That task converts
 * them and calls back into saveBm2SDCard and the callback, a field it shares with this view;
 * destroy clears it so later results are not delivered.
 */
package com.tencent.device.av;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.av.opengl.ui.GLRootView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

public class DeviceGLRootView extends GLRootView
{
  CaptureCallback mCaptureScreenResultCallBack;
  private boolean mCaptureScreen = false;
  private String saveDirectory;

  public DeviceGLRootView(Context context)
  {
    this(context, null);
  }

  public DeviceGLRootView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  private String getCurrentTime()
  {
    Date now = new Date(System.currentTimeMillis());
    return new SimpleDateFormat("yy-MM-dd HH-mm-ss").format(now);
  }

  /**
   * Returns the saved file's absolute path, or null when no directory is set (after reporting
   * failure) or writing throws.
   */
  final String saveBm2SDCard(Bitmap bitmap)
  {
    String path = null;
    if (this.saveDirectory == null)
    {
      if (this.mCaptureScreenResultCallBack != null)
        this.mCaptureScreenResultCallBack.onCaptureFailed("保存的目录为空");
    }
    else
    {
      try
      {
        File directory = new File(this.saveDirectory);
        if (!directory.exists())
          directory.mkdirs();
        String strTime = getCurrentTime();
        File file = new File(directory, "capture" + strTime + ".jpg");
        // Avoids overwriting: if capture plus time .jpg exists, suffixes (0), (1) and so on until
        // a free name is found.
        for (int i = 0; file.exists(); i++)
          file = new File(directory, "capture" + strTime + "(" + i + ").jpg");
        file.createNewFile();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // The media scanner broadcast makes the new image visible to gallery apps.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        getContext().sendBroadcast(scanIntent);
        path = file.getAbsolutePath();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return path;
  }

  public void captureScreen(String directory, CaptureCallback callback)
  {
    this.mCaptureScreen = true;
    this.saveDirectory = directory;
    this.mCaptureScreenResultCallBack = callback;
  }

  public void destroy()
  {
    this.mCaptureScreenResultCallBack = null;
  }

  @Override
  protected void onDrawFrameLocked(GL10 gl)
  {
    super.onDrawFrameLocked(gl);
    if (this.mCaptureScreen)
    {
      // Cleared first so each captureScreen request grabs exactly one frame.
      this.mCaptureScreen = false;
      int width = this.mContentView.getWidth();
      int height = this.mContentView.getHeight();
      // One int per pixel; glReadPixels packs each pixel's four RGBA bytes into it.
      int[] pixels = new int[width * height];
      IntBuffer pixelBuffer = IntBuffer.wrap(pixels);
      pixelBuffer.position(0);
      // Rows come back bottom-up from the lower-left origin.
      gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);
      SharpVideoController.getInstance().runOnExecutor(new ScreenshotTask(this, width, height, pixels));
    }
  }

  public static abstract interface CaptureCallback
  {
    public abstract void onCaptureFailed(String message);

    public abstract void onCaptureSuccess(String filePath);
  }
}
