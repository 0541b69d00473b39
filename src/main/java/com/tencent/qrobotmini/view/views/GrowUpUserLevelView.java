/*
 * Shows the user's level as a circular progress ring with a "Level N" label and a text that gives
 * the hours left until the next level. The constructor inflates the layout, sizes a square inner
 * DrawView from the screen width and adds it to the wrap. Each public setter stores its value in
 * the DrawView and invalidates it; onDraw paints a grey track ring, then a coloured arc for the
 * progress, and rewrites the rise text from the stored hours and level.
 */
package com.tencent.qrobotmini.view.views;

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

import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.view.interfaces.IGrowUpLevelView;

/**
 * 用户等级view
 */
public class GrowUpUserLevelView extends RelativeLayout implements IGrowUpLevelView {
    private TextView mGrow_up_rise;
    private TextView mGrow_up_curlevel;
    private int      screenWidth;
    private int      viewWidth;
    DrawView         view;
    private float    mScreenDensity;
    private RelativeLayout mGrow_up_level_wrap;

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

    private void initViewPager() {
        LayoutInflater.from(getContext()).inflate(R.layout.buletooth_grow_up_level, this);
        mGrow_up_level_wrap = (RelativeLayout) findViewById(R.id.grow_up_level_wrap);
        mGrow_up_curlevel = (TextView) findViewById(R.id.grow_up_curlevel);
        mGrow_up_rise = (TextView) findViewById(R.id.grow_up_rise);
        view = new DrawView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        mScreenDensity = metrics.density;
        screenWidth = metrics.widthPixels;

        // The ring's side is 80% of the screen width less 48dp; with widthPixels 1080 and density
        // 3 that is 936 * 0.8 = 748 pixels.
        viewWidth = (int) ((screenWidth - 48 * mScreenDensity) * (0.8));
        layoutParams.width = viewWidth;
        layoutParams.height = viewWidth;

        view.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        relLayoutParams.width = viewWidth;
        relLayoutParams.height = viewWidth;

        // A margin of 10% on each side centres the 80%-wide ring within the screen width less 48dp
        // (93 pixels each in the example above).
        int relMarginLeft = (int) ((screenWidth - 48 * mScreenDensity) * (0.1));
        relLayoutParams.setMargins(relMarginLeft, 0, relMarginLeft, 0);
        mGrow_up_level_wrap.setLayoutParams(relLayoutParams);
        mGrow_up_level_wrap.addView(view);
    }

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

        private int mNeedHour;
        private float mNeedRate;
        private int mCurLevel;

        public DrawView(Context context) {
            super(context);
        }

        /**
         * The level label changes right away; the "next level" text built from mCurLevel + 1 only
         * changes on the next onDraw.
         */
        public void setCurLevel(int curLevel) {
            mCurLevel = curLevel;
            Typeface font1 = Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSansCN-Light2.otf");
            mGrow_up_curlevel.setTypeface(font1);
            mGrow_up_curlevel.setText("Level " + mCurLevel);
        }

        public void setNeedRate(float needRate) {
            mNeedRate = needRate;
        }

        public void setNeedHour(int needHour) {
            mNeedHour = needHour;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            int grayCircleStroke = (int) (4 * mScreenDensity);
            int redCircleStroke = (int) (5 * mScreenDensity);
            float needRate = mNeedRate;

            // needRate is the completed fraction of a turn; 0.25 gives a 90-degree arc, and the
            // int cast drops fractions of a degree.
            int needAngle = (int) (360 * needRate);
            //灰色
            Paint paint1 = new Paint();

            paint1.setColor(getResources().getColor(R.color.grow_up_level_circle_in));

            paint1.setAntiAlias(true);

            paint1.setStrokeWidth(grayCircleStroke);
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setStrokeCap(Paint.Cap.ROUND);
            Path roundedRect = new Path();
            ((Canvas) canvas).save();
            // Translating by half the stroke and shrinking the oval by a full stroke keeps the
            // stroke inside the view's square.
            canvas.translate((grayCircleStroke / 2), grayCircleStroke / 2);
            // Angles go clockwise from 3 o'clock, so 271 is just past 12 o'clock; a 359-degree
            // sweep draws a nearly closed grey track.
            roundedRect.arcTo(new RectF(0, 0, viewWidth - grayCircleStroke, viewWidth - grayCircleStroke), 271, 359);

            canvas.drawPath(roundedRect, paint1);

            ((Canvas) canvas).restore();

            Paint paint = new Paint();

            paint.setColor(getResources().getColor(R.color.grow_up_range_one));

            paint.setAntiAlias(true);

            paint.setStrokeWidth(redCircleStroke);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            roundedRect = new Path();
            ((Canvas) canvas).save();
            canvas.translate((redCircleStroke / 2), redCircleStroke / 2);
            // The progress arc starts at the same 271 degrees as the track, with a thicker 5dp
            // stroke so it covers the 4dp grey ring.
            roundedRect.arcTo(new RectF(0, 0, viewWidth - redCircleStroke, viewWidth - redCircleStroke), 271, needAngle);

            canvas.drawPath(roundedRect, paint);

            ((Canvas) canvas).restore();
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSansCN-Light2.otf");
            mGrow_up_rise.setTypeface(font);
            // The rise text is rebuilt on every draw, so any setter that invalidates refreshes it
            // with the latest mNeedHour and mCurLevel.
            mGrow_up_rise.setText("预计" + mNeedHour + "小时后，升级为level " + (mCurLevel + 1));
        }

    }
}
