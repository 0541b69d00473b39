/*
 * Sends a user-info update to the server on a background task and turns the reply into a boolean
 * for the caller. The request bean is serialized to JSON and posted through the update service.
 * The response body is parsed into a ResponseBean whose errorCode and success fields decide the
 * outcome.
 */
package com.tencent.qrobotmini.model.bridge.loginqrobot;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.support.asynctask.AsyncTask;
import com.tencent.qrobotmini.model.support.server.http.IRequestUpdateUserInfoService;
import com.tencent.qrobotmini.model.support.server.http.RequestServiceFactory;
import com.tencent.qrobotmini.model.support.server.http.StreamUtils;
import com.tencent.qrobotmini.model.support.server.http.request_bean.RequestUpdateUserInfoBean;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseBean;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;

import java.lang.reflect.Type;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/** 完善用户信息的模型实现 */
class UserPerfectModel implements IUserPerfectModel {

    private static final String TAG = "UserPerfectModel";

    private IRequestUpdateUserInfoService mRequestUpdateInfo;

    /**
     * The update service is fetched once per instance and reused for every update.
     */
    public UserPerfectModel(Context context){
        this.mRequestUpdateInfo = RequestServiceFactory.getRequestUpdateUserInfoService(context);
    }


    @Override
    public void updateUserInfo(final RequestUpdateUserInfoBean bean, final OnUpdateUserInfoObserver callback){
        new AsyncTask<Void, Void, ResponseBean<Object>>(){
            
            @Override
            protected ResponseBean<Object> doInBackground(Void... params) {
                
                String jsonStr = SimpleGsonTool.getJson(bean);
                try {
                    TypedInput in = new TypedByteArray("application/json", jsonStr.getBytes("UTF-8"));
                    Response response = mRequestUpdateInfo.updateUserInfo(in);
                    jsonStr = StreamUtils.getInputStreamToString(response.getBody().in());
                }
                catch (Exception ex){
                    // Any exception while posting or reading the body is logged and replaced by a
                    // built failure response with errorCode -1 and success false, so onPostExecute
                    // reports false.
                    Log.w(TAG, "UserPerfectModel.updateUserInfo() fail.", ex);
                    ResponseBean<Object> responseBean = new ResponseBean<Object>();
                    responseBean.data = null;
                    responseBean.errorCode = -1;
                    responseBean.errorMsg = ex.getMessage();
                    responseBean.success = false;
                    return  responseBean;
                }
                
                Type type = new TypeToken<ResponseBean<Object>>(){}.getType();
                // A null result from parsing is also treated as failure in onPostExecute.
                ResponseBean<Object> responseBean = SimpleGsonTool.getEntity(jsonStr, type);
                return responseBean;
            }

            @Override
            protected void onPostExecute(ResponseBean<Object> responseBean) {
                if(null != callback){
                    // Success needs errorCode 0 and success true. For example, errorCode 0 with
                    // success false still reports false and logs the bean.
                    if(null != responseBean && 0 == responseBean.errorCode && responseBean.success){
                        callback.onFinish(true);
                    }else{
                        callback.onFinish(false);
                        Log.w(TAG, "UserPerfectModel.updateUserInfo(), onPostExecute(): ResponseBean = "+responseBean);
                    }
                    
                }else{
                    // Without a callback the outcome is only logged.
                    Log.w(TAG, "UserPerfectModel.updateUserInfo().onPostExecute(), but callback is null.");
                }
            }
        }.execute();
    }

}
