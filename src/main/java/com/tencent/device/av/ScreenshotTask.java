/*
 * Turns pixels read from GL into a bitmap off the GL thread, saves it through the view and reports
 * the outcome to the view's callback.
 */
package com.tencent.device.av;

import android.graphics.Bitmap;

class ScreenshotTask
  implements Runnable
{
  final DeviceGLRootView view;
  final int width;
  final int height;
  final int[] pixels;

  ScreenshotTask(DeviceGLRootView view, int width, int height, int[] pixels)
  {
    this.view = view;
    this.width = width;
    this.height = height;
    this.pixels = pixels;
  }

  @Override
  public void run()
  {
    int[] colors = new int[this.width * this.height];
    int row = 0;
    int dstRow = 0;
    // swap red and blue and flip the rows, since GL reads them bottom-up
    while (row < this.height)
    {
      for (int col = 0; col < this.width; col++)
      {
        // For pixel 0xFF0000FF, blue becomes 0x00 and red 0xFF0000, giving 0xFFFF0000; alpha and
        // green bits stay in place.
        int pixel = this.pixels[(row * this.width + col)];
        int blue = pixel >> 16 & 0xFF;
        int red = pixel << 16 & 0xFF0000;
        int argb = pixel & 0xFF00FF00 | red | blue;
        // Source row r lands in row height-1-r, so with height 480 row 0 becomes row 479.
        colors[((this.height - dstRow - 1) * this.width + col)] = argb;
      }
      row++;
      dstRow++;
    }
    try
    {
      Bitmap bitmap = Bitmap.createBitmap(colors, this.width, this.height, Bitmap.Config.ARGB_8888);
      String path = this.view.saveBm2SDCard(bitmap);
      if (this.view.mCaptureScreenResultCallBack != null)
      {
        if (path != null)
          this.view.mCaptureScreenResultCallBack.onCaptureSuccess(path);
        else
          this.view.mCaptureScreenResultCallBack.onCaptureFailed("保存到SD卡错误");
      }
    }
    catch (Exception e)
    {
      // Exceptions from building or saving the bitmap are reported as a capture failure.
      e.printStackTrace();
      if (this.view.mCaptureScreenResultCallBack != null)
        this.view.mCaptureScreenResultCallBack.onCaptureFailed("截屏失败");
    }
  }
}
