/*
 * Bitmap helpers: JPEG encoding to bytes, loading a header image named by openid from the app's
 * files directory, and a box blur. BoxBlurFilter runs blur twice. The first pass writes a
 * transposed copy, so the second pass, given the swapped width and height, averages the original
 * columns and transposes the result back into normal row order.
 */
package com.tencent.qrobotmini.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qrobotmini.app.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片工具：转字节（分享缩略图）、读取头像、模糊。
 */
public class Utils4Bitmap {

    /**
     * JPEG 压缩为字节数组（质量 85）。
     */
    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /**
     * 读取保存在应用目录 headers/ 下的用户头像（文件名为 openid），没有时为 null。
     */
    public static Bitmap readHeader(String openid) {
        File file = new File(BaseApplication.getInstance().getContext().getFilesDir(), "headers/" + openid);
        // Returns null when the file is missing. Otherwise it returns whatever BitmapFactory
        // decodes.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * 盒式模糊（横向、纵向各一次），返回新图。
     */
    public static Bitmap BoxBlurFilter(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        blur(in, out, w, h, radius);
        // The buffers and dimensions are swapped here. The output lands back in `in` in the
        // original row-major layout, ready for createBitmap.
        blur(out, in, h, w, radius);
        return Bitmap.createBitmap(in, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * 对每一行做半径为 radius 的均值，结果转置写入 out（所以调用两次即横纵各一次）。
     */
    private static void blur(int[] in, int[] out, int width, int height, int radius) {
        // div is the number of samples in the window. For example, radius 2 averages 5 pixels, and
        // radius 0 copies each pixel apart from the transpose.
        int div = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int i = -radius; i <= radius; i++) {
                    // Indices outside the row are clamped to the edge pixel. For example, x=0 with
                    // radius 2 reads index 0 three times.
                    int p = in[row + Math.min(width - 1, Math.max(0, x + i))];
                    // Alpha uses an unsigned shift, so an opaque 0xFF alpha adds 255 rather than
                    // -1.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                }
                // The result goes to column y of row x in a buffer that is height wide, which
                // transposes it. Each channel mean is at most 255, so channels never spill into
                // each other.
                out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
            }
        }
    }
}
