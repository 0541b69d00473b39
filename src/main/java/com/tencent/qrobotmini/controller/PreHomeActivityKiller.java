/*
 * Keeps a static set of weakly referenced activities that must close once the home screen exists.
 * Screens call addPendingKillActivity before leaving for home; onHomeActivityCreate finishes every
 * still-live entry that is not already finishing, then empties the set.
 */
package com.tencent.qrobotmini.controller;

import android.app.Activity;

import com.tencent.isux.tonytony.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/***
 * 首页创建时结束之前登记的页面
 *
 */
public class PreHomeActivityKiller {
    private static final String TAG = "PreHomeActivityKiller";

    /**
     * Null until the first add and again after each flush. WeakReference keeps identity equality,
     * so adding one activity twice stores two entries.
     */
    private static Set<WeakReference<Activity>> sActivities;

    private PreHomeActivityKiller() {
    }

    public static void onHomeActivityCreate() {
        if (sActivities != null) {
            for (WeakReference<Activity> activityRef : sActivities) {
                Activity activity = activityRef.get();
                // Skips entries already collected or already finishing, so a doubly registered
                // activity is finished once.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                    Log.d(TAG, "onHomeActivityCreate(): finish Activity: " + activity);
                }
            }
        }
        sActivities = null;
    }

    public static void addPendingKillActivity(Activity activity) {
        if (sActivities == null) {
            sActivities = new HashSet<>();
        }

        sActivities.add(new WeakReference<>(activity));
        Log.d(TAG, "addPendingKillActivity(): sActivities.add(): " + activity);
    }
}
