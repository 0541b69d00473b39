package com.tencent.qrobotmini.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 将ViewPager上的上下滑动转交给外层的ScrollView处理.
 */
@SuppressWarnings("unused")
public class GrowViewPager extends ViewPager {

    /**
     * Tag kept for logging; no log call in this class uses it.
     */
    private static final String TAG = "GrowViewPager";
    private ScrollView mScrollView;

    /**
     * Touch position at ACTION_DOWN (x1; y1 is moved on to y2 whenever a scroll is applied) and at
     * the latest ACTION_MOVE (x2, y2), in this view's coordinates.
     */
    float x1, x2, y1, y2;

    public GrowViewPager(Context context) {
        super(context);
    }

    public GrowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollView(ScrollView scrollview) {
        mScrollView = scrollview;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                y1 = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                x2 = event.getX();
                y2 = event.getY();
                try {
                    if (mScrollView == null) {
                        break;
                    }

                    // Measured from the ACTION_DOWN point or the point of the last applied scroll,
                    // so only new finger travel is added. Example: y1 = 300, y2 = 250 gives
                    // downToUp 50, so the ScrollView scrolls down 50 px.
                    float downToUp = Math.abs(y1) - Math.abs(y2);//上滑
                    float upToDown = Math.abs(y2) - Math.abs(y1);//下滑
                    int x = mScrollView.getScrollX();
                    int y = mScrollView.getScrollY();

                    // Moves of 10 px or less either way leave the ScrollView where it is.
                    if (downToUp > 10) {
                        mScrollView.smoothScrollTo(x, y + (int) downToUp);
                        y1 = y2;
                    } else if (upToDown > 10) {
                        mScrollView.smoothScrollTo(x, y - (int) upToDown);
                        y1 = y2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // The pager still handles every event, so horizontal paging keeps working.
        return super.onTouchEvent(event);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Ancestors, including the outer ScrollView, cannot intercept; vertical scrolling reaches
        // them only through onTouchEvent above.
        requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(event);
    }
}
