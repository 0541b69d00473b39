package com.tencent.qrobotmini.base.view.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片模糊 (背景虚化)
 *
 * The bitmap is scaled down, box-blurred three times, which is close to a Gaussian blur, and
 * scaled back. Results are kept by key, so the same image is blurred once.
 */
public class BlurImageUtil {

    private static final int SCALE = 8;
    private static final int RADIUS = 4;
    private static final int PASSES = 3;
    private static final int CACHE_COUNT = 8;

    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(CACHE_COUNT);

    public static Bitmap blur(String key, Bitmap source) {
        Bitmap cached = key == null ? null : sCache.get(key);
        if (cached != null) {
            return cached;
        }
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, tmp, w, h, 1, w);
            boxBlur(tmp, pixels, h, w, w, 1);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        Bitmap result = Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
        if (key != null) {
            sCache.put(key, result);
        }
        return result;
    }

    /**
     * Averages each pixel with its RADIUS neighbours on both sides along one direction: lines of
     * length len, step between pixels of a line, lineStep between lines.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        int window = 2 * RADIUS + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -RADIUS; k <= RADIUS; k++) {
                    int p = in[base + Math.min(len - 1, Math.max(0, i + k)) * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                out[base + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
            }
        }
    }
}
