/*
 * Gives Volley's ImageLoader one process-wide memory cache: each bitmap is wrapped in a
 * BitmapDrawable, stored by URL in an ImageLruCache, and unwrapped again on read.
 */
package com.tencent.qrobotmini.app;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.qrobotmini.base.view.asyncimage.cache.ImageLruCache;

/**
 * Volley 的图片内存缓存（封面等），存放在 ImageLruCache 中，占用最大内存的八分之一。
 */
public class LruImageCache implements ImageLoader.ImageCache {

    private static LruImageCache sInstance;
    /**
     * An eighth of the VM heap limit, e.g. a 268435456-byte maxMemory gives 33554432 as the
     * cache's maximum size.
     */
    private final ImageLruCache mCache = new ImageLruCache((int) (Runtime.getRuntime().maxMemory() / 8));

    public static synchronized LruImageCache instance() {
        if (sInstance == null) {
            sInstance = new LruImageCache();
        }
        return sInstance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        Drawable d = mCache.get(url);
        // A miss, or any drawable that is not a BitmapDrawable, reads as null, which Volley treats
        // as not cached.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // Resources.getSystem() supplies display metrics without needing an app context.
        mCache.put(url, new BitmapDrawable(Resources.getSystem(), bitmap));
    }
}
