/*
 * Stores small settings in one private SharedPreferences file named by PREF_NAME, with typed save
 * and load helpers for strings, booleans, ints and longs. Overloads without a Context take it from
 * BaseApplication, and every save uses commit, which blocks until the write finishes. The access
 * token is passed through StringCrypto, keyed by the app's package name, before it is stored and
 * after it is read. The auto-download helpers are boolean lookups that read false when a key was
 * never set.
 */
package com.tencent.qrobotmini.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.BaseRealApplication;

public class SharePrefUtils {

    private static final String PREF_NAME = "Qmini_login";
    private static final String TAG = "SharePrefUtils";

    /**
     * All these keys live in the same file as the encrypted token, so clear removes them together.
     */
    public final static String KEY_NICKNAME = "nickname";
    public final static String KEY_LEVEL = "user_level";
    public final static String KEY_ALBUM_URL = "key_album_url";
    public final static String KEY_TRACK_URL = "key_track_url";

    /** 儿歌自动下载 . */
    public final static String KEY_CHILDSONGS_AUTO_DOWNLOAD = "childsongs_auto_download";

    /** 故事自动下载 . */
    public final static String KEY_STORY_AUTO_DOWNLOAD = "storis_auto_download";

    /** 国学自动下载 . */
    public final static String KEY_SINOLOGY_AUTO_DOWNLOAD = "sinology_auto_download";

    /** 自定义专辑自动下载 . */
    public final static String KEY_CUSTOM_ALBUM_AUTO_DOWNLOAD = "customalbum_auto_download";

    /**
     * Encrypts with the package name as the key and stores the result under "access_token". If
     * encryption throws, the stack trace is printed and the stored token is left unchanged.
     */
    public static void saveToken(String token) {
        String key = BaseApplication.getInstance().getContext().getPackageName();
        try {
            String encrypt = StringCrypto.encrypt(key, token);
            save("access_token", encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored text, which is empty when absent, and decrypts it; if decryption throws,
     * the result is "", so callers never receive the encrypted form.
     */
    public static String getToken() {
        Context context = BaseApplication.getInstance().getContext();
        String key = context.getPackageName();
        String ret = SharePrefUtils.loadString("access_token");
        try {
            ret = StringCrypto.decrypt(key, ret);
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    /**
     * 以sharepreferences方式保存登录信息.
     * 
     * @param context
     *            the context
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public static void save(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Load.
     * 
     * @param context
     *            the context
     * @param key
     *            the key
     * @param def
     *            the def
     * @return the string
     */
    public static String load(Context context, String key, String def) {
        // Starts at "", so if anything throws the result is "" rather than def. A null context
        // falls back to the real application instance.
        String loadString = "";
        try {
            if (context == null) {
                context = BaseRealApplication.getRealApplication();
            }
            SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                    Context.MODE_PRIVATE);
            loadString = preferences.getString(key, def);
        } catch (Exception e) {
            LogUtility.e(TAG, e.getMessage(), e);
        }
        return loadString;
    }

    /**
     * 以sharepreferences方式保存xml.
     * 
     * @param context
     *            the context
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public static void save(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 以sharepreferences方式保存xml.
     * 
     * @param context
     *            the context
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public static void save(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void save(String key, int value) {
        Context context = BaseApplication.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void save(String key, String value) {
        Context context = BaseApplication.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 得到sharepreferences的xml.
     * 
     * @param context
     *            the context
     * @param key
     *            the key
     * @param def
     *            the def
     * @return true, if load
     */
    public static boolean load(Context context, String key, boolean def) {
        // Unlike the String load, this overload does not replace a null context and does not catch
        // exceptions.
        boolean load = false;
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        load = preferences.getBoolean(key, def);

        return load;
    }

    /**
     * Returns false both for a missing key and when reading throws, for example when the key holds
     * a non-boolean value and getBoolean raises ClassCastException.
     */
    public static boolean load(String key) {
        boolean load = false;
        try {
            Context context = BaseApplication.getInstance().getContext();
            SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                    Context.MODE_PRIVATE);
            load = preferences.getBoolean(key, false);
        } catch (Exception e) {
            LogUtility.e(TAG, e.getMessage(), e);
        }

        return load;
    }

    /**
     * A missing key reads as "".
     */
    public static String loadString(String key) {
        String loadString = "";
        loadString = BaseApplication.getInstance().getContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
        return loadString;
    }

    /**
     * -1 marks an absent key, so a stored -1 cannot be told apart from no value.
     */
    public static int loadInt(String key) {
        int loadString = -1;
        loadString = BaseApplication.getInstance().getContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, -1);
        return loadString;
    }

    /**
     * Returns def when the key is absent.
     */
    public static long loadLong(String key, long def) {
        long loadString = def;
        SharedPreferences preferences = BaseApplication.getInstance().getContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        loadString = preferences.getLong(key, def);
        return loadString;
    }

    public static void save(String key, boolean value) {
        Context context = BaseApplication.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Wipes every key in the file, including the encrypted token and all auto-download flags.
     */
    public static void clear() {
        Context context = BaseApplication.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    /**
     * A missing flag reads as false, so auto-download stays off until a value is saved.
     */
    public static boolean autoDownloadChildSongs() {
        return SharePrefUtils.load(KEY_CHILDSONGS_AUTO_DOWNLOAD);
    }

    public static boolean autoDownloadStories() {
        return SharePrefUtils.load(KEY_STORY_AUTO_DOWNLOAD);
    }

    public static boolean autoDownloadSinologies() {
        return SharePrefUtils.load(KEY_SINOLOGY_AUTO_DOWNLOAD);
    }

    /**
     * The album id itself is the key, sharing the file with all other keys;
     * saveAutoDownloadCustomAlbum writes that same key.
     */
    public static boolean autoDownloadCustomAlbum(String albumId) {
        return SharePrefUtils.load(albumId);
    }

    public static void saveAutoDownloadCustomAlbum(String albumId, boolean state) {
        SharePrefUtils.save(albumId, state);
    }

}
