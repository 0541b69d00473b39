/*
 * Shows the recent-items layout with the play bar and sets its title on each resume. It registers
 * itself with ActivityManagers under TAG in onStart and removes that entry in onDestroy.
 */
package com.tencent.qrobotmini.activity;

import android.os.Bundle;

import com.tencent.qrobotmini.activity_manager.ActivityManagers;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;

public class RecentActivity extends TitleBarActivity {

    public static final String TAG = "RecentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buletooth_activity_recent);
        setShowPlayBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityManagers.getInstance().addActivity(TAG, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagers.getInstance().removeActivity(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set in onResume, so it is applied again each time the screen returns to the
        // foreground.
        setupLeftView(true, getString(R.string.tingting_recents));
    }
}
