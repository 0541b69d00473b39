/*
 * Behaves as a plain ScrollView: its constructors and onInterceptTouchEvent only delegate to
 * ScrollView.
 */
package com.tencent.qrobotmini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VScrollView extends ScrollView
{

    public VScrollView(Context context)
    {
        super(context);
    }

    public VScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(
            MotionEvent ev)
    {
        return super.onInterceptTouchEvent(ev);
    }

}
