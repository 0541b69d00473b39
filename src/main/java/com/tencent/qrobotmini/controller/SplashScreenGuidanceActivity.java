/*
 * Shows the first-launch guidance view; its start button opens DeviceVersionChooseActivity and
 * finishes this screen.
 */
package com.tencent.qrobotmini.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.tencent.qrobotmini.view.view.ISplashScreenGuidanceView;
import com.tencent.qrobotmini.view.view.SplashScreenGuidanceView;

/**
 * 启动引导
 * 
 *
 */
public class SplashScreenGuidanceActivity extends Activity {

    private static final String TAG = "SplashScreenGuidanceActivity";

    private ISplashScreenGuidanceView mSplashGuideView;

    private OnClickListener mStartOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SplashScreenGuidanceActivity.this, DeviceVersionChooseActivity.class);
            startActivity(intent);
            // Finishing removes the guidance from the back stack, so pressing back on the next
            // screen does not return here.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSplashGuideView = new SplashScreenGuidanceView(this);
        // SplashScreenGuidanceView must be a View subclass for this cast to succeed.
        setContentView((View) mSplashGuideView);
        mSplashGuideView.setStartOnClickListener(mStartOnClickListener);
    }

}
