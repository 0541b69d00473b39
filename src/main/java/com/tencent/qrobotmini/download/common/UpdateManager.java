/*
 * Singleton that runs an app-update check off the main thread and posts the outcome to every
 * registered listener on the main thread. checkUpdate passes package names to ApkUpdateManager on
 * the network thread. A RuntimeException becomes an error text for onException; otherwise each
 * listener gets the result list. destroy clears the listeners and the instance, so the next
 * getInstance builds a fresh one, which hasInited can detect.
 */
package com.tencent.qrobotmini.download.common;

import com.tencent.apkupdate.ApkUpdateManager;
import com.tencent.apkupdate.logic.data.ApkUpdateDetail;
import com.tencent.qrobotmini.app.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用更新检查：交给应用商店的更新接口，在网络线程查询，结果在主线程回调给监听者。
 */
public class UpdateManager {

    public interface OnCheckUpdateListener {
        public void onResult(ArrayList<ApkUpdateDetail> detailList);

        public void onException(String exception);
    }

    private static UpdateManager instance;
    private final List<OnCheckUpdateListener> mListeners = new CopyOnWriteArrayList<OnCheckUpdateListener>();

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public static synchronized boolean hasInited() {
        return instance != null;
    }

    public void registerUpdateListener(OnCheckUpdateListener listener) {
        // A listener already registered is not added again.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void checkUpdate(final ArrayList<String> packageNames) {
        ThreadManager.executeOnNetWorkThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ApkUpdateDetail> details = null;
                String error = null;
                try {
                    details = ApkUpdateManager.checkUpdate(packageNames);
                } catch (RuntimeException e) {
                    // String.valueOf turns a null message into the text null, so exception stays
                    // non-null and the error branch is still taken.
                    error = String.valueOf(e.getMessage());
                }
                final ArrayList<ApkUpdateDetail> result = details;
                final String exception = error;
                ThreadManager.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners are read when the post runs, so ones registered or cleared
                        // during the check are affected.
                        for (OnCheckUpdateListener l : mListeners) {
                            if (exception == null) {
                                l.onResult(result);
                            } else {
                                l.onException(exception);
                            }
                        }
                    }
                });
            }
        });
    }

    public void destroy() {
        mListeners.clear();
        // Locking on the class matches the static synchronized getInstance and hasInited.
        synchronized (UpdateManager.class) {
            instance = null;
        }
    }
}
