/*
 * Builds a three-page introduction pager. Each drawable in mGuideImages becomes a full-page
 * ImageView plus a matching dot indicator in mIndicatorLayout. The pages go to a ViewPagerAdapter,
 * and mPageChangeListener repaints the dots whenever the selected page changes, using a separate
 * selected drawable for each page. Click handling for the start button is left to the caller
 * through setStartOnClickListener.
 */
package com.tencent.qrobotmini.view.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.base.view.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenGuidanceView extends LinearLayout implements ISplashScreenGuidanceView {
	
	private static final String TAG = "SplashScreenGuidanceView";
	
	/**
	 * The order here sets the page order, and the page list and indicator array are sized from its
	 * length.
	 */
	private int[] mGuideImages = { R.drawable.guide01, R.drawable.guide02, R.drawable.guide03 };
	private ArrayList<View> mGuideViews = new ArrayList<View>();
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private LinearLayout mIndicatorLayout;
	private Button mStartButton;
	private ImageView[] mGuideIndicators = null;
	
	public SplashScreenGuidanceView(Context context) {
		super(context);
		loadInitLayout();
	}



	public SplashScreenGuidanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadInitLayout();
	}

	
	
	public SplashScreenGuidanceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		loadInitLayout();
	}


	@Override
	public void setStartOnClickListener(OnClickListener l) {
		// mStartButton is found during construction, so the listener can be set any time after the
		// view exists.
		mStartButton.setOnClickListener(l);
	}
	
	
	

	/**
	 * Called from each constructor after super(). Field initializers, including
	 * mPageChangeListener declared further down, have already run by then, so the listener is
	 * non-null when attached. The layout is inflated straight into this view.
	 */
	private void loadInitLayout(){
		LayoutInflater.from(getContext()).inflate(R.layout.view_splash_guidance_layout, this);
		
		mViewPager = (ViewPager)findViewById(R.id.viewpage);
		mStartButton = (Button)findViewById(R.id.start_Button);
		mIndicatorLayout = (LinearLayout)findViewById(R.id.indicator);
		mGuideIndicators = new ImageView[mGuideImages.length];
		for (int i = 0; i < mGuideImages.length; i++) {
			ImageView img = new ImageView(getContext());  
            img.setBackgroundResource(mGuideImages[i]); //背景图片
            mGuideViews.add(img);  
             
            mGuideIndicators[i] = new ImageView(getContext()); 
            // The initial dots match page 0, so they are correct before any page change.
            if(i==0) 
            {    
                // 第一个指示器为选中状态
            	mGuideIndicators[0].setBackgroundResource(R.drawable.guide_01_flag);    
            } else    
            {    
                // 其余指示器为普通状态
            	mGuideIndicators[i].setBackgroundResource(R.drawable.guide_normal_flag);    
            }    
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 5 px on each side, so neighboring dots sit 10 px apart.
            params.setMargins(5, 0, 5, 0);
            mIndicatorLayout.addView(mGuideIndicators[i], params);    
		}
		
		
		mPagerAdapter = new ViewPagerAdapter(mGuideViews);
		
		 // 绑定适配器
		mViewPager.setAdapter(mPagerAdapter);
		 // 绑定委托监听器
		mViewPager.setOnPageChangeListener(mPageChangeListener);
	}
	
	
    /**
     * ViewPager.OnPageChangeListener的实现，翻页时切换指示器状态
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {    
        // Handles indexes 0 to 2, one branch per page. Each branch sets all three dots so the
        // previously selected dot is reset. Example: moving to page 1 paints dot 1 with
        // guide_02_flag and dots 0 and 2 with the normal flag.
        public void onPageSelected(int index) {    
        	if(index==0) 
            {    
                // 第一个指示器为选中状态，其余为普通状态
            	mGuideIndicators[0].setBackgroundResource(R.drawable.guide_01_flag);    
            	mGuideIndicators[1].setBackgroundResource(R.drawable.guide_normal_flag);  
            	mGuideIndicators[2].setBackgroundResource(R.drawable.guide_normal_flag);  
            	
            } else if(index==1)    
            {    
                // 第二个指示器为选中状态，其余为普通状态
            	mGuideIndicators[0].setBackgroundResource(R.drawable.guide_normal_flag);    
            	mGuideIndicators[1].setBackgroundResource(R.drawable.guide_02_flag);  
            	mGuideIndicators[2].setBackgroundResource(R.drawable.guide_normal_flag);
            }
            else if(index==2)
            {
            	// 第三个指示器为选中状态，其余为普通状态
            	mGuideIndicators[0].setBackgroundResource(R.drawable.guide_normal_flag);    
            	mGuideIndicators[1].setBackgroundResource(R.drawable.guide_normal_flag);  
            	mGuideIndicators[2].setBackgroundResource(R.drawable.guide_03_flag);
            }
        }    
        
        // Scroll progress and scroll state are ignored; only the settled page selection changes
        // the dots.
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
     
        }
        
        public void onPageScrollStateChanged(int arg0) {
      
        }
    };

}
