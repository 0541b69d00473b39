/*
 * Shows the time used, as a number with two decimals in a bundled condensed bold font. Its one
 * setter formats the value and styles the TextView; the display metrics read at construction are
 * only stored.
 */
package com.tencent.qrobotmini.view.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.view.interfaces.IGrowUpUseTimeView;

/**
 * 成长已使用时长
 */
public class GrowUpUseTimeView extends LinearLayout implements IGrowUpUseTimeView {
    private int        mScreentWidth;
    private TextView   mGrowUpUseTime;
    private float      mScreenDensity;
    private String     mUseTime;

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

    private void initViewPager() {
        LayoutInflater.from(getContext()).inflate(R.layout.buletooth_grow_up_use_time, this);
        mGrowUpUseTime = (TextView) findViewById(R.id.grow_up_used_time);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        mScreenDensity = metrics.density;
        mScreentWidth = metrics.widthPixels;
    }

    @Override
    public void setUseTime(float userTime) {
        // With the "%.2f" pattern, 3.456f becomes "3.46"; String.format uses the default locale,
        // so the decimal separator can be a comma.
        mUseTime = String.format("%.2f", userTime);
        // The typeface is loaded from the app's assets on every call, so the font file must exist
        // under assets/fonts.
        Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeueLTPro-BdCn.otf");
        mGrowUpUseTime.setTypeface(fontFace);
        mGrowUpUseTime.setText(mUseTime);
        // TextView.setTextSize(float) takes scaled pixels, so the number grows with the user's
        // font-size setting.
        mGrowUpUseTime.setTextSize(38);
    }
}
