/*
 * Memory LRU cache of drawables whose capacity is counted in bytes.
 */
package com.tencent.qrobotmini.base.view.asyncimage.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

public class ImageLruCache extends  LruCache<String, Drawable> {

    public ImageLruCache(int maxMemoryInByte) {
        super(maxMemoryInByte);
    }

    @Override
    protected int sizeOf(String key, Drawable value) {
        if (value instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) value;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Returns the bitmap's size in bytes; for example, a 100×50 ARGB_8888 bitmap has
            // rowBytes 400 × 50 = 20,000. Drawables that are not bitmaps count a flat 1024.
            return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
        } else {
            return 1024;
        }
    }
}
