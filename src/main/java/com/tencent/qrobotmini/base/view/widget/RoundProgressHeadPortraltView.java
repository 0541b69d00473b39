/*
 * Shows a round-cropped head image surrounded by a ring progress view. Initialization inflates the
 * layout, crops the default portrait drawable into a circle, and replaces the placeholder layout's
 * children with a RoundnessProgressView. Colors, ring size and stroke widths are set once at
 * construction; only the progress changes afterwards, through setViewProgress.
 */
package com.tencent.qrobotmini.base.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.base.view.R;

/**
 * 头像或icon带圆形进度条的view
 * 备注：默认是设置相关的属性
 * 
 */
public class RoundProgressHeadPortraltView extends LinearLayout {
    private static final String Tag = "RoundProgressHeadPortraltView";
    private ImageView mImageView;
    private LinearLayout mProgressLayout;
    private RoundnessProgressView mProgressView;

    public RoundProgressHeadPortraltView(Context context) {
        super(context);
        initLoadView();
    }

    public RoundProgressHeadPortraltView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadView();
    }

    public RoundProgressHeadPortraltView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLoadView();
    }

    /**
     * Called from every constructor, so the image and the ring are always in place before any
     * setter runs.
     */
    private void initLoadView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.listen_head_portralt_layout, this);
        final int foregroundColor = getContext().getResources().getColor(R.color.head_portralt_progress_forground);
        final int backgroundColor = getContext().getResources().getColor(R.color.head_portralt_side_background_side);

        // Halved before setRadius, and the ring draws an arc box about twice the radius, so this
        // dimension works as the ring's diameter.
        final float radius = getContext().getResources().getDimension(R.dimen.head_protralt_progress_width);
        mImageView = (ImageView) findViewById(R.id.head_portralt_icon);
        mProgressLayout = (LinearLayout) findViewById(R.id.head_portralt_progress_layout);

        //头像Setting
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.head_portrait);
        // The cast requires the portrait resource to be a BitmapDrawable; any other drawable type
        // throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        RoundedBitmapDrawable roundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create(getContext().getResources(), bitmap);
        // A corner radius of half the width gives a full circle only when the bitmap is square.
        roundedBitmapDrawable.setCornerRadius(bitmap.getWidth() / 2.0f);
        roundedBitmapDrawable.setAntiAlias(true);
        mImageView.setImageDrawable(roundedBitmapDrawable);

        //圆形动画Setting。
        mProgressLayout.removeAllViews();
        mProgressView = new RoundnessProgressView(getContext());
        mProgressView.setForegroundColor(foregroundColor);
        mProgressView.setBackgroundColor(backgroundColor);
        // Stroke widths are density-independent values; the ring multiplies them by display
        // density when drawing, for example 2.0 at density 3 gives 6 pixels.
        mProgressView.setForegroundWidth(2.0f);
        mProgressView.setBackgroundWidth(2.0f);
        mProgressView.setProgress(0);
        mProgressView.setRadius(radius / 2.0f);
        mProgressLayout.addView(mProgressView);
    }

    /**设置外围动画进度
     * 
     * @param progress */
    public void setViewProgress(int progress) {
        // The value is treated as a percentage by the ring, so 0 to 100 covers the circle.
        if (mProgressView != null) {
            mProgressView.setProgress(progress);
        }
    }
}
