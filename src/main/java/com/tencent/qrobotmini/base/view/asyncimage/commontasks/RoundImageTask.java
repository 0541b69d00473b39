/*
 * Turns a downloaded image into a circular drawable. The stream is fully buffered and then decoded
 * by the nested decoder. On OutOfMemoryError the decoder retries with coarser sampling. A
 * non-square result is center-cropped to a square on its shorter side. The square is then wrapped
 * in a RoundedBitmapDrawable whose corner radius is half its width. A null stream uses the bundled
 * cover image instead.
 */
package com.tencent.qrobotmini.base.view.asyncimage.commontasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 圆形图片处理类
 * 长宽不一致的图片会先按最短的边居中裁剪成正方形
 */
public class RoundImageTask extends BaseAsyncImageTask {

    public RoundImageTask(View view, String uri) {
        super(view, uri);
    }

    public RoundImageTask(View view, String uri, int loadingImageResId, int failImageResId) {
        super(view, uri, loadingImageResId, failImageResId);
    }

    @Override
    public Drawable onDecodeImageStream(InputStream inputStream) {
        RoundedBitmapDrawable bitmapDrawable = null;
        Bitmap bitmap;
        if (inputStream == null) {
            BitmapDrawable drawable = (BitmapDrawable) getView().getResources().getDrawable(R.drawable.album_index_cover);
            bitmap = drawable.getBitmap();
        } else {
            bitmap = BitmapDecoder.getBitmap(inputStream);
        }

        // A null bitmap means decoding gave up, and null is returned.
        if (bitmap != null) {
            //对于长宽不一致的情况，选最短的边进行裁剪
            Bitmap avaterBmp = null;
            // A square bitmap is used directly, with no copy and no recycle.
            if (bitmap.getWidth() == bitmap.getHeight()) {
                avaterBmp = bitmap;
            } else {

                int x = 0, y = 0;
                int length = 0;
                // 宽大于高的图片
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    // Centering offset: a 300x200 image gives x = (300-200)/2 = 50 and length 200,
                    // so the crop is the 200x200 square starting at (50, 0). A tall image shifts y
                    // the same way.
                    x = (bitmap.getWidth() - bitmap.getHeight()) / 2;
                    length = bitmap.getHeight();
                } else if (bitmap.getWidth() < bitmap.getHeight()) {
                    y = (bitmap.getHeight() - bitmap.getWidth()) / 2;
                    length = bitmap.getWidth();
                }
                avaterBmp = Bitmap.createBitmap(bitmap, x, y, length, length);
                // The uncropped bitmap is freed once its square copy exists, leaving only the crop
                // in memory.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (avaterBmp == null) {
                    return null;
                }
            }

            bitmapDrawable = RoundedBitmapDrawableFactory.create(mView.getResources(), avaterBmp);
            // A radius of half the side turns the square into a circle; for example, side 200
            // gives radius 100.
            bitmapDrawable.setCornerRadius(avaterBmp.getWidth() / 2f);
            bitmapDrawable.setAntiAlias(true);
        }

        return bitmapDrawable;
    }

    /**
     * Decodes streams with one shared static Options object, so each decode first resets its
     * sample size.
     */
    private static class BitmapDecoder {

        private final static String TAG = "BitmapDecoder";

        private static Options sOptions;

        static {
            sOptions = getDefaultOptions();
        }

        public static Bitmap getBitmap(InputStream is) {
            // Resetting to 1 matters because a previous call may have left a larger sample size
            // after an out-of-memory retry.
            sOptions.inSampleSize = 1;
            InputStream buffered;
            try {
                // The whole stream is copied into memory first. This lets a retry rewind to the
                // start with reset().
                buffered = readAll(is);
            } catch (IOException e) {
                Log.w(TAG, "read image stream failed", e);
                return null;
            }
            return getBitmapSafely(buffered, sOptions);
        }

        private static InputStream readAll(InputStream is) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // A ByteArrayInputStream can be reset to its beginning any number of times, which the
            // retry path depends on.
            return new ByteArrayInputStream(out.toByteArray());
        }

        private static Bitmap getBitmapSafely(InputStream retVal, Options options) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(retVal, null, sOptions);
            } catch (OutOfMemoryError error) {
                Log.w(TAG, "OOM with sampleSize " + options.inSampleSize, error);
                System.gc();
                // The sample size doubles on each OutOfMemoryError while it is at most 16.
                // Decoding is therefore tried at 1, 2, 4, 8, 16 and finally 32. If the 32 attempt
                // also runs out of memory, null is returned.
                if (options.inSampleSize <= 16) {
                    // increase the sample size and try again
                    options.inSampleSize *= 2;
                    try {
                        // The failed decode consumed bytes, so the buffer is rewound before
                        // decoding again.
                        retVal.reset();
                    } catch (IOException e) {
                        Log.w(TAG, "reset image stream failed", e);
                        return null;
                    }
                    bitmap = getBitmapSafely(retVal, options);
                }
            }

            return bitmap;
        }

        private static Options getDefaultOptions() {
            Options options = new Options();
            // Purgeable, input-shareable bitmaps let older Android versions reclaim pixel memory
            // and share the encoded input.
            options.inPurgeable = true;

            options.inInputShareable = true;
            return options;
        }
    }
}
