/*
 * Shows the splash view and, one second after each start, routes to the next screen based on saved
 * flags. A "version_change" of "wifi" opens HomeActivity or SearchDevicesActivity depending on
 * "goto_home". A value of "bluetooth" hands startup to ApplicationManagerUtils. Any other value
 * opens the guidance on the first launch and DeviceVersionChooseActivity on later launches. The
 * delayed routing is posted in onStart and cancelled in onStop, so leaving early cancels it and
 * coming back restarts the full second.
 */
package com.tencent.qrobotmini.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.tencent.qrobotmini.app_init.ApplicationManagerUtils;
import com.tencent.qrobotmini.application.GarbeliaApplication;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.view.view.ISplashScreenView;
import com.tencent.qrobotmini.view.view.SplashScreenView;

/**
 * 启动
 * 
 *
 */
public class SplashScreenActivity extends Activity {

    private static final String TAG = "SplashScreenActivity";
    /**
     * Delay in milliseconds before nextActivity runs.
     */
    private static final long INTERVAL_MILLI_SECONDS = 1000;

    /**
     * Bound to the main looper, so nextActivity runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ISplashScreenView splashScreenView = new SplashScreenView(this);

        setContentView((View) splashScreenView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Posted on every onStart and removed in onStop, so only one routing is pending at a time.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                nextActivity();
            }
        }, INTERVAL_MILLI_SECONDS);
    }

    @Override
    protected void onStop() {
        // Without this, a stopped splash screen could still start the next screen after the user
        // has left.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    private void nextActivity() {
        SharedFlagManage flagManage = SharedFlagManage.getSharedFlagManage();
        String strVerson = flagManage.getStringFlag("version_change");
        boolean gotoHome = flagManage.getBooleanFlag("goto_home");
        Intent intent = null;
        // TextUtils.equals accepts null, so a missing flag falls through to the first-launch
        // branch.
        if (TextUtils.equals(strVerson, "wifi")){
            if(gotoHome) {
                intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
            }else {
                intent = new Intent(SplashScreenActivity.this, SearchDevicesActivity.class);
            }
        }else if (TextUtils.equals(strVerson, "bluetooth")){
            // Passes the application instance to the object from ApplicationManagerUtils, then
            // calls its startActivityForResource; no intent is built here.
            ApplicationManagerUtils.getApplication().onCreate(GarbeliaApplication.getInstance());
            ApplicationManagerUtils.getApplication().startActivityForResource();
            // Finishes before returning, so the splash screen leaves the task.
            finish();
            return;
        }else {
            boolean hasShowedSplashScreen = flagManage.getBooleanFlag("splash_screen");
            if (hasShowedSplashScreen) {
                intent = new Intent(SplashScreenActivity.this, DeviceVersionChooseActivity.class);
            } else {
                intent = new Intent(SplashScreenActivity.this, SplashScreenGuidanceActivity.class);
                // Saved before the guidance opens, so it shows at most once, even if the user
                // never taps start.
                flagManage.saveFlag("splash_screen", true);
            }
        }

        startActivity(intent);
        finish();
    }
}
