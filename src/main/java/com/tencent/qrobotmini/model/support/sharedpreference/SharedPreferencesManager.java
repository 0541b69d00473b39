/*
 * Hands out ISharedPreferencesTool instances bound to a file name, given either by the caller or
 * as DEFUALT_FILE_NAME. Both public methods go through getSharedPreferenceObject.
 */
package com.tencent.qrobotmini.model.support.sharedpreference;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SharedPreferencesManager {

    private volatile static Map<String, ISharedPreferencesTool> mSharedPreferenceMap;
    /**
     * 获取共享文件工具对象
     *
     * @param sharedPreferenceName 共享文件名称
     */
    public static ISharedPreferencesTool getSharedPreferenceTool(String sharedPreferenceName) {
        return getSharedPreferenceObject(sharedPreferenceName);
    }

    /**
     * 获取共享文件工具对象(默认使用)
     */
    public static ISharedPreferencesTool getSharedPreferenceTool() {
        String sharedPreferenceName = ISharedPreferencesTool.DEFUALT_FILE_NAME;
        return getSharedPreferenceObject(sharedPreferenceName);
    }

    private static ISharedPreferencesTool getSharedPreferenceObject(String sharedPreferenceName) {
        // Each call starts from a new empty map, so the lookup below returns null and every
        // request builds a new SharedPreferencesTool for the name.
        mSharedPreferenceMap = new ConcurrentHashMap<>();
        ISharedPreferencesTool sharedPrefreences = mSharedPreferenceMap.get(sharedPreferenceName);
        if (sharedPrefreences == null) {
            synchronized (SharedPreferencesTool.class) {
                if (sharedPrefreences == null) {
                    sharedPrefreences = new SharedPreferencesTool(sharedPreferenceName);
                }
            }
        }
        return sharedPrefreences;
    }
}
