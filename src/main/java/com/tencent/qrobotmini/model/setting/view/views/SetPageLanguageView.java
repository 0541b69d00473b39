/*
 * Two-row language picker. Each row's click reports a fixed position (1 or 2) to the registered
 * listener but does not move the check icon. The icons change only when setSelectLanguageItem is
 * called, so the caller decides whether a choice is applied. The rows are wired at inflation, so
 * taps made before a listener is set are ignored.
 */
package com.tencent.qrobotmini.model.setting.view.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.model.setting.R;

public class SetPageLanguageView extends LinearLayout implements ISetPageLanguageView {
    public SetPageLanguageView(Context context) {
        super(context);
        loadInitLayout();
    }

    public SetPageLanguageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitLayout();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SetPageLanguageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitLayout();
    }

    private void loadInitLayout() {
        final LayoutInflater mInfLater = LayoutInflater.from(getContext());
        mInfLater.inflate(R.layout.view_set_page_language, this);
        mPageLanguageIconOneView = (ImageView) findViewById(R.id.select_language_icon_one);
        mPageLanguageIconTwoView = (ImageView) findViewById(R.id.select_language_icon_two);
        mPageLanguageOneView = findViewById(R.id.set_language_one_view);
        mPageLanguageTwoView = findViewById(R.id.set_language_two_view);
        mPageLanguageOneView.setOnClickListener(mItemOneClickListener);
        mPageLanguageTwoView.setOnClickListener(mItemTwoClickListener);
    }

    @Override
    public void setOnSetPageLanguageClickListener(OnSetPageLanguageClickListener listener) {
        // Null clears the listener, after which row taps do nothing.
        mPageLanguageListener = listener;

    }

    @Override
    public void setSelectLanguageItem(int position) {
        // Both icons are hidden first, so exactly one is visible afterwards. Any position other
        // than 1 or 2, such as 0, falls back to showing the first icon.
        mPageLanguageIconOneView.setVisibility(INVISIBLE);
        mPageLanguageIconTwoView.setVisibility(INVISIBLE);
        if(position == LANGUAGE_POSITION_ONE){
            mPageLanguageIconOneView.setVisibility(VISIBLE);
        }else if(position == LANGUAGE_POSITION_TWO){
            mPageLanguageIconTwoView.setVisibility(VISIBLE);
        }else{
            mPageLanguageIconOneView.setVisibility(VISIBLE);
        }
    }

    private ImageView mPageLanguageIconOneView;
    private ImageView mPageLanguageIconTwoView;

    private View mPageLanguageOneView;
    private View mPageLanguageTwoView;

    private OnSetPageLanguageClickListener mPageLanguageListener;

    /**
     * These values are both the positions sent to onLanguageChange and the ones
     * setSelectLanguageItem recognises.
     */
    private static final int LANGUAGE_POSITION_ONE = 1;
    private static final int LANGUAGE_POSITION_TWO = 2;

    private View.OnClickListener mItemOneClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mPageLanguageListener != null) {
                mPageLanguageListener.onLanguageChange(LANGUAGE_POSITION_ONE);
            }
        }
    };

    private View.OnClickListener mItemTwoClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mPageLanguageListener != null) {
                mPageLanguageListener.onLanguageChange(LANGUAGE_POSITION_TWO);
            }
        }
    };

}
