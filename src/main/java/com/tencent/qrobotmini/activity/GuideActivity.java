/*
 * Shows swipeable guide pages with one dot indicator per page and moves on to SplashActivity one
 * second after the last page is selected. onCreate sets the adapter first, then builds the dots
 * from its page count. onPageSelected swaps dot images and starts or cancels the timer. mTimer is
 * shared between page selection and onDestroy.
 */
package com.tencent.qrobotmini.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.adapter.GuideViewAdapter;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.LogUtility;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

	private static String TAG = "GuideActivity";

	private ArrayList<View> mIndicators;

	/**
	 * Index of the last page, adapter count minus one; with 3 pages it is 2.
	 */
	private int mEnd;

	private ViewPager mPager;

	/**
	 * Index of the lit dot; onPageSelected relies on it still holding the previous page.
	 */
	private int mCurrent;

	private Timer mTimer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.buletooth_activity_guide);
		mPager = (ViewPager) findViewById(R.id.guide_viewpager);
		GuideViewAdapter adapter = new GuideViewAdapter();
		adapter.init(this);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);

		initIndicators(adapter);
	}

	private void initIndicators(GuideViewAdapter adapter) {
		int len = adapter.getCount();
		mEnd = len - 1;
		// init indicators
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// One LayoutParams object is reused for every dot, so all get the same side margins.
		int indicatorMargin = getResources().getDimensionPixelSize(R.dimen.guide_indicator_margin);
		param.rightMargin = indicatorMargin;
		param.leftMargin = indicatorMargin;

		mIndicators = new ArrayList<View>(len);

		ViewGroup indicatorContainer = (ViewGroup) findViewById(R.id.guide_indicator);
		mCurrent = 0;

		for (int i = 0; i < len; i++) {
			ImageView indicatorImage = new ImageView(this);
			if (i == mCurrent) {
				indicatorImage.setImageResource(R.drawable.guide_indicator_on);
			} else {
				indicatorImage.setImageResource(R.drawable.guide_indicator);
			}
			indicatorImage.setLayoutParams(param);
			indicatorContainer.addView(indicatorImage);
			mIndicators.add(indicatorImage);
		}

		mPager.setCurrentItem(mCurrent);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps a pending task from starting SplashActivity after the guide is
		// gone.
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		LogUtility.d(TAG, "arg0:" + arg0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		LogUtility.d(TAG, "onPageSelected");

		// The old dot is reset before the new one is lit, which is why mCurrent is updated only
		// afterwards.
		ImageView currentImg = (ImageView) mIndicators.get(mCurrent);
		currentImg.setImageResource(R.drawable.guide_indicator);

		currentImg = (ImageView) mIndicators.get(arg0);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.guide_indicator_on);
		}

		mCurrent = arg0;

		// Each arrival at the last page replaces any pending timer. Leaving it cancels the timer,
		// so SplashActivity opens only after 1000 ms spent on the last page.
		if (mCurrent == mEnd) {
			if (null != mTimer) {
				mTimer.cancel();
			}
			final Timer timer = new Timer();
			mTimer = timer;
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread. It cancels the local timer it was scheduled
					// on, even if mTimer has since been replaced.
					timer.cancel();
					Intent intent = new Intent(GuideActivity.this, SplashActivity.class);
					startActivity(intent);
					finish();
				}
			}, 1000);
		} else {
			if (null != mTimer) {
				mTimer.cancel();
				mTimer = null;
			}
		}

	}
}
