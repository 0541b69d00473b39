/*
 * Turns a mostly vertical drag on a ViewPager into one jump of an outer ScrollView to its top or
 * bottom, and leaves every other touch to normal paging. Until addScrollView supplies that
 * ScrollView, onTouchEvent just defers to ViewPager. ACTION_DOWN stores the start point, each
 * ACTION_MOVE measures against it, and ACTION_UP re-arms the jump through isDisplay.
 * onInterceptTouchEvent asks the parents not to intercept, so the drag reaches this view.
 */
package com.tencent.qrobotmini.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class GrowViewPager extends ViewPager {
    private static final String TAG = "GrowViewPager";
    private ScrollView mScrollView;
    /**
     * Set once a jump has fired in the current gesture and cleared on ACTION_UP, so a gesture
     * causes at most one jump.
     */
    private boolean isDisplay = false;

    /**
     * x1 and y1 hold the ACTION_DOWN point; x2 and y2 are overwritten on every ACTION_MOVE.
     */
    float x1,x2;
    float y1, y2;
    public GrowViewPager(Context context) {
        super(context);
    }

    public GrowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollView(ScrollView scrollView) {
        this.mScrollView = scrollView;
    }

    @Override
    public boolean onTouchEvent(
            MotionEvent event)
    {
        boolean returnResult = true;
        if (mScrollView == null) {
            returnResult = super.onTouchEvent(event);
        } else {
            switch(event.getAction())
            {
                case MotionEvent.ACTION_UP:
                    isDisplay = false;
                    break;
                case MotionEvent.ACTION_DOWN:{
                    x1 = event.getX();
                    y1 = event.getY();
                    break;
                }



                case MotionEvent.ACTION_MOVE: {
                    x2 = event.getX();
                    y2 = event.getY();

                    // value1 is positive when the finger moved up and value2 when it moved down;
                    // for example y1=500 and y2=350 give value1=150 and value2=-150.
                    float value1 = Math.abs(y1) - Math.abs(y2);

                    float value2 = Math.abs(y2) - Math.abs(y1);

                    int currentScrollX = mScrollView.getScrollX();
                    int currentScrollY = mScrollView.getScrollY();
                    float value3 = Math.abs(x1) - Math.abs(x2);
                    float value4 = Math.abs(x2) - Math.abs(x1);

                    // a mostly vertical swipe scrolls the outer ScrollView once and consumes the event
                    if (value3 < 8 && value4 < 8) {
                        // An upward drag of more than 130 px (the 150 above) scrolls to the
                        // bottom.
                        if (value1 > 130) {
                            if (!isDisplay) {
                                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                isDisplay = true;
                                // Returns true without calling super, so ViewPager never sees this
                                // move and does not page.
                                return returnResult;
                            }
                        }
                        if (value2 > 130) {
                            if (!isDisplay) {
                                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                                isDisplay = true;
                                return returnResult;
                            }
                        }

                    }
                }
                default:{
                    break;
                }

            }
            // Every event that did not trigger a jump, including later moves in the same gesture,
            // reaches ViewPager so paging still works.
            returnResult = super.onTouchEvent(event);
        }
        return returnResult;
    }


    @Override
    public boolean onInterceptTouchEvent(
            MotionEvent ev)
    {
        // Called on each intercept check, so ancestors such as the outer ScrollView are asked
        // again not to take the gesture.
        requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

}
