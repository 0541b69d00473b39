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

/**
 * GL root view that can save the next drawn frame as a JPEG after captureScreen has been called.
 */
public class DeviceGLRootView extends GLRootView
{
  CaptureCallback mCaptureScreenResultCallBack;
  private boolean mCaptureScreen = false;
  private String menu;

  public DeviceGLRootView(Context paramContext)
  {
    this(paramContext, null);
  }

  public DeviceGLRootView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  private String getCurrentTime()
  {
    Date localDate = new Date(System.currentTimeMillis());
    return new SimpleDateFormat("yy-MM-dd HH-mm-ss").format(localDate);
  }

  /**
   * Returns the saved file's absolute path, or null when no directory is set or an IOException
   * occurs. Only the no-directory case reports to the callback from here.
   */
  final String saveBm2SDCard(Bitmap paramBitmap)
  {
    String str = null;
    if (this.menu == null)
    {
      if (this.mCaptureScreenResultCallBack != null)
        this.mCaptureScreenResultCallBack.onCaptureFailed("保存的目录为空");
    }
    else
    {
      try
      {
        File localFile1 = new File(this.menu);
        if (!localFile1.exists())
          localFile1.mkdirs();
        String strTime = getCurrentTime();
        File localFile2 = new File(localFile1, "capture" + strTime + ".jpg");
        // Names are stamped to the second, so a clash tries "(0)", "(1)", and so on until a free
        // name is found.
        for (int i = 0; localFile2.exists(); i++)
          localFile2 = new File(localFile1, "capture" + strTime + "(" + i + ").jpg");
        localFile2.createNewFile();
        FileOutputStream localFileOutputStream = new FileOutputStream(localFile2);
        paramBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
        localFileOutputStream.close();
        // Lets the media scanner index the new file.
        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        localIntent.setData(Uri.fromFile(localFile2));
        getContext().sendBroadcast(localIntent);
        str = localFile2.getAbsolutePath();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    return str;
  }

  /**
   * Only arms a capture: pixels are read on the next onDrawFrameLocked, and the result reaches the
   * callback from the executor thread.
   */
  public void captureScreen(String paramString, CaptureCallback paramCaptureCallback)
  {
    this.mCaptureScreen = true;
    this.menu = paramString;
    this.mCaptureScreenResultCallBack = paramCaptureCallback;
  }

  public void destroy()
  {
    this.mCaptureScreenResultCallBack = null;
  }

  @Override
  protected void onDrawFrameLocked(GL10 paramGL10)
  {
    super.onDrawFrameLocked(paramGL10);
    if (this.mCaptureScreen)
    {
      // Cleared before reading, so one request yields exactly one capture.
      this.mCaptureScreen = false;
      int width = this.mContentView.getWidth();
      int height = this.mContentView.getHeight();
      int[] pixableArray = new int[width * height];
      IntBuffer localIntBuffer = IntBuffer.wrap(pixableArray);
      localIntBuffer.position(0);
      // 6408 and 5121 are GL_RGBA and GL_UNSIGNED_BYTE. Rows come back bottom-up from the
      // lower-left origin.
      paramGL10.glReadPixels(0, 0, width, height, 6408, 5121, localIntBuffer);
      // Pixel conversion and the file write run off the GL thread.
      SharpVideoController.getInstance().runOnExecutor(new ScreenshotTask(this, width, height, pixableArray));
    }
  }

  public static abstract interface CaptureCallback
  {
    public abstract void onCaptureFailed(String paramString);

    public abstract void onCaptureSuccess(String paramString);
  }
}
