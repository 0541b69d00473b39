/*
 * Runs QQ authorization through the Tencent SDK, fetches the user profile with the returned token,
 * and stores both results as JSON in the "tencent_login" SharedPreferences file. loginQQ stores
 * the caller's listener, logs out and starts a login whose result goes to mLoginListenerWrapper.
 * That wrapper parses and saves the login info, then calls loadUserInfo, whose
 * mLoadUserInfoListenerWrapper parses and saves the profile and calls back. Success reaches the
 * caller only once the profile has loaded. Each wrapper clears its stored listener when it
 * finishes, and the local getters read the stored JSON back, returning null when it is absent or
 * unparseable.
 */
package com.tencent.qrobotmini.model.bridge.logintencent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;
import com.tencent.qrobotmini.model.support.sharedpreference.ISharedPreferencesTool;
import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

class TencentLoginModel implements LoginFactory.ITencentLoginModel {

	private static final String TAG = "TencentLoginModel";
    private static final String TENCENT_INFO_NAME = "tencent_login";
    private static final String TENCENT_LOGIN_INFO_FLAG = "login_info_flag";
    private static final String TENCENT_USER_INFO_FLAG = "user_info_flag";
    private static final String TENCENT_LOGIN_INFO_ALL = "all";//请求全部的Scope

    private Context mContext;
	private Tencent mTencentLoginComponent;
    /**
     * Set by loginQQ and cleared once a login outcome is handled.
     */
    private OnTencentLoginListener mLoginListener;
	private OnLoadInfoObserver mLoadUserInfoListener;

	private IUiListener mLoadUserInfoListenerWrapper = new IUiListener() {

		@Override
		public void onComplete(Object o) {
			// The SDK result's toString is parsed as JSON into the bean.
			String jsonStr = o.toString();
			QQUserBean qquser = SimpleGsonTool.getEntity(jsonStr, QQUserBean.class);
			saveUserInfoBean(qquser);
			if (mLoadUserInfoListener != null) {
				mLoadUserInfoListener.onLoadFinish(qquser);
			}
			mLoadUserInfoListener = null;
		}

		// Errors and cancels pass null to the observer before clearing it, so loadUserInfo's caller
		// still gets a result in those cases.
		@Override
		public void onError(UiError uiError) {
			if (mLoadUserInfoListener != null) {
				mLoadUserInfoListener.onLoadFinish(null);
			}
			mLoadUserInfoListener = null;
            Log.w(TAG, UiErrorToString(uiError));
		}

		@Override
		public void onCancel() {
			if (mLoadUserInfoListener != null) {
				mLoadUserInfoListener.onLoadFinish(null);
			}
			mLoadUserInfoListener = null;
            Log.w(TAG, "LoadUserInfo has canceled!!!");
		}
	};

    private IUiListener mLoginListenerWrapper = new IUiListener() {
		
		@Override
		public void onComplete(Object o) {
			// A null result is reported as the failure "QQ login result null !!".
			if (o != null) {
				String jsonStr = o.toString();
                // Kept final so the profile observer below can pass it to onLoginQQSuccess.
                final LoginInfoBean loginInfo = SimpleGsonTool.getEntity(jsonStr, LoginInfoBean.class);
				saveLoginInfoBean(loginInfo);

				loadUserInfo(loginInfo, new OnLoadInfoObserver() {
                    @Override
                    public void onLoadFinish(QQUserBean qqUserBean) {
                        // A null profile means the profile request failed or was cancelled, so the
                        // login as a whole fails.
                        if (qqUserBean != null) {
                            saveUserInfoBean(qqUserBean);

                            if (mLoginListener != null) {
                                mLoginListener.onLoginQQSuccess(loginInfo);
                            }
                        } else {
                            if (mLoginListener != null) {
                                String errMsg = "Load QQUserInfo Fail";
                                mLoginListener.onLoginQQFail(errMsg, new Exception(errMsg));
                            }
                        }

                        // Cleared after either outcome, so each loginQQ caller hears at most once.
                        mLoginListener = null;
                    }
                });

			} else {
                if (mLoginListener != null) {
                    String errMsg = "QQ login result null !!";
                    mLoginListener.onLoginQQFail(errMsg, new Exception(errMsg));
                }
                mLoginListener = null;
            }
		}
		
		@Override
		public void onError(UiError uiError) {
			if (mLoginListener != null) {
                // The UiError's message becomes the exception message, which LoginFactory appends
                // after "login fail!".
                mLoginListener.onLoginQQFail("login fail!", new Exception(uiError.errorMessage));
            }
			mLoginListener = null;
			Log.w(TAG, UiErrorToString(uiError));
		}
		
		@Override
		public void onCancel() {
    		// Cancel drops the listener without calling it.
    		mLoginListener = null;
            Log.w(TAG, "Login has canceled!!!");
		}
	};

    public TencentLoginModel(Context context, int appId) {
        // Keeps the application context, which logout and UserInfo use later.
        mContext = context.getApplicationContext();
        mTencentLoginComponent = Tencent.createInstance("" + appId, context);
    }

	@Override
	public void loginQQ(Activity activity, OnTencentLoginListener loginListener) {
        // Stored before login starts so the wrapper can find it when the result arrives.
        mLoginListener = loginListener;

		// 退出登录，清掉登录信息
        mTencentLoginComponent.logout(mContext);

		// 开始登录(All为获取全部权限)
        mTencentLoginComponent.login(activity, TENCENT_LOGIN_INFO_ALL, mLoginListenerWrapper);
	}

	private void loadUserInfo(LoginInfoBean loginInfo, OnLoadInfoObserver observer) {
		mLoadUserInfoListener = observer;

		// Loads the new token into the shared Tencent instance so getQQToken below carries it; an
		// expires_in of 3600 is passed as "3600".
		mTencentLoginComponent.setOpenId(loginInfo.openid);
        mTencentLoginComponent.setAccessToken(loginInfo.access_token, "" + loginInfo.expires_in);

		UserInfo userInfo = new UserInfo(mContext, mTencentLoginComponent.getQQToken());
        userInfo.getUserInfo(mLoadUserInfoListenerWrapper);
	}

    @Override
    public LoginInfoBean getLocalLoginInfoBean() {
        return getBeanFromLocal(TENCENT_LOGIN_INFO_FLAG, LoginInfoBean.class);
    }

    @Override
    public QQUserBean getLocalUserInfoBean() {
        return getBeanFromLocal(TENCENT_USER_INFO_FLAG, QQUserBean.class);
    }

    @Override
    public void clearLocalLoginInfoBean() {
        // An empty string reads back as null, because getBeanFromLocal skips empty entries.
        SharedPreferencesManager.getSharedPreferenceTool(TENCENT_INFO_NAME).put(TENCENT_LOGIN_INFO_FLAG, "");
    }

    @Override
    public String getAvatarUrl() {
	    String webUrl = "";
	    // Returns "" rather than null when no profile is stored.
	    QQUserBean bean = getLocalUserInfoBean();
	    if (bean != null) {
	        webUrl = bean.figureurl_qq_2;
        }
	    return webUrl;
    }

    private void saveLoginInfoBean(LoginInfoBean bean) {
        saveBeanToLocal(TENCENT_LOGIN_INFO_FLAG, bean);
    }

    private void saveUserInfoBean(QQUserBean bean) {
        saveBeanToLocal(TENCENT_USER_INFO_FLAG, bean);
    }

    private static <T> T getBeanFromLocal(String key, Class<T> clazz) {
        T bean = null;
        ISharedPreferencesTool tool = SharedPreferencesManager.getSharedPreferenceTool(TENCENT_INFO_NAME);
        String jsonStr = tool.get(key, "");
        // Any parse failure is caught, so a corrupt entry also yields null.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                bean = SimpleGsonTool.getEntity(jsonStr, clazz);
            } catch (Throwable throwable) {
            }
        }
        return bean;
    }

    private static <T> void saveBeanToLocal(String key, T bean) {
        // A null bean writes nothing, so the previous stored value stays.
        if (bean != null) {
            ISharedPreferencesTool tool = SharedPreferencesManager.getSharedPreferenceTool(TENCENT_INFO_NAME);
            tool.put(key, SimpleGsonTool.getJson(bean));
        }
    }

	@Override
	public IUiListener getLoginListener() {
		// The same wrapper passed to Tencent.login, handed out so the Activity result can be
		// forwarded to it.
		return mLoginListenerWrapper;
	}

	private static String UiErrorToString(UiError uiError) {
        return String.format("UiError:{errorCode=%s, errorMessage=%s, errorDetail=%s}", uiError.errorCode, uiError.errorMessage, uiError.errorDetail);
    }

}
