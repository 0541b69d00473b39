/*
 * Stores robot identifiers, selection indexes and first-run and audio flags in the private
 * "user_id" preferences file, and clears the separate "user" file on reset. A lazily created
 * singleton picks up the application context when it is built. Every accessor first checks that
 * this context and the inner MiniShareData helper exist; if not, it returns a fixed fallback
 * without touching storage. Identifier strings are AES-encrypted through AESUtil on write and
 * decrypted on read, and blank values are stored and returned as empty strings. MiniShareData
 * resolves the preference file on each call, and PreferredText holds the file and key names.
 */
package com.garbelia.minifamily.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.qrobotmini.app.BaseApplication;

public class MiniPrefManager {
    /**
     * Shared by encryptPassword and decryptPassword, so stored identifiers can only be read back
     * with the same key they were written with.
     */
    private final String AES_KEY = "PLACEHOLDER_AES_KEY";

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile MiniPrefManager mIntance = null;

    private Context mContext = null;
    private MiniShareData mShareData = null;

    /**
     * Pulls the context from BaseApplication, so the application object must exist before the
     * first getInstance call.
     */
    public MiniPrefManager() {
        setContext(BaseApplication.getInstance().getContext());
    }

    /**
     * Double-checked locking on the monitor of WebServerManager.class. The second null check
     * inside the lock stops two threads that both passed the first check from each building an
     * instance.
     */
    public static MiniPrefManager getInstance() {
        if (mIntance == null) {
            synchronized (WebServerManager.class) {
                if (mIntance == null) {
                    mIntance = new MiniPrefManager();
                }
            }
        }
        return mIntance;
    }

    /**
     * Only the first call takes effect while mContext is null; later calls are ignored. Passing
     * null still creates MiniShareData but leaves mContext null, so every accessor keeps returning
     * its fallback.
     */
    public void setContext(Context context) {
        if (mContext == null) {
            this.mContext = context;
            mShareData = new MiniShareData();
        }
    }

    /**
     * Reads the fixed "hid" key rather than a caller-supplied key. Returns "" when the entry is
     * missing, blank or fails to decrypt.
     */
    public String getRobotDid() {
        String strHid = "";
        if (mContext != null && mShareData != null) {
            strHid = mShareData.readString(mContext, PreferredText.User_ID, PreferredText.Login_UserHid);
        }
        if (strHid == null) {
            strHid = "";
        } else {
            strHid = strHid.trim();
        }

        // Blank values skip decryption, which matches the setters storing "" for blank input.
        if (strHid.trim().length() == 0) {
            return strHid.trim();
        }
        strHid = decryptPassword(strHid);
        return strHid;
    }

    /**
     * Colons are stripped so "AA:BB:CC" and "AABBCC" address the same entry. setRobotHID uses the
     * same file and normalisation, so the same key shares one entry. A null key or did throws
     * NullPointerException.
     */
    public void setRobotDid(String key, String did) {
        if (mContext != null && mShareData != null) {
            did = did.trim();
            key = key.replaceAll(":", "");
            mShareData.saveString(mContext, PreferredText.User_ID,
                    key, did.length() > 0 ? encryptPassword(did) : "");
        }
    }

    /**
     * Applies the same colon stripping as the setters, so lookups match what they wrote.
     */
    public String getRobotDid(String key) {
        String strHid = "";
        if (mContext != null && mShareData != null) {
            key = key.replaceAll(":", "");
            strHid = mShareData.readString(mContext, PreferredText.User_ID, key);
        }
        if (strHid == null) {
            strHid = "";
        } else {
            strHid = strHid.trim();
        }

        if (strHid.trim().length() == 0) {
            return strHid.trim();
        }
        return decryptPassword(strHid);
    }

    /**
     * Same storage path as setRobotDid: the value is trimmed, encrypted unless blank, and stored
     * under the colon-free key.
     */
    public void setRobotHID(String key, String hid) {
        if (mContext != null && mShareData != null) {
            hid = hid.trim();
            key = key.replaceAll(":", "");
            mShareData.saveString(mContext, PreferredText.User_ID,
                    key, hid.length() > 0 ? encryptPassword(hid) : "");
        }
    }

    /**
     * Same lookup as getRobotDid(String), so either getter returns whatever either setter last
     * wrote under that key.
     */
    public String getRobotHID(String key) {
        String strHid = "";
        if (mContext != null && mShareData != null) {
            key = key.replaceAll(":", "");
            strHid = mShareData.readString(mContext, PreferredText.User_ID, key);
        }
        if (strHid == null) {
            strHid = "";
        } else {
            strHid = strHid.trim();
        }

        if (strHid.trim().length() == 0) {
            return strHid.trim();
        }
        return decryptPassword(strHid);
    }

    /**
     * -1 comes back only when storage is unavailable. An unset key yields 0 from readInt, so
     * callers cannot tell "unset" from a stored 0.
     */
    public int getMvSelect() {
        int strHid = -1;
        if (mContext != null && mShareData != null) {
            strHid = mShareData.readInt(mContext, PreferredText.User_ID, PreferredText.Login_MvSelect);
        }

        return strHid;
    }

    public void setMvSelect(int hid) {
        if (mContext != null && mShareData != null) {
            mShareData.saveInt(mContext, PreferredText.User_ID,
                    PreferredText.Login_MvSelect, hid);
        }
    }

    /**
     * Same defaults as getMvSelect: -1 without storage, 0 when the key was never written.
     */
    public int getLightSelect() {
        int strHid = -1;
        if (mContext != null && mShareData != null) {
            strHid = mShareData.readInt(mContext, PreferredText.User_ID, PreferredText.Login_LightSelect);
        }

        return strHid;
    }

    public void setLightSelect(int hid) {
        if (mContext != null && mShareData != null) {
            mShareData.saveInt(mContext, PreferredText.User_ID,
                    PreferredText.Login_LightSelect, hid);
        }
    }

    /**
     * Reads the "pwd" key and decrypts it like the identifiers; "" when missing, blank or
     * undecryptable.
     */
    public String getUserPassword() {
        String strPassword = "";
        if (mContext != null && mShareData != null) {
            strPassword = mShareData.readString(mContext, PreferredText.User_ID, PreferredText.Login_Password);
        }

        if (strPassword == null) {
            strPassword = "";
        } else {
            strPassword = strPassword.trim();
        }
        if (strPassword.trim().length() == 0) {
            return strPassword.trim();
        }

        return decryptPassword(strPassword);
    }

    /**
     * Wipes the whole "user_id" file, including the first-use, dialog and audio flags, then wipes
     * the "user" file.
     */
    public void clearRegInfo() {
        if (mContext != null && mShareData != null) {
            mShareData.clear(mContext, PreferredText.User_ID);
        }

        clearBlueToothInfo();
    }

    public void clearBlueToothInfo() {
        // Goes straight through the application context, bypassing MiniShareData and the null
        // checks the other methods use.
        SharedPreferences preferences = BaseApplication.getInstance().getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    /**
     * Any decryption exception collapses to "", so corrupt data looks the same as an absent value
     * to callers.
     */
    private String decryptPassword(String pwd) {

        String strPwd = "";
        try {
            strPwd = AESUtil.decrypt(AES_KEY, pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strPwd;
    }

    /**
     * A failed encryption yields "", which the setters then store, so that value reads back as
     * empty.
     */
    private String encryptPassword(String pwd) {
        String strPwd = "";
        try {
            strPwd = AESUtil.encrypt(AES_KEY, pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strPwd;
    }

    /**
     * Returns the stored flag; it stays false until setRobotAppHasUsed writes true.
     */
    public boolean isRobotAppFirstUse() {
        if (mContext != null && mShareData != null) {
            return mShareData.readBoolean(mContext, PreferredText.User_ID, PreferredText.Login_FirstUse, false);
        }
        return false;
    }

    public void setRobotAppHasUsed() {
        if (mContext != null && mShareData != null) {
            mShareData.saveBoolean(mContext, PreferredText.User_ID,
                    PreferredText.Login_FirstUse, true);
        }
    }

    /**
     * Returns 0 both when storage is unavailable and when the key was never set.
     */
    public int getControlFirstCheck() {
        if (mContext != null && mShareData != null) {
            return mShareData.readInt(mContext, PreferredText.User_ID, PreferredText.Login_Control);
        }
        return 0;
    }

    public void setControlFirstCheck(int flag) {
        if (mContext != null && mShareData != null) {
            mShareData.saveInt(mContext, PreferredText.User_ID,
                    PreferredText.Login_Control, flag);
        }
    }

    /**
     * Defaults to false both without storage and when the flag was never written.
     */
    public boolean getChatFirstShow() {
        if (mContext != null && mShareData != null) {
            return mShareData.readBoolean(mContext, PreferredText.User_ID, PreferredText.Login_Chat, false);
        }
        return false;
    }

    public void setChatFirstShow(boolean flag) {
        if (mContext != null && mShareData != null) {
            mShareData.saveBoolean(mContext, PreferredText.User_ID,
                    PreferredText.Login_Chat, flag);
        }
    }

    public boolean getMvFirstShow() {
        if (mContext != null && mShareData != null) {
            return mShareData.readBoolean(mContext, PreferredText.User_ID, PreferredText.Login_Mv, false);
        }
        return false;
    }

    public void setMvFirstShow(boolean flag) {
        if (mContext != null && mShareData != null) {
            mShareData.saveBoolean(mContext, PreferredText.User_ID,
                    PreferredText.Login_Mv, flag);
        }
    }

    /**
     * Defaults to true both without storage and when the flag was never written, so audio is on
     * unless explicitly disabled.
     */
    public boolean getAudioConfig() {
        if (mContext != null && mShareData != null) {
            return mShareData.readBoolean(mContext, PreferredText.User_ID, PreferredText.Auto_Audio, true);
        }
        return true;
    }

    public void setAudioConfig(boolean config) {
        if (mContext != null && mShareData != null) {
            mShareData.saveBoolean(mContext, PreferredText.User_ID,
                    PreferredText.Auto_Audio, config);
        }
    }

    /**
     * Non-static inner class whose own mContext shadows the outer field and caches the package
     * context it builds.
     */
    public class MiniShareData {
        private Context mContext = null;
        private final String packName = BaseApplication.getInstance().getContext().getPackageName();

        /**
         * On the first call it builds a context for the app's own package with
         * CONTEXT_IGNORE_SECURITY and caches it. If the package lookup fails, that call uses the
         * caller's context and the next call tries again.
         */
        private SharedPreferences getSharedPreferences(Context context, String preferenceName) {
            SharedPreferences sharedPreference;
            try {
                if (mContext == null) {
                    mContext = context.createPackageContext(packName, Context.CONTEXT_IGNORE_SECURITY);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (mContext != null) {
                sharedPreference = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            } else {
                sharedPreference = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            }

            return sharedPreference;
        }

        public void saveString(Context context, String preferenceName, String key, String value) {
            SharedPreferences sharedPreference = getSharedPreferences(context, preferenceName);
            // commit writes synchronously on the calling thread, so a read right after the call
            // sees the new value.
            sharedPreference.edit().putString(key, value).commit();
        }

        public void saveInt(Context context, String preferenceName, String key, int value) {
            SharedPreferences sharedPreference = getSharedPreferences(context, preferenceName);
            sharedPreference.edit().putInt(key, value).commit();
        }

        public void saveBoolean(Context context, String preferenceName, String key, boolean value) {
            SharedPreferences sharedPreference = getSharedPreferences(context, preferenceName);
            sharedPreference.edit().putBoolean(key, value).commit();
        }

        public String readString(Context context, String preferenceName, String key) {
            SharedPreferences sharedPreference = getSharedPreferences(context, preferenceName);
            // The null default here is what the outer string getters turn into "".
            return sharedPreference.getString(key, null);
        }

        public int readInt(Context context, String preferenceName, String key) {
            SharedPreferences sharedPreference = getSharedPreferences(context, preferenceName);
            // The 0 default is why the outer int getters return 0 for keys that were never
            // written.
            return sharedPreference.getInt(key, 0);
        }

        public boolean readBoolean(Context context, String preferenceName, String key, boolean value) {
            SharedPreferences sharedPreference = getSharedPreferences(context, preferenceName);
            return sharedPreference.getBoolean(key, value);
        }

        public void clear(Context context, String preferenceName) {
            SharedPreferences sharedPre = getSharedPreferences(context, preferenceName);
            sharedPre.edit().clear().commit();
        }
    }

    /**
     * User_ID is the preference file name and the other constants are keys inside it. Being
     * private members of a nested class, they are still readable from the enclosing
     * MiniPrefManager.
     */
    public class PreferredText {
        private static final String User_ID = "user_id";
        private static final String Login_UserName = "user";
        private static final String Login_UserHid = "hid";
        private static final String Login_UserDid = "did";
        private static final String Login_Password = "pwd";

        private static final String Login_FirstUse = "first";
        private static final String Login_Level = "level_";
        private static final String Login_Control = "control";
        private static final String Login_Chat = "chat_show";
        private static final String Login_Mv = "mv_show";
        private static final String Auto_Audio = "audio_audio";

        private static final String Login_MvSelect = "sound";
        private static final String Login_LightSelect = "light";
    }
}
