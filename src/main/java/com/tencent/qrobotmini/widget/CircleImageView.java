/*
 * Extends the base circular image view in two ways. It reads the border width and color from the
 * CircleImageView styleable, falling back to the base values, and it can load an image by URL
 * through Volley's ImageLoader. Only the latest request is tracked. Starting a new one cancels the
 * previous request, so a late reply for an old URL does not replace the newer image.
 */
package com.tencent.qrobotmini.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tencent.qrobotmini.buletooth.R;

/**
 * 圆形头像：与 base.view.widget.CircleImageView 相同，边框取自 CircleImageView 的 border_width、border_color，
 * 可以直接按 URL 加载图片。
 */
public class CircleImageView extends com.tencent.qrobotmini.base.view.widget.CircleImageView {

    private ImageLoader.ImageContainer mRequest;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // The current values act as defaults, so attributes missing from the XML keep the base
        // view's settings.
        setBorderWidth(a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, getBorderWidth()));
        setBorderColor(a.getColor(R.styleable.CircleImageView_border_color, getBorderColor()));
        // TypedArrays are pooled by the framework and must be recycled after use.
        a.recycle();
    }

    /**
     * 通过 Volley 的 ImageLoader 加载 url 的图片，取到后显示。
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (mRequest != null) {
            mRequest.cancelRequest();
        }
        // Volley can call onResponse at once with a cached bitmap, or with a null bitmap while the
        // load is still pending. That is why null bitmaps are skipped below.
        mRequest = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
