/*
 * Contract for sending a user-info update in the background and reporting only whether it
 * succeeded, through one boolean callback.
 */
package com.tencent.qrobotmini.model.bridge.loginqrobot;

import com.tencent.qrobotmini.model.support.server.http.request_bean.RequestUpdateUserInfoBean;

/**完善用户信息*/
public interface IUserPerfectModel {
    
    public void updateUserInfo(final RequestUpdateUserInfoBean bean, final OnUpdateUserInfoObserver callback);
    
    public static interface OnUpdateUserInfoObserver{
        void onFinish(boolean success);
    }
}
