package com.tencent.qrobotmini.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the app as Android would under Robolectric: starts the launcher from its MAIN/LAUNCHER
 * intent, opens the screens the app asks for, and tells what a screen shows.
 */
public final class Screens {

    private Screens() {
    }

    /** Starts the activity that the package's launcher intent names, with the manifest's Application. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /**
     * Opens the activity that an intent names, through create, start, resume. The window is shown
     * before onResume: on Android the first layout pass runs before any message that work started
     * in onResume posts back (ViewRootImpl's sync barrier), whereas setup() would idle in between.
     * External storage counts as mounted, as on the phones the app targets. As Android does with
     * the manifest's launch mode, an intent for a singleTask screen that is running reaches that
     * screen's onNewIntent instead, and the screens above it finish.
     */
    public static Activity open(Intent intent) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        runServices();
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> running = running(type, launchMode(intent));
            Activity activity;
            if (running != null) {
                while (task.get(task.size() - 1) != running) {
                    task.get(task.size() - 1).get().finish();
                    destroy(task.get(task.size() - 1));
                }
                activity = running.pause().newIntent(intent).resume().get();
            } else {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
                activity = controller.create().start().postCreate(null).visible().resume().topActivityResumed(true).get();
                task.add(controller);
            }
            // the running task's top, which the app reads through ActivityManager.getRunningTasks
            ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
            top.topActivity = activity.getComponentName();
            shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(top));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user presses back: the screen handles it, and a screen that finishes is destroyed, as Android does. */
    public static void back(Activity activity) {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        for (ActivityController<? extends Activity> controller : new ArrayList<>(task)) {
            if (controller.get() == activity && activity.isFinishing()) {
                destroy(controller);
            }
        }
    }

    /** The screens opened and not destroyed, the first opened first: the app's one task. */
    private static final List<ActivityController<? extends Activity>> task = new ArrayList<>();

    private static int launchMode(Intent intent) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** The running screen of the type that an intent with this launch mode goes to, or null for a new one. */
    private static ActivityController<? extends Activity> running(Class<? extends Activity> type, int launchMode) {
        task.removeIf(controller -> controller.get().isFinishing());
        if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (ActivityController<? extends Activity> controller : task) {
                if (controller.get().getClass() == type) {
                    return controller;
                }
            }
        }
        return null;
    }

    private static void destroy(ActivityController<? extends Activity> controller) {
        controller.pause().stop().destroy();
        task.remove(controller);
    }

    /** Android's part in the app's services: each service that the app started is created and handed its start command. */
    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            services.get(name).withIntent(started).startCommand(0, services.size());
        }
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Lets the main thread run for the given time, then returns the next activity the app started, or null. */
    public static Intent nextStarted(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity's class and the texts that its visible views show. */
    public static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getName() + " " + texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
