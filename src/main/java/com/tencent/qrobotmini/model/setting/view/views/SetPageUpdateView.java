/*
 * Settings panel that only inflates view_set_page_update into itself from each constructor. It
 * adds no fields, listeners or methods beyond the ones it inherits, so any behavior comes from
 * that layout or from code that uses the view.
 */
package com.tencent.qrobotmini.model.setting.view.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.model.setting.R;

public class SetPageUpdateView extends LinearLayout implements ISetPageUpdateView {
    private static final String TAG = "SetPageUpdateView";

    public SetPageUpdateView(Context context) {
        super(context);
        loadInitLayout();
    }

    public SetPageUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitLayout();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SetPageUpdateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitLayout();
    }

    /**
     * Every constructor calls this, so the layout is present whichever constructor is used.
     */
    private void loadInitLayout() {
        final LayoutInflater mInfLater = LayoutInflater.from(getContext());
        mInfLater.inflate(R.layout.view_set_page_update, this);
    }

}
