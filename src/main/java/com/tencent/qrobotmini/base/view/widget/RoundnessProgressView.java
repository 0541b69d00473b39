/*
 * Draws a ring progress indicator: a background arc of 359 degrees, then a foreground arc whose
 * sweep is the progress percentage of 360 degrees. Colors, stroke widths, radius and progress are
 * stored by setters and read only in onDraw; only setProgress invalidates, so other values should
 * be set before the first draw. Both arcs share one box whose far corner is twice the radius minus
 * the stroke, and each is shifted by its stroke width before drawing.
 */
package com.tencent.qrobotmini.base.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 圆形ProgressBar(支持中心空心)。
 *
 */
public class RoundnessProgressView extends View {

    /**
     * Full-circle sweep used to turn a percentage into degrees.
     */
    private static final float DEF_ROUND_DEGREE = 360.0f;

    /**默认屏幕的像素密度*/
    private float mScreenDensity;

    /**数据进度*/
    private int mProgress;
    /**半径*/
    private float mRadius;

    /**前景颜色*/
    private int mForegroundColor;
    /**后景颜色*/
    private int mBackgroundColor;

    private float mForegroundWidth;
    private float mBackgroundWidth;
    /**屏幕宽度*/
    private float mScreenWidth;

    public RoundnessProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBaseVariable();
    }

    public RoundnessProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBaseVariable();
    }

    public RoundnessProgressView(Context context) {
        super(context);
        initBaseVariable();
    }

    /**
     * Density from the default display converts the stored stroke widths into pixels at draw time.
     */
    private void initBaseVariable() {
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) (getContext()).getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenDensity = metrics.density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Background first so the foreground arc is painted over it.
        drawProgressBackground(canvas);
        drawProgressForground(canvas);
    }

    private void drawProgressBackground(Canvas canvas) {
        int progressStroke = getDensityWidth(mBackgroundWidth);
        // Stored in the progressAngle field but used as the right and bottom coordinate of the arc
        // box. Example: radius 20, background width 2, density 3 gives stroke 6 and coordinate 34.
        int progress = (int) (mRadius * 2) - progressStroke;
        ParamEntity para = new ParamEntity();
        para.angle = 359;
        para.color = mBackgroundColor;
        para.progressAngle = progress;
        para.progressStroke = progressStroke;
        drawProgress(canvas, para);
    }

    private void drawProgressForground(Canvas canvas) {
        // Example: progress 50 gives 180 degrees; 100 gives 356 because it is drawn as 99.
        int progressAngle = getProgressAngle(mProgress);
        int progressStroke = getDensityWidth(mForegroundWidth);
        int progress = (int) (mRadius * 2) - progressStroke;

        ParamEntity para = new ParamEntity();
        para.angle = progressAngle;
        para.color = mForegroundColor;
        para.progressAngle = progress;
        para.progressStroke = progressStroke;
        drawProgress(canvas, para);
    }

    private void drawProgress(Canvas canvas, ParamEntity para) {
        Path path = new Path();
        Paint paint = new Paint();

        // Both arcs take this start offset from the foreground width. With width 2 at density 3,
        // the box starts at -3.
        int startPotion = 0 - getDensityWidth(mForegroundWidth) / 2;

        RectF rect = new RectF(startPotion, startPotion, para.progressAngle, para.progressAngle);
        // Sweep begins at 1 degree, measured clockwise from the three o'clock position.
        path.arcTo(rect, 1, para.angle);

        paint.setColor(para.color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(para.progressStroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Saving and restoring keeps the translation from affecting anything drawn after this arc.
        canvas.save();
        // Moves the arc right and down by its stroke width, offsetting the negative box start.
        canvas.translate(para.progressStroke, para.progressStroke);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**将进度百分比转换为绘制角度
     * @param curContext
     * @return
     */
    private int getProgressAngle(int curContext) {
        // Values above 100 give sweeps past 360 and negatives give counter-clockwise sweeps; only
        // exactly 100 is adjusted.
        int value = curContext;
        if (curContext == 100) {
            value = 99; // 100% 按 99% 绘制，圆环不闭合
        }
        float context = value / 100.0f;
        return (int) (DEF_ROUND_DEGREE * context);
    }

    /**
     * Truncates toward zero, so width 2.0 at density 1.5 gives 3 pixels.
     */
    private int getDensityWidth(float width) {
        return (int) (mScreenDensity * width);
    }

    private final class ParamEntity {
        int angle;
        int progressAngle;
        int progressStroke;
        int color;
    }

    public void setForegroundColor(int foregroundColor) {
        this.mForegroundColor = foregroundColor;
    }

    /**
     * Overrides View's method: stores only the ring's background color, leaves the view's own
     * background untouched and does not redraw.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public void setForegroundWidth(float foregroundWidth) {
        this.mForegroundWidth = foregroundWidth;
    }

    public void setBackgroundWidth(float backgroundWidth) {
        this.mBackgroundWidth = backgroundWidth;
    }

    /**
     * The only setter that invalidates, so a progress change alone triggers a redraw.
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        this.invalidate();
    }

    public void setRadius(float radius) {
        this.mRadius = radius;
    }
}
