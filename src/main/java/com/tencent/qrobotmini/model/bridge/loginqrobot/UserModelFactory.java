/*
 * Lazily creates and caches one shared instance of each user model. Double-checked locking on
 * volatile fields means concurrent first calls build only one object.
 */
package com.tencent.qrobotmini.model.bridge.loginqrobot;

import android.content.Context;

/** 用户相关模型的实例工厂 */
public class UserModelFactory {

    private static volatile IUserLoginModel mActionModel;
    private static volatile IUserPerfectModel mUserPerfectModel;


    /**
     * Only the context passed on the first call is used; later contexts are ignored once the
     * instance exists.
     */
    public static IUserLoginModel getUserLoginModel(Context context) {
        if (mActionModel == null) {
            synchronized (UserLoginModel.class) {
                if (mActionModel == null) {
                    mActionModel = new UserLoginModel(context);
                }
            }
        }
        return mActionModel;
    }
    
    public static IUserPerfectModel getUserPerfectModel(Context context){
        if(mUserPerfectModel == null){
            synchronized (UserPerfectModel.class) {
                if(mUserPerfectModel == null){
                    mUserPerfectModel = new UserPerfectModel(context);
                }
            }
        }
        return mUserPerfectModel;
        
    }
}
