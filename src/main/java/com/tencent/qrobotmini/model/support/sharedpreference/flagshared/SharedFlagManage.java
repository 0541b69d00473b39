/*
 * A lazily created singleton that reads and writes typed flags in one preferences store named
 * "shared_flag". It gets its store through SharedPreferencesManager and delegates every save and
 * read to the returned ISharedPreferencesTool. Each getter supplies its own fallback when a key is
 * missing, so callers never see an absent value.
 */
package com.tencent.qrobotmini.model.support.sharedpreference.flagshared;

import android.content.Context;

import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.sharedpreference.ISharedPreferencesTool;
import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;

/**
 * 存取SharedPreference Flag 的工具类
 * 单例
 */

public class SharedFlagManage {

    /**
     * 存储的文件名
     */
    private static final String SHARED_FLAG = "shared_flag";

    private ISharedPreferencesTool mSharedTool;
    /**
     * Volatile so that a thread skipping the lock in getSharedFlagManage sees a fully constructed
     * instance.
     */
    private static volatile SharedFlagManage instance = null;

    public static SharedFlagManage getSharedFlagManage() {

        // Double-checked locking: the outer check avoids locking once the instance exists, and the
        // inner check stops two threads that both passed the outer check from each creating one.
        if (instance == null) {
            synchronized (SharedFlagManage.class) {
                if (instance == null) {
                    // The application context is used, so the singleton does not hold on to an
                    // activity.
                    Context context = ApplicationContextManager.getInstance().getApplicationContext();
                    instance = new SharedFlagManage(context);
                }
            }
        }
        return instance;
    }

    private SharedFlagManage(Context context) {
        mSharedTool = SharedPreferencesManager.getSharedPreferenceTool(SHARED_FLAG);
    }

    //save method overload

    public void saveFlag(String FlagName, String value) {
        mSharedTool.put(FlagName, value);
    }

    public void saveFlag(String FlagName, boolean value) {
        mSharedTool.put(FlagName, value);
    }

    public void saveFlag(String FlagName, int value) {
        mSharedTool.put(FlagName, value);
    }


    //get method overload

    public String getStringFlag(String FlagName) {
        // Returns an empty string for a key that was never saved.
        return mSharedTool.get(FlagName, "");
    }

    public Boolean getBooleanFlag(String FlagName) {
        // Returns false for a missing key; the primitive result is boxed into Boolean.
        return mSharedTool.get(FlagName, false);
    }

    public int getIntFlag(String FlagName) {
        // Returns 0 for a missing key; use the two-argument overload when 0 is a meaningful stored
        // value.
        return mSharedTool.get(FlagName, 0);
    }

    public int getIntFlag(String FlagName, int defualt) {
        return mSharedTool.get(FlagName, defualt);
    }
}
