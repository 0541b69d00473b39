/*
 * Draws one bitmap that the user moves with one finger and zooms with two, and exposes scale,
 * centring offset and drag offset so a crop step can map view points back to bitmap pixels. Touch
 * handling carries the last finger position and last finger distance from one event to the next.
 * Because the centring offset is recomputed from the current scale on every draw, a pinch zooms
 * about the view centre plus the drag offset, not about the bitmap corner.
 */
package com.tencent.qrobotmini.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪用的图片视图：图片居中显示（posX、posY 为居中偏移），单指拖动（transX、transY），双指缩放（scale）。
 * 图片在视图中的位置为 (posX + transX, posY + transY)，大小为原图乘以 scale。
 */
public class CropImageView extends View {

    private Bitmap mBitmap;
    /**
     * Kept between 0.1 and 10 by onTouchEvent.
     */
    private float mScale = 1f;
    private float mTransX = 0f;
    private float mTransY = 0f;
    private float mLastX, mLastY;
    private float mLastDistance = 0f;
    /**
     * Bitmap filtering smooths the image when it is drawn scaled.
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CropImageView(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // A new image starts unscaled and centred.
        mBitmap = bitmap;
        mScale = 1f;
        mTransX = 0f;
        mTransY = 0f;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public float getImageViewScale() {
        return mScale;
    }

    /** 缩放后的图片在视图中水平居中的偏移 */
    public float getPosX() {
        // View 1080 wide, bitmap 800 wide at scale 1.5: (1080 - 1200) / 2 = -60, so the image
        // overhangs 60 px on each side.
        return mBitmap == null ? 0 : (getWidth() - mBitmap.getWidth() * mScale) / 2f;
    }

    /** 缩放后的图片在视图中垂直居中的偏移 */
    public float getPosY() {
        return mBitmap == null ? 0 : (getHeight() - mBitmap.getHeight() * mScale) / 2f;
    }

    public float getTransX() {
        return mTransX;
    }

    public float getTransY() {
        return mTransY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.save();
            // Translate then scale, so bitmap pixel (x, y) lands at (posX + transX + x * scale,
            // posY + transY + y * scale).
            canvas.translate(getPosX() + mTransX, getPosY() + mTransY);
            canvas.scale(mScale, mScale);
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Distance when the second finger lands is the reference for the pinch ratio.
                mLastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    // A zero reference, as left by ACTION_POINTER_UP, only resets it; 200 px
                    // growing to 300 px at scale 1 gives 1.5, then clamped to 0.1 to 10.
                    if (mLastDistance > 0 && d > 0) {
                        mScale = Math.max(0.1f, Math.min(10f, mScale * d / mLastDistance));
                    }
                    mLastDistance = d;
                } else {
                    // One finger drags by the change in pointer index 0's position since the
                    // previous event.
                    mTransX += event.getX() - mLastX;
                    mTransY += event.getY() - mLastY;
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mLastDistance = 0f;
                // If the lifted finger was index 0, the other finger's position becomes the drag
                // anchor, so the image does not jump when a one-finger drag resumes.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
                break;
            default:
                break;
        }
        // Claiming every event, ACTION_DOWN included, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    private static float distance(MotionEvent event) {
        // Uses only the first two pointers, so a third finger does not affect the zoom.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
