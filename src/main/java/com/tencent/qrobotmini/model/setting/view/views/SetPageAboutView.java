/*
 * Settings about panel that inflates its rows from a layout and lets a controller attach a click
 * handler to each of four rows. Each constructor inflates the layout and looks up the rows, so the
 * setters work right after construction. The setters ignore a null listener and any row the layout
 * lacks, so an earlier listener cannot be cleared by passing null.
 */
package com.tencent.qrobotmini.model.setting.view.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.model.setting.R;

public class SetPageAboutView extends LinearLayout implements ISetPageAboutView {
    private static final String TAG = "SetAboutView";

    private View mAboutFeedbackView;
    private View mAboutAppIntroduceView;
    private View mGarbeliaSpecificationView;
    private View mSharedActionView;

    public SetPageAboutView(Context context) {
        super(context);
        loadInitLayout();
    }

    public SetPageAboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitLayout();
    }

    /**
     * This constructor needs API 11 for the matching LinearLayout constructor; all three
     * constructors run the same inflation.
     */
    @TargetApi(11)
    public SetPageAboutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitLayout();
    }

    /**
     * Inflating with this as root attaches the layout's children to this LinearLayout.
     * findViewById then searches them and returns null for any id the layout does not contain.
     */
    private void loadInitLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_set_page_about, this);

        mAboutFeedbackView = findViewById(R.id.about_feedback_view);
        mAboutAppIntroduceView = findViewById(R.id.web_app_introduce);
        mGarbeliaSpecificationView = findViewById(R.id.mini_garbelia_specification);
        mSharedActionView = findViewById(R.id.share_page_view);
    }

    @Override
    public void setFeedbackClickListener(OnClickListener listener) {
        if (listener != null && mAboutFeedbackView != null) {
            mAboutFeedbackView.setOnClickListener(listener);
        }
    }

    @Override
    public void setAboutAppIntroduceClickListener(OnClickListener listener) {
        if (mAboutAppIntroduceView != null && listener != null) {
            mAboutAppIntroduceView.setOnClickListener(listener);
        }
    }

    @Override
    public void setGarbeliaSpecificationClickListener(OnClickListener listener) {
        if (mGarbeliaSpecificationView != null && listener != null) {
            mGarbeliaSpecificationView.setOnClickListener(listener);
        }
    }

    @Override
    public void setSharedActionClickListener(OnClickListener listener) {
        if (mSharedActionView != null && listener != null) {
            mSharedActionView.setOnClickListener(listener);
        }
    }
}
