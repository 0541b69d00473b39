/*
 * Shows a layout with a button. Each click replaces whatever the container holds with a fresh
 * RoundProgressHeadPortraltView, so at most one such view sits in it at a time.
 */
package com.tencent.qrobotmini.test.com.tencent.qrobotmini.model.common.imageloader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.base.view.widget.RoundProgressHeadPortraltView;

public class TestHeadPortraltActivity extends Activity {

    private RelativeLayout mLinearLayout;

    /**
     * Reads mLinearLayout, which onCreate assigns in the same call that registers this listener,
     * before any click can arrive.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mLinearLayout.getChildCount() > 0) {
                mLinearLayout.removeAllViews();
            }
            mLinearLayout.addView(new RoundProgressHeadPortraltView(TestHeadPortraltActivity.this));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_head_portralt_activity);
        findViewById(R.id.btn_click).setOnClickListener(mOnClickListener);
        mLinearLayout = (RelativeLayout)findViewById(R.id.linear_layout);
    }

}
