/*
 * Draws a rank bar and a weekly rank-change tip. A DrawView added to the inflated axis wrapper
 * paints a thick bar with rounded ends. The coloured part of the bar grows as the current rank
 * approaches 1 within the total, and a vertical marker and the rank number sit where the coloured
 * part ends. All sizes are worked out once at construction from the screen width and density. The
 * three setters only store values in DrawView, and only setAllRange requests a redraw, so the
 * other two values take effect on the next draw.
 */
package com.tencent.qrobotmini.view.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.view.interfaces.IGrowUpHadAdvanceView;

public class GrowUpUseAdvanceRangeView extends LinearLayout implements IGrowUpHadAdvanceView {
    private float mScreenDensity;
    private RelativeLayout mGrow_up_advance_range_wrap;
    private TextView mTextView;
    private ImageView mRangeFlag;
    private TextView mTextTop1;
    private Integer viewWidth;
    private Integer screenWidth;
    DrawView view;
    /**
     * Length of the straight bar: viewWidth minus 8 px, leaving room for the two 4 px end caps.
     */
    private Integer lineAllWidth;

    public GrowUpUseAdvanceRangeView(Context context) {
        super(context);
        initViewPager();
    }

    public GrowUpUseAdvanceRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    public GrowUpUseAdvanceRangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewPager();
    }

    private void initViewPager() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.buletooth_grow_up_advance_range, this);
        mGrow_up_advance_range_wrap = (RelativeLayout) findViewById(R.id.grow_up_advance_range_line_wrap);
        mTextView = (TextView) findViewById(R.id.grow_up_advance_range_tip);
        mRangeFlag = (ImageView) findViewById(R.id.grow_up_advance_range_flag);
        mTextTop1 = (TextView) findViewById(R.id.grow_up_advance_range_top1);

        view = new DrawView(getContext());
        mGrow_up_advance_range_wrap.addView(view);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        mScreenDensity = dm.density;

        screenWidth = dm.widthPixels;
        // The bar width is the screen width minus 48 dp on each side. At 1080 px and density 3,
        // viewWidth is 1080 - 144 - 144 = 792, and lineAllWidth is 784.
        viewWidth = (int) (screenWidth - 48 * mScreenDensity - 48 * mScreenDensity);  // 同步进度条对齐
        lineAllWidth = viewWidth - 8;

        layoutParams.width = viewWidth;
        view.setLayoutParams(layoutParams);


        // The axis wrapper gets the same width, a height of 40 dp and a 30 dp top margin, which is
        // 120 px and 90 px at density 3.
        RelativeLayout.LayoutParams RelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelLayoutParams.width = viewWidth;
        RelLayoutParams.height = (int)(40 * mScreenDensity);  // 轴区域的高度
        int rel_margin_top = (int)(30 * mScreenDensity);  // 轴区域的上边距
        RelLayoutParams.setMargins(0,rel_margin_top,0,0);
        mGrow_up_advance_range_wrap.setLayoutParams(RelLayoutParams);

        RelativeLayout.LayoutParams topRelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label is placed 10 dp past the bar's right end and 24 dp from the top. Its size is 7
        // dp converted to pixels, which is 21 px at density 3.
        topRelLayoutParams.setMargins(viewWidth + (int) (10 * mScreenDensity),(int) (24 * mScreenDensity),0,0);
        mTextTop1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(7 * mScreenDensity));
        mTextTop1.setLayoutParams(topRelLayoutParams);
    }

    @Override
    public void setAllRange(int allRange) {
        view.setAllRange(allRange);
        view.invalidate();  //刷新重绘
    }

    @Override
    public void setAdvanceRange(int advanceRange) {
        view.setAdvanceRange(advanceRange);
    }

    @Override
    public void setCurrentRange(int currentRange) {
        view.setCurrentRange(currentRange);
    }


    /**
     * Reads the outer lineAllWidth and mScreenDensity for its geometry, and on each draw it also
     * updates the outer tip text and flag image.
     */
    private class DrawView extends View {
        private int mAllRange;
        private int mAdvanceRange;
        private int mCurrentRange;

        public DrawView(Context context){
            super(context);
        }

        public void setAllRange(int mAllRange) {
            this.mAllRange = mAllRange;
        }

        public void setAdvanceRange(int mAdvanceRange) {
            this.mAdvanceRange = mAdvanceRange;
        }

        public void setCurrentRange(int mCurrentRange) {
            this.mCurrentRange = mCurrentRange;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);  //先调用父类的onDraw()方法

            // Tracks the x position as the segments are drawn from left to right.
            int startPointX = 0;

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The half-disc from 90 to 270 degrees in an 8×8 box is a left cap of radius 4 centred
            // at (4, 4). It matches the 8 px stroke drawn along y = 4.
            RectF oval = new RectF(0,0,8,8); // 设置个新的长方形
            p.setStyle(Paint.Style.FILL);//设置填满
            p.setAntiAlias(true);// 设置画笔的抗锯齿效果
            p.setColor(getResources().getColor(R.color.grow_up_range_one));
            canvas.drawArc(oval, 90, 180, false, p); //小弧形

            startPointX += 4;

            // Raises the stored total to the current rank, so the fraction below is never
            // negative.
            if(mAllRange < mCurrentRange) mAllRange = mCurrentRange;

            // The coloured length is (total - current) / total × lineAllWidth. With a total of
            // 100, a current rank of 25 and a width of 784, this is 0.75 × 784 = 588. When total
            // and current are both 0, the float result is NaN, which the int cast turns into 0.
            int redLine = (int)((mAllRange - mCurrentRange * 1.0f) / mAllRange * lineAllWidth);

            // Rank 1 fills the whole bar, even though the formula would give (total - 1) / total
            // of it.
            if (mCurrentRange == 1){
                redLine = lineAllWidth;
            }

            // The two segments always add up to lineAllWidth, so the bar spans x = 4 to 4 +
            // lineAllWidth.
            int grayLine = lineAllWidth - redLine;
            Paint redLinePaint = new Paint();
            redLinePaint.setAntiAlias(true);
            redLinePaint.setColor(getResources().getColor(R.color.grow_up_range_one));
            redLinePaint.setStrokeWidth(8);
            canvas.drawLine(startPointX,4,startPointX + redLine,4,redLinePaint);

            startPointX += redLine;

            // 现在的垂直线
            Paint lineTopPaint = new Paint();
            lineTopPaint.setAntiAlias(true);
            lineTopPaint.setColor(getResources().getColor(R.color.grow_up_normal_txt));
            lineTopPaint.setStrokeWidth(2);
            int textTopY = (int) (30 * mScreenDensity);
            // The marker is shifted 1 px left so the 2 px line sits on the end of the coloured
            // segment. It runs from y = 9, just below the bar, down to 30 dp.
            canvas.drawLine(startPointX-1,9,startPointX-1,textTopY,lineTopPaint);

            Paint fontPaintBig = new Paint();
            fontPaintBig.setAntiAlias(true);
            fontPaintBig.setColor(getResources().getColor(R.color.grow_up_bold_text));
            fontPaintBig.setTextSize(16 * mScreenDensity);
            fontPaintBig.setTextAlign(Paint.Align.LEFT);
            fontPaintBig.setFakeBoldText(true); // 设置加粗

            // The rank number is drawn 16 px right of the marker on the 30 dp baseline. The
            // smaller unit character follows 4 px after the number's measured width.
            canvas.drawText(mCurrentRange+"",startPointX + 16,textTopY, fontPaintBig); // 大字体的字
            float fontwidth = fontPaintBig.measureText(mCurrentRange+""); // 大文字的长度

            Paint fontPaint = new Paint();
            fontPaint.setAntiAlias(true);
            fontPaint.setColor(getResources().getColor(R.color.grow_up_bold_text));
            fontPaint.setTextSize(14 * mScreenDensity);
            fontPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("位",startPointX + 20 + fontwidth,textTopY, fontPaint); // 小字体的字

            Paint grayLinePaint = new Paint();
            grayLinePaint.setAntiAlias(true);
            grayLinePaint.setColor(getResources().getColor(R.color.grow_up_no_content_color));
            grayLinePaint.setStrokeWidth(8);
            canvas.drawLine(startPointX,4,startPointX + grayLine,4,grayLinePaint);

            startPointX += grayLine;

            if (mCurrentRange != 1){
                Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
                RectF oval1 = new RectF(0,0,8,8); // 设置个新的长方形
                p1.setStyle(Paint.Style.FILL);//设置填满
                p1.setAntiAlias(true);// 设置画笔的抗锯齿效果
                p1.setColor(getResources().getColor(R.color.grow_up_no_content_color));
                // The translation moves the 8×8 box so it is centred on the bar's end. The
                // 270-degree start with a 180-degree sweep draws the right half as the cap, grey
                // here and in the coloured bar colour for rank 1.
                canvas.translate(startPointX - 4,0);
                canvas.drawArc(oval1, 270, 180, false, p1); //小弧形
            }else{
                Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
                RectF oval1 = new RectF(0,0,8,8); // 设置个新的长方形
                p1.setStyle(Paint.Style.FILL);//设置填满
                p1.setAntiAlias(true);// 设置画笔的抗锯齿效果
                p1.setColor(getResources().getColor(R.color.grow_up_range_one));
                canvas.translate(startPointX - 4,0);
                canvas.drawArc(oval1, 270, 180, false, p1); //小弧形
            }

            // Zero and positive changes show the rise text and icon. A negative change is shown as
            // its absolute value with the drop icon, so -3 is shown as 3.
            if(mAdvanceRange >= 0 ) {
                mTextView.setText("本周排名上升"+mAdvanceRange+"位");
                mRangeFlag.setImageDrawable(getResources().getDrawable(R.drawable.range_rise));
            }else{
                mTextView.setText("本周排名下降"+ mAdvanceRange*-1 +"位");
                mRangeFlag.setImageDrawable(getResources().getDrawable(R.drawable.range_drop));
            }
        }

    }
}
