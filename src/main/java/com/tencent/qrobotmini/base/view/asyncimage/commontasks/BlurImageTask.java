/*
 * Loads an image like the base task but returns a blurred copy. The decoded or placeholder bitmap
 * and the task's uri are handed to BlurImageUtil.blur. Its result is wrapped in a new
 * BitmapDrawable.
 */
package com.tencent.qrobotmini.base.view.asyncimage.commontasks;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.qrobotmini.base.view.R;
import com.tencent.qrobotmini.base.view.utils.BlurImageUtil;

import java.io.InputStream;

public class BlurImageTask extends BaseAsyncImageTask {

    /**
     * Holds the same uri as mUri; it is the key passed to the blur helper.
     */
    private String url;

    public BlurImageTask(View view, String uri) {
        super(view, uri);
        url = uri;
    }

    public BlurImageTask(View view, String uri, int loadingImageResId, int failImageResId) {
        super(view, uri, loadingImageResId, failImageResId);
        url = uri;
    }


    private static int[] mDivide;

    @Override
    public Drawable onDecodeImageStream(InputStream inputStream) {

        BitmapDrawable bitmapDrawable = null;
        Drawable drawable;
        if (inputStream == null) {
            drawable = getView().getResources().getDrawable(R.drawable.album_index_cover);
        } else {
            // A null stream uses the bundled cover image; otherwise the stream is decoded by
            // BitmapDrawable.createFromStream.
            drawable = BitmapDrawable.createFromStream(inputStream, null);
        }

        // When no drawable was produced, the method returns null instead of a blurred image.
        if (drawable != null) {
            Bitmap bt = ((BitmapDrawable) drawable).getBitmap();
            bt = BlurImageUtil.blur(url,bt);
            bitmapDrawable = new BitmapDrawable(bt);
        }
        return bitmapDrawable;
    }
}
