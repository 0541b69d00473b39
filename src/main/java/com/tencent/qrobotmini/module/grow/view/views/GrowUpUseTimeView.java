/*
 * Shows a usage time as a number with two decimals, in a condensed bold font loaded from assets,
 * and shrinks the text for large values. initViewPager inflates the layout and finds the text
 * view. setUseTime formats, styles and sets the text in one call.
 */
package com.tencent.qrobotmini.module.grow.view.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.module.grow.R;

public class GrowUpUseTimeView extends LinearLayout implements IGrowUpUseTimeView {
	
	//-----------------Variable------------------------
	private String mUseTime;
	private TextView mGrowUpUseTime;
	private float mScreenDensity ;
	private int mScreentWidth;
	//---------------- Function -----------------------
	public GrowUpUseTimeView(Context context) {
		super(context);
		initViewPager();
	}

	public GrowUpUseTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewPager();
	}

	public GrowUpUseTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViewPager();
	}
	
	/**
	 * Screen density and width are captured here, but setUseTime does not read them.
	 */
	private void initViewPager(){
		LayoutInflater.from(getContext()).inflate(R.layout.view_grow_up_use_time, this);
		mGrowUpUseTime = (TextView)findViewById(R.id.grow_up_used_time);
		DisplayMetrics dm = new DisplayMetrics();
	    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(dm);
		mScreenDensity = dm.density; 
		mScreentWidth = dm.widthPixels;
	}

	@Override
	public void setUseTime(float useTime) {
		// Formatted with the default locale. For example, 3.5f gives "3.50", and the decimal
		// separator follows the device locale.
		mUseTime =String.format("%.2f", useTime);
		// Loads the typeface from the app's assets on each call.
		Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(),"fonts/HelveticaNeueLTPro-BdCn.otf");  
		mGrowUpUseTime.setTypeface(typeFace);
		mGrowUpUseTime.setText(mUseTime);
		// Values under 999 use 38sp text; 999 and above, which have more digits, use 28sp.
		// setTextSize with no unit is in sp.
		if(useTime < 999f){ 
			mGrowUpUseTime.setTextSize(38);
		}else{
			mGrowUpUseTime.setTextSize(28);
		}
	}
 
}
