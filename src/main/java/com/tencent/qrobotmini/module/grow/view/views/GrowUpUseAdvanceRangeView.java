/*
 * Draws a weekly ranking bar. The bar is rounded and horizontal, and its filled part grows as the
 * rank number gets smaller. A tick marks where the fill ends, the rank number with a "位" suffix
 * sits beside the tick, and a tip text and rise/drop icon show the weekly change. The outer layout
 * inflates the XML, sizes the bar from the screen width and hosts a DrawView that stores the three
 * range values. The interface setters only write into that DrawView, and only setAllRange asks for
 * a redraw. onDraw both paints the bar and updates the tip text and icon.
 */
package com.tencent.qrobotmini.module.grow.view.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.module.grow.R;

public class GrowUpUseAdvanceRangeView extends LinearLayout implements IGrowUpHadAdvanceView {
	
	//-----------------Variable------------------------
	private float mScreenDensity;
	
	private Integer screenWidth;
	private Integer viewWidth;
	
	private RelativeLayout mGrow_up_advance_range_wrap;
	
	/**
	 * Drawable bar length in pixels. It is the view width minus 8, so the two end caps (each a
	 * half circle of radius 4) fit inside the view.
	 */
	private Integer lineAllWidth;
	
	private TextView mTextTop1;
	private ImageView mRangeFlag;
	private TextView mTextView;
	DrawView view;
	//---------------- Function -----------------------
	public GrowUpUseAdvanceRangeView(Context context) {
		super(context);
		initViewPager();
	}

	public GrowUpUseAdvanceRangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewPager();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GrowUpUseAdvanceRangeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViewPager();
	}
	
	/**
	 * Every constructor runs this before any setter can be called. It creates the DrawView that
	 * the setters write to and computes the widths that onDraw reads.
	 */
	private void initViewPager(){
		LayoutInflater.from(getContext()).inflate(R.layout.view_grow_up_advance_range, this);
		mGrow_up_advance_range_wrap = (RelativeLayout) findViewById(R.id.grow_up_advance_range_line_wrap);
		mTextView = (TextView)findViewById(R.id.grow_up_advance_range_tip);
		mRangeFlag = (ImageView) findViewById(R.id.grow_up_advance_range_flag);
		
		view = new DrawView(getContext());
		mGrow_up_advance_range_wrap.addView(view);
		
		mTextTop1 = (TextView)findViewById(R.id.grow_up_advance_range_top1);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
		mScreenDensity = dm.density;
		screenWidth = dm.widthPixels;		
		// Screen width less 48dp on each side. For example, 1080 px at density 3 gives 1080 - 144
		// - 144 = 792, so lineAllWidth becomes 784.
		viewWidth = (int) (screenWidth - 48*mScreenDensity - 48*mScreenDensity);
		
		lineAllWidth = viewWidth - 8; //平移4,半圆的是半径
		layoutParams.width = viewWidth;
		view.setLayoutParams(layoutParams);
		
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		relLayoutParams.width = viewWidth;
		relLayoutParams.height  = (int) (40*mScreenDensity);
		int relMarginTop = (int) (30 *mScreenDensity);
		relLayoutParams.setMargins(0, relMarginTop, 0, 0);
		// The wrap holding the bar is made as wide as the bar, 40dp tall, and pushed down by a
		// 30dp top margin.
		mGrow_up_advance_range_wrap.setLayoutParams(relLayoutParams);
		
		RelativeLayout.LayoutParams topRelLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Places the top label just right of the bar's end (view width plus 10dp) and 24dp down.
		topRelLayoutParams.setMargins(viewWidth + (int)(10*mScreenDensity), (int)(24*mScreenDensity), 0, 0);
		
		mTextTop1.setTextSize(5f);
		mTextTop1.setLayoutParams(topRelLayoutParams);
	}

	@Override
	public void setAllRange(int range) {
		// Only this setter invalidates. Values set through setAdvanceRange or setCurrentRange
		// alone stay off screen until something else triggers a draw.
		view.setAllRange(range);
		view.invalidate();
	}
	@Override
	public void setAdvanceRange(int range) {
		view.setAdvanceRange(range);
	}
	@Override
	public void setCurrentRange(int range) {
		view.setCurrentRange(range);
	}
	
	/**
	 * Non-static inner view, so while drawing it can read the outer widths and density and update
	 * the outer tip views.
	 */
	private class DrawView extends View{
		private int mAllRange;
		private int mAdvanceRange;
		private int mCurrentRange;
		public DrawView(Context context) {
			super(context);
		}
		public void setAllRange(int range){
			mAllRange = range;
		}
		public void setAdvanceRange(int range){
			mAdvanceRange = range;  
		}
		public void setCurrentRange(int range){
			mCurrentRange= range;  
		}
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			int currentPoint = 0;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			RectF oval2 = new RectF(0, 0, 8, 8);// 设置个新的长方形
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setColor(getResources().getColor(
					R.color.grow_up_range_one)); // 设置圆弧的颜色
			// Left half of an 8×8 circle centred at (4,4). It matches the 8-pixel line drawn along
			// y=4 and gives the bar a rounded start.
			canvas.drawArc(oval2, 90, 180, false, paint); // 绘制圆弧
			currentPoint = currentPoint + 4;
			// Raises the total to the current rank, changing the stored field, so the fraction
			// below stays within 0..1 for non-negative values.
			if(mAllRange<mCurrentRange) mAllRange = mCurrentRange;
			// The filled length is the share of ranks behind the current one. With lineAllWidth
			// 784, total 100 and rank 25, (100-25)/100 = 0.75 gives 588. When total and rank are
			// both 0, the float division is NaN and the int cast gives 0.
			int rangeLineOne = (int) (lineAllWidth * ((mAllRange - mCurrentRange * 1.0f) / mAllRange));
			// Rank 1 fills the whole bar instead of (all-1)/all of it.
			if(mCurrentRange==1) rangeLineOne = lineAllWidth;
			// The grey remainder, so the filled and grey parts always add up to lineAllWidth.
			int rangeLine = lineAllWidth - rangeLineOne;
			Paint paintLine = new Paint();
			paintLine.setAntiAlias(true);
			paintLine.setColor(getResources().getColor(R.color.grow_up_range_one));
			paintLine.setStrokeWidth(8f);
			canvas.drawLine(currentPoint, 4, rangeLineOne+4, 4, paintLine);
			currentPoint = currentPoint + rangeLineOne;
			
			Paint paintLine1 = new Paint();
			paintLine1.setAntiAlias(true);
			paintLine1.setColor(getResources().getColor(R.color.grow_up_normal_txt));
			paintLine1.setStrokeWidth(2);
			int bottomLine = (int)(30*mScreenDensity);
			// A 2-pixel tick from just under the bar down to 30dp. It is shifted 1 pixel left so
			// it straddles the boundary between the filled and grey parts.
			canvas.drawLine(currentPoint-1, 9, currentPoint-1, bottomLine, paintLine1);
			
			Paint paintFont1 = new Paint();
			paintFont1.setAntiAlias(true);
			paintFont1.setColor(getResources().getColor(R.color.grow_up_bold_text));
			paintFont1.setTextSize(16f*mScreenDensity);
			paintFont1.setTextAlign(Align.LEFT);
			paintFont1.setFakeBoldText(true);
			// The rank number starts 16 px right of the tick, with its baseline at the tick's
			// bottom. Its measured width places the smaller "位" suffix 4 px after it.
			canvas.drawText(mCurrentRange+"", currentPoint+16, bottomLine, paintFont1);
			float width = paintFont1.measureText(mCurrentRange + "");
			
			Paint paintFont2 = new Paint();
			paintFont2.setAntiAlias(true);
			paintFont2.setColor(getResources().getColor(R.color.grow_up_bold_text));
			paintFont2.setTextSize(14f*mScreenDensity);
			paintFont2.setTextAlign(Align.LEFT);
			canvas.drawText("位",currentPoint+20+width, bottomLine, paintFont2);

			Paint paintLine2 = new Paint();
			paintLine2.setAntiAlias(true);
			paintLine2.setColor(getResources().getColor(R.color.grow_up_no_content_color));
			paintLine2.setStrokeWidth(8f);
			// The grey remainder starts at the boundary and ends at 4 + lineAllWidth, where the
			// right cap is centred.
			canvas.drawLine(currentPoint, 4, currentPoint + rangeLine, 4, paintLine2);
			currentPoint = currentPoint + rangeLine;
			
			// For rank 1 the bar is fully filled, so the right cap takes the fill colour instead
			// of the grey one.
			if(mCurrentRange!=1) {
				Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
				RectF oval = new RectF(0, 0, 8, 8);// 设置个新的长方形
				paint2.setStyle(Paint.Style.FILL);
				paint2.setAntiAlias(true);
				paint2.setColor(getResources().getColor(R.color.grow_up_no_content_color)); // 设置圆弧的颜色
				// Moves the origin so the 8×8 oval is centred on the bar's end. The translation is
				// left in place, since nothing else is drawn after it.
				canvas.translate(currentPoint-4, 0);
				canvas.drawArc(oval, 270, 180, false, paint2); // 绘制圆弧
			}else{
				Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
				RectF oval = new RectF(0, 0, 8, 8);// 设置个新的长方形
				paint2.setStyle(Paint.Style.FILL);
				paint2.setAntiAlias(true);
				paint2.setColor(getResources().getColor(R.color.grow_up_range_one)); // 设置圆弧的颜色
				canvas.translate(currentPoint-4, 0);
				canvas.drawArc(oval, 270, 180, false, paint2); // 绘制圆弧
			}
			// The tip and icon are refreshed on every draw. A change of zero counts as a rise. A
			// negative change is shown by its size with the drop icon, so -3 gives "本周排名下降3位".
			if(mAdvanceRange>=0){
				mTextView.setText("本周排名上升"+mAdvanceRange+"位");
				mRangeFlag.setImageDrawable(getResources().getDrawable(R.drawable.range_rise));
			}else{
				mTextView.setText("本周排名下降"+mAdvanceRange*-1+"位");
				mRangeFlag.setImageDrawable(getResources().getDrawable(R.drawable.range_drop));
			}
		}
		
	}

}
