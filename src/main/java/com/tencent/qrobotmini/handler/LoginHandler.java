/*
 * Runs the trial login through the Tencent login SDK and stores the credentials it returns.
 * goOnTrial switches on trial mode, resets the server URL, builds mLoginListener, clears the
 * stored openid, logs out and starts a new login. The hosting Activity has to pass its
 * onActivityResult here so the SDK can reach that listener. On success a background task saves
 * openid, token and expiry to the GarbeLiaInfo record and to preferences, asks the server whether
 * the user exists, and hands the merged result to the caller's OnLoginListener. saveGarbeLiaInfo
 * separately registers a trial user for a given record.
 */
package com.tencent.qrobotmini.handler;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.qr.client.QRResult;
import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.data.BasicInfoManager;
import com.tencent.qrobotmini.data.GarbeLiaInfo;
import com.tencent.qrobotmini.utils.BulethoothUtils;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 登录功能
 */
public class LoginHandler implements ILoginHandler{

	private static final String TAG = "LoginHandler";
	public static final String PARA_KEY = "GarbeLiaInfo";
	private Activity mActvity;
	// Tencent的实例
	private Tencent mTencent;
	
	/**
	 * Null until goOnTrial runs; onActivityResult passes whatever listener is set at that moment.
	 */
	private IUiListener mLoginListener;
	
	private static final String DEF_SERVER_TEST_URL = "http://qrmini-test.example/qrminitest";

	private SharedPreferences mPreferences;
	public static final String PREF_NAME = "Qmini_login";

	public LoginHandler(Activity act) {
		mActvity = act;
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", mActvity);
		// saveOpenid writes the "openid" key into this private preference file.
		mPreferences = act.getSharedPreferences(PREF_NAME,
				Activity.MODE_PRIVATE);
	}

	/**
	 * 是否已经登录
	 * @return true 登录
	 */
	public static boolean isLogined() {
		BaseApplication base = BaseApplication.getInstance();
		String openid = SharePrefUtils.load(base.getContext(),
				"openid", "");
        // An openid that is missing or stored as an empty string counts as not logged in.
        return !TextUtils.isEmpty(openid);
	}

	
	/**
	 * 获取Activity回调
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 返回数据
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed to the SDK first with the current listener; the extra
		// handleResultData call is made only for request code 10100 with result code 11101, and
		// only when a listener exists.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				mLoginListener);
		/**通过startActivityForResult回调:
		  *用qq帐号登录授权本应用
		  */
		if (requestCode == 10100) {
			if(resultCode == 11101 && mLoginListener != null) {
				Tencent.handleResultData(data, mLoginListener);
			}
		}
	}
	
	/**
	 * 试玩个玩
	 */
	public void goOnTrial(final OnLoginListener listener){
		// Trial mode and the server URL reset take effect before login starts, so they stay in
		// place even if the login is cancelled or fails.
		BulethoothUtils.setTrialStatus(true);
		WebServerManager.getInstance().resetServerUrl();
		mLoginListener = new IUiListener(){
			@Override
			public void onError(UiError arg0) {
				// Errors are only logged; the caller's OnLoginListener is not called.
				LogUtility.d(TAG, "-->onError arg0 = " + arg0.toString());
				
			}

			@Override
			public void onComplete(Object arg0) {
				LogUtility.d(TAG, "-->onComplete");
				// The cast expects the SDK to deliver a JSONObject holding openid, access_token
				// and expires_in.
				final JSONObject obj = (JSONObject)arg0;
				
				new AsyncTask<Void, Void, QRInfoResult>(){

					@Override
					protected QRInfoResult doInBackground(Void... arg0) {
						QRInfoResult resultObj = new QRInfoResult();
						String openid = null;
						String accesstoken = null;
						long expiresIn = 0;
						try {
							openid = obj.getString("openid");
							accesstoken = obj.getString("access_token");
							expiresIn = obj.getLong("expires_in");
						} catch (JSONException e) {
							// A parse failure stops the login here; nothing is stored and the
							// server is not queried.
							LogUtility.e(TAG, "-->onComplete e = ",e);
							return null;
						}
						// 更新数据库中球球的access_token、open_id、expires_in字段
						GarbeLiaInfo record = BasicInfoManager
								.getGarbeLiaInfo();
						// getGarbeLiaInfo must return a record here.
						record.accesstoken = accesstoken;
						record.openid = openid;
						record.expiresIn = expiresIn;
						BasicInfoManager.updateGarbeLiaInfo(record);
						
						//设置登录数据,配对码传入openid
						WebServerManager wManager = WebServerManager.getInstance();
						wManager.setLoginData(openid, BaseApplication.getInstance().getRfUser().getPwd(), openid);
						//查询用户注册情况
						QRResult formalResult = wManager.isUserExist(true,openid);
						QRResult trialResult = wManager.isUserExist(false,openid);

						// The trial result becomes true if either query reports true. For example,
						// formal true and trial false gives true, and both false leaves it false.
						// If either query returned null, trialResult is passed on unchanged,
						// possibly as null.
						if (formalResult != null && trialResult != null) {
							if (formalResult.getResult() != null && (Boolean) formalResult.getResult()) {
								trialResult.setResult(true);
							}else if (trialResult.getResult() != null &&(Boolean) trialResult.getResult()) {
								trialResult.setResult(true);
							}
						}
						 
						 // 清空昵称
						SharePrefUtils.save("nickname", "");
						// The credentials are written to preferences only after both server
						// queries have returned.
						saveUserInfo(openid, accesstoken, expiresIn);
						resultObj.record = record;
						resultObj.result = trialResult;
						return resultObj;
					}
					@Override
					protected void onPostExecute(QRInfoResult result){
						// A null result means the JSON parse failed, and the caller then gets no
						// onFinish.
						if (result == null) {
							return;
						}
						listener.onFinish(result.result, result.record);
					}
				}.execute();
				
				
			}
			
			@Override
			public void onCancel() {
				// A cancel is only logged; the caller is not told.
				LogUtility.d(TAG, "-->onCancel");
			}
	     };
	     // Clearing the stored openid first means a new login does not run while the old one still
	     // looks active.
	     if(isLogined()) {
	    	 saveOpenid("");
	     }
	     // 先注销再登录
		mTencent.logout(mActvity);
		mTencent.login(mActvity, "all", mLoginListener);
	}
	
	
	/**
	 * Carries the record and the server result together from doInBackground to onPostExecute.
	 */
	class QRInfoResult{
		public GarbeLiaInfo record;
		public QRResult result;
	}

	/**
	 * 保存用户信息
	 * @param openid openid
	 * @param token token
	 * @param expiresin 过期时间
	 */
	public void saveUserInfo(String openid, String token, long expiresin) {
		saveOpenid(openid);
		saveToken(token, expiresin);
	}

	/**
	 * 保存openid
	 */
	private void saveOpenid(String openid) {
		// 保存认证openid
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("openid", openid);
		// commit writes synchronously before returning.
		editor.commit();
	}

	/**
	 * 保存Token
	 * @param token token
	 * @param expiresIn 过期时间
	 */
	private void saveToken(String token, long expiresIn) {
		SharePrefUtils.saveToken(token);
		SharePrefUtils.save(mActvity, "expires_in",
				expiresIn);
	}

		
	/**
	 * 填充并保存球球信息
	 * @param info 试玩QRobot信息
	 */
	public void saveGarbeLiaInfo(final GarbeLiaInfo info){
		// Runs in the background without a callback, so the caller cannot tell when registration
		// has finished or whether it worked.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				Log.w(TAG, String.format("[openid=%s,expiresIn=%s]", info.openid,
						info.expiresIn));
				// Stores the fixed value "taril_address" under "bt_addr" before the server calls.
				SharePrefUtils.save("bt_addr", "taril_address");
				// The trial domain is reset before the user is registered against it; the new client
				// takes the trial login again, openid as the pairing code, so that regUser registers the trial.
				WebServerManager.getInstance().resetTarilDoMain();
				WebServerManager.getInstance().setLoginData(info.openid, BaseApplication.getInstance().getRfUser().getPwd(), info.openid);
				WebServerManager.getInstance().regUser(info.openid,true);
				return null;
			}
			
		}.execute();
	}


}
