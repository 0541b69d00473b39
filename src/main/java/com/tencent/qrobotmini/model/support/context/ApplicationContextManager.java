/*
 * Keeps a single process-wide instance that holds the Application and an IRestartCallback, each
 * stored by its register method and returned unchanged by its getter; both start null, so callers
 * must register before reading.
 */
package com.tencent.qrobotmini.model.support.context;

import android.app.Application;

/**
 * 全局Application上下文管理
 *
 * Application.onCreate 注册自身与重启回调, 模型层由此取得上下文.
 */
public class ApplicationContextManager {

    /**
     * volatile so a thread taking the unlocked fast path in getInstance never sees a reference to
     * a half-built instance.
     */
    private static volatile ApplicationContextManager instance;

    private Application mApplication;
    private IRestartCallback mRestartCallback;

    public static ApplicationContextManager getInstance() {
        if (instance == null) {
            synchronized (ApplicationContextManager.class) {
                // Checked again under the lock so two threads that both saw null build only one
                // instance.
                if (instance == null) {
                    instance = new ApplicationContextManager();
                }
            }
        }
        return instance;
    }

    private ApplicationContextManager() {
    }

    /**
     * Null until the Application has registered itself.
     */
    public Application getApplicationContext() {
        return mApplication;
    }

    public void regiterApplicationContext(Application application) {
        mApplication = application;
    }

    public void regiterRestartAction(IRestartCallback restartCallback) {
        mRestartCallback = restartCallback;
    }

    public IRestartCallback getRestartCallback() {
        return mRestartCallback;
    }
}
