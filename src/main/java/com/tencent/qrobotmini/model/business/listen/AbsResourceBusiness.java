/*
 * Provides a shared load-and-cache flow for one kind of resource and leaves storage to subclasses
 * through hooks for local read, server fetch, where queries, saving and emptiness checks.
 * loadResources and loadAsyncResources both run loadResourceData. That method prefers the saved
 * local copy and asks the server only when the local copy is empty, or when this instance has not
 * yet fetched and the last saved stamp is over a day old. It then saves whichever result wins and
 * stamps the time in shared preferences. The asynchronous methods wrap the synchronous getters in
 * SimpleAsyncTask and report through listener callbacks.
 */
package com.tencent.qrobotmini.model.business.listen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.sharedpreference.ISharedPreferencesTool;
import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模版模式，也叫钩子类
 */
abstract class AbsResourceBusiness<T> implements IResourceSupport<T> {
    private static final String TAG = "AbsDataLoadModel";

    /**
     * Set once getServerResource returns without throwing, even if it returned nothing. While set,
     * loadResourceData skips the server unless local data is empty. It is per instance and not
     * persisted.
     */
    private boolean isLoadResources = false;

    /**
     * Results of keyed where-queries, held for the life of this instance with no expiry. A null
     * result is not kept as a hit, so the query runs again on the next call with that key.
     */
    private Map<String, T> mCacheMap = new HashMap<>();

    public AbsResourceBusiness() {
    }

    /**
     * Runs loadResourceData in a high-priority task. It reports onLoadSucc with the final data
     * when the task result carries no exception, and onLoadFail otherwise. With stale but present
     * local data, onLoadSucc can fire twice: first with the local copy posted early, then with the
     * final result.
     */
    @Override
    public void loadAsyncResources(final OnLoadDataListener listener) {
        new SimpleAsyncTask<T>(SimpleAsyncTask.PRIORITY_LEVLE_HIGHT) {
            @Override
            void onPostHandler(Result<T> result) {
                // A null listener is only logged; the load still runs and its result is dropped.
                if (listener == null) {
                    Log.w(TAG, "current listener can not be null.");
                }
                if (result.exception == null && listener != null) {
                    listener.onLoadSucc(result.result);
                } else {
                    if (listener != null) {
                        listener.onLoadFail(result.exception, result.errorMsg);
                    }
                }
            }

            @Override
            T onBackHandler() {
                // The listener is passed through so stale local data can be announced before the
                // network call finishes.
                return loadResourceData(listener);
            }

        }.execute();
    }

    /**
     * Runs the uncached where-query in the background. A null or empty where list gives a null
     * result, which is delivered as success unless the task recorded an exception.
     */
    @Override
    public void getAsyncLocalWhereResourceAsData(final List<String> wheres,
                                                 final IResourcedGetListener<T> listener) {
        new SimpleAsyncTask<T>(SimpleAsyncTask.PRIORITY_LEVLE_HIGHT) {
            @Override
            void onPostHandler(Result<T> result) {
                if (listener == null) {
                    Log.w(TAG, "current listener can not be null.");
                } else if (result.exception == null && listener != null) {
                    listener.onGetSucc(result.result);
                } else {
                    if (listener != null) {
                        listener.onGetFail(result.exception, result.errorMsg);
                    }
                }
            }

            @Override
            T onBackHandler() {
                return getLocalWhereResourceData(wheres);
            }

        }.execute();
    }

    /**
     * Returns null for a null or empty where list without touching storage. Otherwise it delegates
     * straight to the subclass query with no caching.
     */
    @Override
    public T getLocalWhereResourceData(List<String> wheres) {
        if (isListEmpty(wheres)) {
            Log.w(TAG, "current param map can't is empty!");
            return null;
        }
        return getWhereResource(wheres);
    }

    /**
     * Like the uncached form, but memoised by cacheKey, and an empty key bypasses the cache.
     * Example: the first call with key "a" runs the query and stores the list. A later call with
     * "a" returns that stored value even with different where values, because the key alone
     * selects the entry.
     */
    @Override
    public T getLocalWhereResourceData(String cacheKey, List<String> wheres) {
        if (isListEmpty(wheres)) {
            Log.w(TAG, "current param map can't is empty!");
            return null;
        }
        if (TextUtils.isEmpty(cacheKey)) {
            Log.w(TAG, "current cache key is null, can't cache!");
            return getWhereResource(wheres);
        }

        if (mCacheMap.get(cacheKey) == null) {
            mCacheMap.put(cacheKey, getWhereResource(wheres));
        }
        return mCacheMap.get(cacheKey);
    }

    /**
     * Synchronous load with no listener, so the early stale-data notice is skipped; storage and
     * network work run on the calling thread.
     */
    @Override
    public T loadResources() {
        return loadResourceData(null);
    }

    /**
     * Example: on first run the saved stamp defaults to 0, so the age check passes and the server
     * is asked even when local data exists.
     */
    private T loadResourceData(final OnLoadDataListener listener) {
        T localData = getLocalResource();
        T serverData = null;
        // The server is asked when local data is empty, or when this instance has not fetched yet
        // and the stamp is over 24 hours old. Otherwise the stored copy is returned unchanged.
        if ((!isLoadResources || isResourceNull(localData)) && (is24HostUpdate() || isResourceNull(localData))) {
            // Stale but non-empty local data goes to the listener on the main thread first, so the
            // caller can show it while the fetch runs.
            if (is24HostUpdate() && !isResourceNull(localData)) {
                notifyPostUpdateLocalResource(listener, localData);
            }
            // Exceptions from the server hook are swallowed. On any throw serverData stays null
            // and the flag stays false, so a later call retries.
            try {
                serverData = getServerResource();
                isLoadResources = true;
            } catch (NullPointerException e) {
                serverData = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            boolean isLocalNull = isResourceNull(localData);
            boolean isServerNull = isResourceNull(serverData);
            // Both empty: fall back to the file hook, which returns null by default. A non-empty
            // file result is saved and stamped like server data.
            if (isLocalNull && isServerNull) {
                localData = getFileResource();
                if (isResourceNull(localData)) {
                    Log.w(TAG, "error >>> Load local file resource can't empty list");
                    localData = null;
                } else {
                    saveResourceToLocal(localData);
                    saveUpdateTime(System.currentTimeMillis());
                }
            } else if (isLocalNull && !isServerNull) {
                saveResourceToLocal(serverData);
                saveUpdateTime(System.currentTimeMillis());
                localData = serverData;
            } else if (!isLocalNull && !isServerNull) {
                if (isUpdateResource(localData, serverData)) {
                    saveResourceToLocal(serverData);
                    saveUpdateTime(System.currentTimeMillis());
                }
                localData = serverData;
            } else {
                if (isLocalNull) {
                    localData = null;
                }
            }
        }
        return localData;
    }

    /**
     * Posting to the main looper runs the callback on the UI thread whichever thread calls this. A
     * null listener makes it a no-op.
     */
    private void notifyPostUpdateLocalResource(final OnLoadDataListener listener, final T localData) {
        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadSucc(localData);
                }
            }
        });
    }

    /**
     * Reads all local data in a default-priority task. An empty or null result is reported through
     * onGetFail with a NullPointerException carrying the message. The listener must be non-null,
     * since it is called without a check.
     */
    @Override
    public void getAsyncLocalAllResourceData(final IResourcedGetListener listener) {
        AsyncTaskQuque.execute(new SimpleAsyncTask<T>() {

            @Override
            void onPostHandler(Result<T> result) {
                if (isResourceNull(result.result)) {
                    String msg = "local resource is empty!";
                    listener.onGetFail(new NullPointerException(msg), msg);
                } else {
                    listener.onGetSucc(result.result);
                }
            }

            @Override
            T onBackHandler() {
                return getLocalResource();
            }

        });
    }

    /**
     * The write hooks do nothing here; subclasses that support edits override them.
     */
    @Override
    public void insterResource(T data) {

    }

    @Override
    public void updateResource(T data) {

    }

    @Override
    public void deleteResource(T data) {

    }

    /**
     * Synchronous read of all local data, with no server check or caching.
     */
    @Override
    public T getLocalAllResourceData() {
        return getLocalResource();
    }

    protected boolean isListEmpty(List<String> param) {
        return (param == null || param.isEmpty()) ? true : false;
    }

    protected abstract void saveResourceToLocal(T result);

    protected abstract T getLocalResource();

    protected abstract T getServerResource();

    /**
     * Used only when both local and server data are empty; the default means there is no fallback.
     */
    protected T getFileResource() {
        return null;
    }

    protected abstract T getWhereResource(List<String> param);

    /**
     * Decides what counts as absent data throughout the load flow, including whether an empty
     * collection counts.
     */
    protected abstract boolean isResourceNull(T t);

    /**
     * Controls whether fresh server data overwrites existing local data; the server copy is
     * returned either way.
     */
    protected boolean isUpdateResource(T localData, T serverData) {
        return true;
    }

    /**
     * True when more than 24 hours (86,400,000 ms) have passed since the stamp saved for this
     * class. A missing stamp reads as 0, so this is true until the first save. A clock set back
     * before the stamp gives a negative difference and returns false.
     */
    private boolean is24HostUpdate() {
        ISharedPreferencesTool sharedPreferenceTool = SharedPreferencesManager
                .getSharedPreferenceTool();
        long curTime = System.currentTimeMillis();
        long oldTime = sharedPreferenceTool.get(getKeyValue(), 0L);
        long is24Host = 24 * 60 * 60 * 1000;
        if ((curTime - oldTime) > is24Host) {
            return true;
        } else {
            return false;
        }
    }

    private void saveUpdateTime(long curTime) {
        ISharedPreferencesTool sharedPreferenceTool = SharedPreferencesManager
                .getSharedPreferenceTool();
        sharedPreferenceTool.put(getKeyValue(), curTime);
    }

    /**
     * The key is the runtime class name plus "update", so each subclass keeps its own stamp,
     * shared by all its instances.
     */
    private String getKeyValue() {
        StringBuffer sbKey = new StringBuffer();
        sbKey.append(this.getClass().getName());
        sbKey.append("update");
        return sbKey.toString();
    }

    /**
     * Application context from the shared manager; subclasses use this instead of the context
     * their constructors receive.
     */
    protected Context getContext() {
        return ApplicationContextManager.getInstance().getApplicationContext();
    }
}
