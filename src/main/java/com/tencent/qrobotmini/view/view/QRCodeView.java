package com.tencent.qrobotmini.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码取景框
 * <p>
 * Holds the camera preview surface and draws the viewfinder over it: a dark mask around a square
 * frame, a moving scan line and the possible result points that the decoder reports.
 */
public class QRCodeView extends FrameLayout {

    private static final int MASK_COLOR = 0x99000000;
    private static final int FRAME_COLOR = Color.WHITE;
    private static final int LASER_COLOR = 0xFF00C060;
    private static final int POINT_COLOR = 0xC0FFBD21;
    private static final int MAX_RESULT_POINTS = 20;
    private static final long ANIMATION_DELAY = 40L;

    private final SurfaceView mPreviewView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private final List<ResultPoint> mPossibleResultPoints = new ArrayList<ResultPoint>();
    private int mLaserOffset;
    // 预览帧的尺寸（相机横向），用来把结果点换算到竖屏的取景框上
    private int mPreviewWidth;
    private int mPreviewHeight;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreviewView = new SurfaceView(context);
        addView(mPreviewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /**
     * The holder of the preview surface that the camera draws into.
     */
    public SurfaceHolder getSurfaceHolder() {
        return mPreviewView.getHolder();
    }

    /**
     * Size of the camera frames, in the camera's own landscape orientation.
     */
    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    /**
     * 取景框：居中的正方形，边长为短边的 3/4
     */
    public Rect getFramingRect() {
        int side = Math.min(getWidth(), getHeight()) * 3 / 4;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        mFrame.set(left, top, left + side, top + side);
        return mFrame;
    }

    /**
     * A point the decoder found while looking for a code, in preview frame coordinates. Only the
     * last MAX_RESULT_POINTS points are kept.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (mPossibleResultPoints) {
            mPossibleResultPoints.add(point);
            if (mPossibleResultPoints.size() > MAX_RESULT_POINTS) {
                mPossibleResultPoints.remove(0);
            }
        }
        postInvalidate();
    }

    /**
     * Clears the points of earlier frames, so the viewfinder starts clean.
     */
    public void drawViewfinder() {
        synchronized (mPossibleResultPoints) {
            mPossibleResultPoints.clear();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Rect frame = getFramingRect();
        int width = getWidth();
        int height = getHeight();

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, width, height, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, mPaint);

        // 扫描线自上而下循环移动
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(LASER_COLOR);
        if (frame.height() > 0) {
            mLaserOffset = (mLaserOffset + 5) % frame.height();
        }
        canvas.drawRect(frame.left + 4, frame.top + mLaserOffset, frame.right - 4, frame.top + mLaserOffset + 3, mPaint);

        mPaint.setColor(POINT_COLOR);
        synchronized (mPossibleResultPoints) {
            if (mPreviewWidth > 0 && mPreviewHeight > 0) {
                // The frames are landscape and shown turned by 90 degrees: frame (x, y) is view
                // (previewHeight - y, x) before scaling.
                float scaleX = width / (float) mPreviewHeight;
                float scaleY = height / (float) mPreviewWidth;
                for (ResultPoint point : mPossibleResultPoints) {
                    canvas.drawCircle((mPreviewHeight - point.getY()) * scaleX, point.getX() * scaleY, 6, mPaint);
                }
            }
        }
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
