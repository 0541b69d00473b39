/*
 * Holds two preference key strings; these fields are static but not final, so code can reassign
 * them.
 */
package com.tencent.qrobotmini.model.support.sharedpreference.flagshared;

/**
 * 存放SharedPreference存取Flag的地方，方面管理
 */

public class SharedInfoConstant {

    //用户等级
    public static String LEVEL_KEY_FLAG = "level_key";

    public static String GROW_JSON_FLAG = "grow_json";

}
