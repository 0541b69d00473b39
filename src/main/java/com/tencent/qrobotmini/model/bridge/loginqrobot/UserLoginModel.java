/*
 * Registers or logs a user in against the HTTP server and keeps the resulting ids in shared
 * preferences. regiterAndLoginToServer runs one background task. It first asks whether the user
 * exists, then either logs in directly or registers and logs in with the device id the server
 * returns, and reports the ids or an error to the observer. saveUserInfoToLocal and
 * loadLocalForUserInfo write and read the same two preference keys; the network flow itself stores
 * nothing locally.
 */
package com.tencent.qrobotmini.model.bridge.loginqrobot;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.asynctask.AsyncTask;
import com.tencent.qrobotmini.model.support.server.http.IRequestLoginService;
import com.tencent.qrobotmini.model.support.server.http.IRequestRegisterUserService;
import com.tencent.qrobotmini.model.support.server.http.IRequestUserExistsService;
import com.tencent.qrobotmini.model.support.server.http.RequestServiceFactory;
import com.tencent.qrobotmini.model.support.server.http.StreamUtils;
import com.tencent.qrobotmini.model.support.server.http.request_bean.RequestLoginBean;
import com.tencent.qrobotmini.model.support.server.http.request_bean.RequestRegiterUserBean;
import com.tencent.qrobotmini.model.support.server.http.request_bean.RequestUserExistsBean;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseBean;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseRegiterUserBean;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseUserExistsBean;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;
import com.tencent.qrobotmini.model.support.sharedpreference.ISharedPreferencesTool;
import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**用户登录的模型实现*/
class UserLoginModel implements IUserLoginModel{
    
    private static final String TAG = "UserLoginModel";
    
    /** 本地shared的名称 */
    private static final String USER_LOGIN_INFO_FLAG = "user_login_info";
    /** 存储在本地shared中的qid */
    private static final String USER_LOGIN_OPENID_FLAG = "open_id";
    /** 存储在本地shared中的did */
    private static final String USER_LOGIN_DID_FLAG = "did";
    
    /** 统一注册用户密码 */
    private static final String FIXATION_PASSWORD  = "admin";
    
    /** 注册用户服务 */
    private IRequestRegisterUserService mRegiterUserService;
    /** 登录服务 */
    private IRequestLoginService mLoginService;
    /**User存在服务*/
    private IRequestUserExistsService mUserExistsService;
    /** SharedPreference 工具类实例 */
    private ISharedPreferencesTool mSharedTool;
    
    /**
     * Gets the three request services from RequestServiceFactory and the preference tool for the
     * user_login_info store; every later call shares these instances.
     */
    public UserLoginModel(Context c){
        mRegiterUserService = RequestServiceFactory.getRequestRegiterUserService(c);
        mLoginService = RequestServiceFactory.getRequestLoginService(c);
        mUserExistsService = RequestServiceFactory.getRequestUserExistsService(c);
        mSharedTool = SharedPreferencesManager.getSharedPreferenceTool(USER_LOGIN_INFO_FLAG);
    }
    
    @Override
    public void regiterAndLoginToServer(final String openId, final String sn, final OnRegAndLoginObserver observer) {
    	// The exists-request bean doubles as the task result: non-null with qid and the final
    	// device id on success, null when any step fails.
    	new AsyncTask<Void, Void, RequestUserExistsBean>(){
    		// Filled only when registration succeeds, then used as the device id for the following
    		// login.
    		private String mDeviceId = "";
    		// Set when the exists request throws, so a network failure is not taken for an unknown
    		// user and registration is skipped.
    		private boolean mExistsError = false;
    		
			@Override
			protected RequestUserExistsBean doInBackground(Void... params) {
				RequestUserExistsBean existsBean = new RequestUserExistsBean();
				existsBean.qid = openId;
				existsBean.deviceid = sn;
				// A known user logs in with the caller's sn as device id. An unknown user is
				// registered and then logs in with the device id from the registration reply,
				// which replaces sn in the result.
				if(isExistsUser(existsBean)){
					if(loginUser(openId, existsBean.deviceid)){
						return existsBean;
					}
				}else{
					if(!mExistsError && regiterUser(openId, sn)){
						if(loginUser(openId, mDeviceId)){
							existsBean.deviceid = mDeviceId;
							return existsBean;
						}
					}
				}
				return null;
			}
			
			private boolean isExistsUser(RequestUserExistsBean existsBean){
				boolean isExists = false;
				// An empty sn skips the request and counts as a non-existing user while
				// mExistsError stays false, so registration is attempted.
				if(!TextUtils.isEmpty(existsBean.deviceid)){
					String jsonStr = SimpleGsonTool.getJson(existsBean);
					try {
						TypedInput in = new TypedByteArray("application/json", jsonStr.getBytes("UTF-8"));
						Response response = mUserExistsService.isUserExists(in);
						jsonStr =  StreamUtils.getInputStreamToString(response.getBody().in());
					} catch (Exception e) {
						e.printStackTrace();
						mExistsError = true;
						return false;
					}
					Type type = new TypeToken<ResponseBean<ResponseUserExistsBean>>(){}.getType();
					ResponseBean<ResponseUserExistsBean> bean = SimpleGsonTool.getEntity(jsonStr, type);
					// The user counts as existing only with non-null data, errorCode 0 and success
					// true; any other reply means not found.
					if(null != bean && null != bean.data && 0 == bean.errorCode && bean.success){
						isExists = true;
					}
				}
				return isExists;
			}
			
			private boolean regiterUser(String qid, String sn){
				RequestRegiterUserBean regiterBean = new RequestRegiterUserBean();
				regiterBean.openid = qid;
				regiterBean.sn = sn;
				regiterBean.password = FIXATION_PASSWORD;
				boolean ret = false;
				String jsonStr = "";
				try {
					jsonStr = SimpleGsonTool.getJson(regiterBean);
					TypedInput in = new TypedByteArray("application/json", jsonStr.getBytes("UTF-8"));
					Response response = mRegiterUserService.regiterUser(in);
					jsonStr =  StreamUtils.getInputStreamToString(response.getBody().in());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Type type = new TypeToken<ResponseBean<ResponseRegiterUserBean>>(){}.getType();
				ResponseBean<ResponseRegiterUserBean> bean = SimpleGsonTool.getEntity(jsonStr, type);
				
				// Same success test as the exists check; on success the server-assigned deviceid
				// is kept in mDeviceId for the login that follows.
				if(null != bean && null != bean.data && 0 == bean.errorCode && bean.success){
					mDeviceId = bean.data.deviceid;
					ret = true;
				}else{
					ret = false;
				}
				return ret;
			}
			
			private boolean loginUser(String openId, String did){
				RequestLoginBean loginBean = new RequestLoginBean();
				loginBean.openid = openId;
				loginBean.sn = did;
				String jsonStr = SimpleGsonTool.getJson(loginBean);
				try {
					TypedInput in = new TypedByteArray("application/json", jsonStr.getBytes("UTF-8"));
					Response response = mLoginService.login(in);
					// The session id extracted from the login response is stored in
					// RequestServiceFactory before the body is read.
					RequestServiceFactory.setSeesion(RequestServiceFactory.getSeesionId(response));
					jsonStr =  StreamUtils.getInputStreamToString(response.getBody().in());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
                Type type = new TypeToken<ResponseBean<Object>>() {
                }.getType();
                ResponseBean<Object> loginBean2 = SimpleGsonTool.getEntity(jsonStr, type);

                // Login needs only errorCode 0 and success true; data is never inspected, which is
                // why it is parsed as Object.
                if (null != loginBean2 && 0 == loginBean2.errorCode && loginBean2.success) {
                    return true;
                }
                return false;
			}
			
			@Override
			protected void onPostExecute(RequestUserExistsBean result) {
				// A null observer drops the outcome. A null result from any failed step becomes
				// onActionError with a new Exception, so the underlying cause is not passed on.
				if(null != observer){
					if(null != result){
						observer.onActionFinish(result.qid, result.deviceid);
					}else{
						observer.onActionError(new Exception("xmpp注册,登录失败"));
					}
				}
			}
    	}.execute();
    }

    @Override
    public void saveUserInfoToLocal(String qid, String did) {
        // Nulls are stored as empty strings, matching the empty defaults used when loading; qid
        // goes under the open_id key.
        mSharedTool.put(USER_LOGIN_OPENID_FLAG, (null == qid) ? "" : qid);
        mSharedTool.put(USER_LOGIN_DID_FLAG, (null == did) ? "" : did);
    }

    @Override
    public void loadLocalForUserInfo(final OnLoadUserInfoObserver observer) {
    	new AsyncTask<Void, Void, Map<String, Object>>(){

			@Override
			protected Map<String, Object> doInBackground(Void... params) {
				// Reads the two values written by saveUserInfoToLocal, with empty-string defaults.
				String qid = mSharedTool.get(USER_LOGIN_OPENID_FLAG,"");
				String did = mSharedTool.get(USER_LOGIN_DID_FLAG,"");
				Map<String, Object> valueMap = new HashMap<String, Object>();
				valueMap.put(USER_LOGIN_OPENID_FLAG, qid);
				valueMap.put(USER_LOGIN_DID_FLAG, did);
				return valueMap;
			}
			
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				if (null != observer) {
					String qid = result.get(USER_LOGIN_OPENID_FLAG).toString();
					String did = result.get(USER_LOGIN_DID_FLAG).toString();
					observer.onLoadFinish(qid, did);
				}
			}
    	}.execute();
        
    }

}
