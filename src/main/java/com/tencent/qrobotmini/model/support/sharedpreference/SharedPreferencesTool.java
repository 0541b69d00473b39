/*
 * Implements ISharedPreferencesTool over Android SharedPreferences for the file name fixed at
 * construction, using the application context taken from ApplicationContextManager. Every put and
 * get reopens the file through getSharedPreferences, which throws NullPointerException when the
 * name is empty or the context is null. Puts write asynchronously with apply, while clearing uses
 * the synchronous commit. Getters return the caller's default for an empty key without opening the
 * file.
 */
package com.tencent.qrobotmini.model.support.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;

class SharedPreferencesTool implements ISharedPreferencesTool {

    private static final String SP_NULL_ERROR = "shared preferences object can't is empty";
    private static final String TAG = "SharedPreferencesTool";
    private String mFileName;
    /**
     * Taken once at construction; if it is null then, it stays null, and every later put and get
     * throws.
     */
    private Context mContext;

    public SharedPreferencesTool(String filename) {
        mContext = ApplicationContextManager.getInstance().getApplicationContext();
        mFileName = filename;
    }

    @Override
    public void put(String key, String value) {
        SharedPreferences sp = getSharedPreferences();
        if (!isSharedPreferencesNull(sp)) {
            // apply makes the new value visible to later gets at once and writes it to disk in the
            // background.
            sp.edit().putString(key, value).apply();
        } else {
            throwNullObjectErrorMsg(SP_NULL_ERROR);
        }
    }

    @Override
    public void put(String key, int value) {
        SharedPreferences sp = getSharedPreferences();
        if (!isSharedPreferencesNull(sp)) {
            sp.edit().putInt(key, value).apply();
        } else {
            throwNullObjectErrorMsg(SP_NULL_ERROR);
        }
    }

    @Override
    public void put(String key, boolean value) {
        SharedPreferences sp = getSharedPreferences();
        if (!isSharedPreferencesNull(sp)) {
            sp.edit().putBoolean(key, value).apply();
        } else {
            throwNullObjectErrorMsg(SP_NULL_ERROR);
        }
    }

    @Override
    public void put(String key, long value) {
        SharedPreferences sp = getSharedPreferences();
        if (!isSharedPreferencesNull(sp)) {
            sp.edit().putLong(key, value).apply();
        } else {
            throwNullObjectErrorMsg(SP_NULL_ERROR);
        }
    }

    @Override
    public void put(String key, float value) {
        SharedPreferences sp = getSharedPreferences();
        if (!isSharedPreferencesNull(sp)) {
            sp.edit().putFloat(key, value).apply();
        } else {
            throwNullObjectErrorMsg(SP_NULL_ERROR);
        }
    }

    @Override
    public String get(String key, String defVal) {
        String result = defVal;
        // A null or empty key returns defVal without opening the file.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sp = getSharedPreferences();
            if (!isSharedPreferencesNull(sp)) {
                // If the key holds a value of another type, SharedPreferences throws
                // ClassCastException instead of returning defVal.
                result = sp.getString(key, defVal);
            } else {
                throwNullObjectErrorMsg(SP_NULL_ERROR);
            }
        }
        return result;
    }

    @Override
    public int get(String key, int defVal) {
        int result = defVal;
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sp = getSharedPreferences();
            if (!isSharedPreferencesNull(sp)) {
                result = sp.getInt(key, defVal);
            } else {
                throwNullObjectErrorMsg(SP_NULL_ERROR);
            }
        }
        return result;
    }

    @Override
    public boolean get(String key, boolean defVal) {
        boolean result = defVal;
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sp = getSharedPreferences();
            if (!isSharedPreferencesNull(sp)) {
                result = sp.getBoolean(key, defVal);
            } else {
                throwNullObjectErrorMsg(SP_NULL_ERROR);
            }
        }
        return result;
    }

    @Override
    public long get(String key, long defVal) {
        long result = defVal;
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sp = getSharedPreferences();
            if (!isSharedPreferencesNull(sp)) {
                result = sp.getLong(key, defVal);
            } else {
                throwNullObjectErrorMsg(SP_NULL_ERROR);
            }
        }
        return result;
    }

    @Override
    public float get(String key, float defVal) {
        float result = defVal;
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sp = getSharedPreferences();
            if (!isSharedPreferencesNull(sp)) {
                result = sp.getFloat(key, defVal);
            } else {
                throwNullObjectErrorMsg(SP_NULL_ERROR);
            }
        }
        return result;
    }

    @Override
    public void clearCurrentFile() {
        SharedPreferences sp = getSharedPreferences();
        clear(sp);
    }

    /**
     * This clears the default file, DEFUALT_FILE_NAME, not the one named at construction.
     */
    @Override
    public void clearDefualt() {
        // Opens the file directly rather than through getSharedPreferences, so a null context
        // fails here with a plain NullPointerException and no message.
        SharedPreferences sp = mContext.getSharedPreferences(DEFUALT_FILE_NAME, Context.MODE_APPEND);
        clear(sp);
    }

    /**
     * commit writes synchronously, so the calling thread waits until the cleared file is written.
     */
    private void clear(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Context.getSharedPreferences returns the same instance for the same name within a process,
     * so reopening on each call does not reload the file. Each call also logs the file name.
     */
    private SharedPreferences getSharedPreferences() {
        SharedPreferences sp = null;
        if (TextUtils.isEmpty(mFileName)) {
            throwNullObjectErrorMsg("current shared preference can not be empty");
        } else {
            if (mContext != null) {
                Log.i(TAG, "Get Shared Preference Object, current name >>> " + mFileName);
                sp = mContext.getSharedPreferences(mFileName, Context.MODE_APPEND);
            } else {
                throwNullObjectErrorMsg("current context can not be null.");
            }
        }
        return sp;
    }

    /**
     * Always throws, so a put or get that reaches its null branch ends in an exception, never in
     * the default value.
     */
    private void throwNullObjectErrorMsg(String msg) {
        throw new NullPointerException(msg);
    }

    private boolean isSharedPreferencesNull(SharedPreferences sp) {
        boolean isNull = sp == null;
        return isNull;
    }
}
