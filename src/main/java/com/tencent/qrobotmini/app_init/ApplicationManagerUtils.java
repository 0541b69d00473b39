/*
 * Holds one process-wide IBuletoothApplicationManager and one start listener in static fields,
 * with plain getters and setters. Each getter returns null until its setter has run, and a later
 * set replaces the earlier value.
 */
package com.tencent.qrobotmini.app_init;

/**
 * Application对象聚合类
 *
 */
public class ApplicationManagerUtils {
    private static IBuletoothApplicationManager mApplication;
    private static OnStartApplicationListener mOnStartApplicationListener;

    public static IBuletoothApplicationManager getApplication() {
        return ApplicationManagerUtils.mApplication;
    }

    public static void setApplication(IBuletoothApplicationManager application) {
        ApplicationManagerUtils.mApplication = application;
    }

    public static void setOnStartApplicationListener(OnStartApplicationListener onStartApplicationListener) {
        mOnStartApplicationListener = onStartApplicationListener;
    }

    public static OnStartApplicationListener getOnStartApplicationListener() {
        return mOnStartApplicationListener;
    }

    /**
     * This class only stores this listener and never calls onStartApplication itself.
     */
    public interface OnStartApplicationListener{
        void onStartApplication();
    }
}
