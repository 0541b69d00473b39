/*
 * ViewPager that, once given a scroll view, turns a mostly vertical drag into a full jump of that
 * scroll view to its bottom or top. Every intercept check asks ancestors not to intercept, so the
 * pager keeps the gesture. A jump happens at most once per gesture and consumes that move event;
 * all other events reach normal paging.
 */
package com.tencent.qrobotmini.base.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 支持ScrollView滚动的ViewPager.
 * 
 */
public class TrailViewPager extends ViewPager {
	private static final String TAG = "GrowViewPager";
	/**
	 * Down position and latest move position of the current gesture.
	 */
	float x1, x2, y1, y2;
	/**
	 * Set when a jump happens and cleared on ACTION_UP, limiting each gesture to one jump.
	 */
	private boolean isDisplay = false;
	private ScrollView mScrollView;

	public TrailViewPager(Context context) {
		super(context);
	}

	public TrailViewPager(Context ctx, AttributeSet att) {
		super(ctx, att);
	}

	public void addScrollView(ScrollView scrollView) {
		this.mScrollView = scrollView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Asked on every intercept check, so the enclosing scroll view never takes the gesture
		// itself.
		requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret;
		if (mScrollView == null) {
			ret = super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x1 = event.getX();
				y1 = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				x2 = event.getX();
				y2 = event.getY();
				float dy = Math.abs(y1) - Math.abs(y2);
				float duy = Math.abs(y2) - Math.abs(y1);
				int sch = mScrollView.getScrollX();
				int y = mScrollView.getScrollY();
				float dx = Math.abs(x1) - Math.abs(x2);
				float dux = Math.abs(x2) - Math.abs(x1);
				// Horizontal motion under 8 pixels either way counts as vertical. Example: down at
				// y 400, move to y 200 gives dy 200, above 150, so the view scrolls to its bottom.
				if (dx < 8 && dux < 8) {
					if (dy > 150 && !isDisplay) {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						isDisplay = true;
						return true;
					}
					if (duy > 150 && !isDisplay) {
						mScrollView.fullScroll(ScrollView.FOCUS_UP);
						isDisplay = true;
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				isDisplay = false;
				break;
			}
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

}
