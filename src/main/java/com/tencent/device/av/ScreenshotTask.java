package com.tencent.device.av;

import android.graphics.Bitmap;

/**
 * Converts glReadPixels output into a bitmap, saves it, and reports through the view's callback.
 */
class ScreenshotTask
  implements Runnable
{
  final DeviceGLRootView view;
  final int width;
  final int height;
  final int[] pixels;

  ScreenshotTask(DeviceGLRootView root, int width, int height, int[] pixels)
  {
    this.view = root;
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
        int pix = this.pixels[(row * this.width + col)];
        // Swaps the lowest and third bytes and keeps alpha and green: 0xAABBGGRR becomes
        // 0xAARRGGBB.
        int pb = pix >> 16 & 0xFF;
        int pr = pix << 16 & 0xFF0000;
        int pix1 = pix & 0xFF00FF00 | pr | pb;
        // Source row r goes to row height-1-r.
        colors[((this.height - dstRow - 1) * this.width + col)] = pix1;
      }
      row++;
      dstRow++;
    }
    try
    {
      Bitmap localBitmap = Bitmap.createBitmap(colors, this.width, this.height, Bitmap.Config.ARGB_8888);
      String str = this.view.saveBm2SDCard(localBitmap);
      // With no callback set, the result is dropped.
      if (this.view.mCaptureScreenResultCallBack != null)
      {
        if (str != null)
          this.view.mCaptureScreenResultCallBack.onCaptureSuccess(str);
        else
          this.view.mCaptureScreenResultCallBack.onCaptureFailed("保存到SD卡错误");
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (this.view.mCaptureScreenResultCallBack != null)
        this.view.mCaptureScreenResultCallBack.onCaptureFailed("截屏失败");
    }
  }
}
