/*
 * Inflates a level layout and adds a custom square drawing view to it; the drawing view paints a
 * near-full background ring and a progress arc, and it updates two text labels. One label shows
 * the current level and the other shows the estimated hours to the next level. Each of the three
 * setters stores its value in the inner drawing view and then calls invalidate, so the arc and the
 * hint text refresh on the next draw pass. Sizes are computed once, at construction, from the
 * display width, and the inner view reads the outer class's density and width fields when it
 * draws.
 */
package com.tencent.qrobotmini.module.grow.view.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.module.grow.R;

public class GrowUpUserLevelView extends RelativeLayout implements IGrowUpLevelView {

    private TextView mGrow_up_curlevel;
    private TextView mGrow_up_rise;
    private RelativeLayout mGrow_up_level_wrap;
    DrawView view;

    public GrowUpUserLevelView(Context context) {
        super(context);
        initViewPager();
    }

    public GrowUpUserLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    public GrowUpUserLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewPager();
    }

    /**
     * All three constructors call this method. It must run before any setter, because it creates
     * the drawing view, finds the labels that the setters write to, and sets the size fields that
     * onDraw reads.
     */
    private void initViewPager() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_grow_up_level, this);
        mGrow_up_level_wrap = (RelativeLayout) this.findViewById(R.id.grow_up_level_wrap);
        mGrow_up_curlevel = (TextView) this.findViewById(R.id.grow_up_curlevel);
        mGrow_up_rise = (TextView) this.findViewById(R.id.grow_up_rise);

        view = new DrawView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWindowManger = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mWindowManger.getDefaultDisplay().getMetrics(dm);
        mScreenDensity = dm.density;
        screenWidth = dm.widthPixels;
        // The ring takes 80% of the screen width after 48dp is subtracted. For example, a 1080px
        // screen at density 3 gives (1080 - 144) * 0.8 = 748.8, which truncates to 748px.
        viewWidth = (int) ((screenWidth - mScreenDensity * 48) * 0.8);
        params.width = viewWidth;
        // Width and height are the same, so the drawing area is square and the oval in onDraw
        // comes out as a circle.
        params.height = viewWidth;
        view.setLayoutParams(params);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = viewWidth;
        layoutParams.height = viewWidth;
        // The 10% margin on each side centres the 80% ring in the space left after 48dp. In the
        // example above it is 93px per side, so 748 + 2 * 93 = 934 fits within 936.
        int margin = (int) ((screenWidth - mScreenDensity * 48) * 0.1);
        layoutParams.setMargins(margin, 0, margin, 0);
        mGrow_up_level_wrap.setLayoutParams(layoutParams);
        mGrow_up_level_wrap.addView(view);
    }

    private int screenWidth;
    private int viewWidth;
    private float mScreenDensity;


    @Override
    public void setCurLevel(int curLevel) {
        view.setCurLevel(curLevel);
        view.invalidate();
    }

    @Override
    public void setNeedRate(float needRate) {
        view.setNeedRate(needRate);
        view.invalidate();
    }

    @Override
    public void setNeedHour(int needHour) {
        view.setNeedHour(needHour);
        view.invalidate();
    }


    private class DrawView extends View {
        private int mCurLevel;
        private float mNeedRate;
        private int mNeedHour;

        public DrawView(Context context) {
            super(context);
        }

        /**
         * Unlike the other two setters, this one writes the level label immediately. It also loads
         * the font asset again on every call; onDraw later uses the stored level plus one for the
         * next-level hint.
         */
        public void setCurLevel(int curLevel) {
            this.mCurLevel = curLevel;
            Typeface typeFace = Typeface.createFromAsset(GrowUpUserLevelView.this.getContext().getAssets(), "fonts/SourceHanSansCN-Light2.otf");
            mGrow_up_curlevel.setTypeface(typeFace);
            mGrow_up_curlevel.setText("Level " + mCurLevel);
        }

        public void setNeedRate(float needRate) {
            this.mNeedRate = needRate;
        }

        public void setNeedHour(int needHour) {
            this.mNeedHour = needHour;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Both stroke widths are in pixels, scaled from dp: 4dp for the background ring and
            // 5dp for the progress arc, which is 12px and 15px at density 3.
            int grayWidth = (int) (4 * mScreenDensity);
            int stroke = (int) (5 * mScreenDensity);
            // The rate is read as a fraction of a full turn, and the int cast truncates the angle.
            // For example, 0.25 gives 90 degrees and 0.999 gives 359.
            int needAngle = (int) (mNeedRate * 360);

            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.grow_up_level_circle_in));
            paint.setAntiAlias(true);
            paint.setStrokeWidth(grayWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);

            Path redPath = new Path();
            canvas.save();
            // A stroke is centred on its path, so shifting by half the stroke and shrinking the
            // oval by a full stroke keeps the whole stroke inside the view's bounds.
            canvas.translate(grayWidth / 2, grayWidth / 2);

            RectF r2 = new RectF(0, 0, viewWidth - grayWidth, viewWidth - grayWidth);
            // Canvas angles run clockwise from three o'clock, so starting at 271 begins just past
            // the top. The 359 sweep draws an almost closed ring, and the progress arc below
            // starts at the same angle so that it grows clockwise from the top.
            redPath.arcTo(r2, 271, 359);
            canvas.drawPath(redPath, paint);
            canvas.restore();

            Paint grayPaint = new Paint();
            grayPaint.setColor(getResources().getColor(R.color.grow_up_range_one));
            grayPaint.setAntiAlias(true);
            grayPaint.setStrokeWidth(stroke);
            grayPaint.setStyle(Paint.Style.STROKE);
            grayPaint.setStrokeCap(Paint.Cap.ROUND);

            Path path = new Path();
            canvas.save();
            canvas.translate(stroke / 2, stroke / 2);

            RectF rf = new RectF(0, 0, viewWidth - stroke, viewWidth - stroke);
            path.arcTo(rf, 271, needAngle);
            canvas.drawPath(path, grayPaint);
            canvas.restore();

            // The hint label is rebuilt on every draw from the latest hour and level values. It
            // reads "expected in N hours, upgrade to level L+1".
            Typeface typeFace = Typeface.createFromAsset(GrowUpUserLevelView.this.getContext().getAssets(), "fonts/SourceHanSansCN-Light2.otf");
            mGrow_up_rise.setTypeface(typeFace);
            mGrow_up_rise.setText("预计" + mNeedHour + "小时后，升级为level " + (mCurLevel + 1));
        }


    }
}
