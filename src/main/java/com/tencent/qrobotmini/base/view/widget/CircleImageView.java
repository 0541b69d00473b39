/*
 * Circular image view that takes its border width and color from the GrowCircleImageView
 * styleable, applying them after the library constructor has run.
 */
package com.tencent.qrobotmini.base.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.tencent.qrobotmini.base.view.R;

/**
 * 圆形头像/封面
 *
 * Draws through de.hdodenhof's CircleImageView; the border comes from this project's
 * GrowCircleImageView attributes wifi_border_width and wifi_border_color.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        // Going through the three-argument constructor makes inflated views read the border
        // attributes.
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GrowCircleImageView, defStyle, 0);
        // A missing width attribute gives 0, meaning no border.
        setBorderWidth(a.getDimensionPixelSize(R.styleable.GrowCircleImageView_wifi_border_width, 0));
        // A missing color keeps the color the library constructor already set.
        setBorderColor(a.getColor(R.styleable.GrowCircleImageView_wifi_border_color, getBorderColor()));
        // Returns the TypedArray to the system pool; it must not be read afterwards.
        a.recycle();
    }
}
