/*
 * Base for login screens. It keeps the openid in the private "Qmini_login" preferences and the
 * token in SharePrefUtils, and gives subclasses shared progress and error dialogs. register runs
 * server registration on the app's worker and passes true or false to the caller's listener.
 * goOnTrial starts a trial login and opens either HomeActivity or ExperienceDialogActivity. The
 * error dialogs send their confirm action to the subclass's onExceptionConfirm, while a result
 * with error code 0 calls onResultSuccess on the UI thread.
 */
package com.tencent.qrobotmini.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.qr.client.QRResult;
import com.garbelia.audio.tts.LogPrint;
import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.app.BaseActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.GarbeLiaInfo;
import com.tencent.qrobotmini.handler.ILoginHandler;
import com.tencent.qrobotmini.handler.LoginHandler;
import com.tencent.qrobotmini.utils.DialogUtil;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.SharePrefUtils;

public abstract class LoginBaseActivity extends BaseActivity {

	public static final String PREF_NAME = "Qmini_login";
	private static final String TAG = "LoginBaseActivity";
	private ProgressDialog mProgressDialog;
	private SharedPreferences mPreferences;
	private LoginHandler mLoginHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
	}
	
	/**
	 * The listener gets false when regUser returns 1 or 100 (after a hard-error dialog) or throws,
	 * and true for any other code, such as 0.
	 */
	protected void register(final String openid, WorkerJob.WorkerListener<Boolean> listener) {
		
		BaseApplication.getInstance().getWorkerJob().submit(new WorkerJob.Job<Boolean>() {
			
			@Override
			public Boolean run() {
				boolean ret = true;
				try {
					final int result = WebServerManager.getInstance().regUser(openid, true);
					if (result == 1 || result == 100) {
						// showHardErrorDialog posts its work to the UI thread, which is why it can
						// be called here on the worker.
						showHardErrorDialog(R.string.hard_error);
						ret = false;
					}
					
				} catch (Exception e) {
					LogUtility.e(TAG, "-->login() register e = ", e);
					ret = false;
				}
				return ret;
			}
		}, listener);
	}

	public void goOnTrial() {
		final LoginHandler handler = new LoginHandler(LoginBaseActivity.this);
		// Kept so onActivityResult can forward results to the handler running the trial login.
		mLoginHandler = handler;
		WebServerManager.getInstance().resetServerUrl();
		handler.goOnTrial(new ILoginHandler.OnLoginListener() {
			@Override
			public void onFinish(QRResult result, GarbeLiaInfo record) {
				if (result != null) {
					LogPrint.w(TAG, ">>>code:" + result.getErrCode() + ",msg:" + result.getErrMessage());
				}

				// Only error code 0 counts. Then a true ret with a false result saves the record
				// and opens HomeActivity, while any other combination opens
				// ExperienceDialogActivity with the record as an extra; both set first_enter.
				if (result != null && result.getErrCode() == 0) {
					LogPrint.w(TAG, "getResult()>>>" + (Boolean)result.getResult());
					if (result.isRet() && !(Boolean)result.getResult()) {
						Log.w(TAG, "Go HomeActivity");

						handler.saveGarbeLiaInfo(record);
						Intent intent = new Intent(LoginBaseActivity.this, HomeActivity.class);
						startActivity(intent);
						SharePrefUtils.save("first_enter", true);
					} else {
						Log.w(TAG, "Go ExperienceDialogActivity");
						Intent intent = new Intent(LoginBaseActivity.this, ExperienceDialogActivity.class);
						intent.putExtra("GarbeLiaInfo", record);
						startActivity(intent);
						SharePrefUtils.save("first_enter", true);
					}
				} else {
					Log.w(TAG, ">>>无效登录!");
				}
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mLoginHandler != null) {
			mLoginHandler.onActivityResult(requestCode, resultCode, data);
		}
		// The login handler sees each result before the superclass does.
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void saveOpenid(String openid) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("openid", openid);
		editor.commit();
	}
	
	protected String getOpenid() {
		// Returns an empty string when no openid has been saved.
		return mPreferences.getString("openid", "");
	}
	
	protected void saveToken(String token, long expiresIn) {
		SharePrefUtils.saveToken(token);
		SharePrefUtils.save(LoginBaseActivity.this, "expires_in", expiresIn);
	}
	
	protected String getToken() {
		return SharePrefUtils.getToken();
	}
	
	protected long getExpiresIn() {
		// Returns 0 when the key is absent from the "Qmini_login" preferences.
		return mPreferences.getLong("expires_in", 0);
	}
	
	protected abstract void onResultSuccess();
	protected abstract void onExceptionConfirm();
	
	protected void showProgressDialog(int message) {
		// Any open dialog is dismissed first; an exception while showing the new one is ignored.
		dissmisProgressDialog();
		try {
			mProgressDialog = DialogUtil.showProgressDialog(this, message);
		} catch (Exception e) {
		}
	}
	
	protected void dissmisProgressDialog() {
		// Posted to the UI thread so worker threads can call it; the reference is cleared only
		// when the dialog was still showing.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	protected void handleResult(QRResult result) {
		// null means no response. Code 0 dismisses the progress dialog and calls onResultSuccess
		// on the UI thread, and any other code shows that code with its message.
		if (result == null) {
			showNetworkExceptionDialog();
		} else if (result.getErrCode() == 0) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					onResultSuccess();
				}
			});
		} else {
			showExceptionDialog(result.getErrCode(), result.getErrMessage());
		}
	}
	
	protected void showNetworkExceptionDialog() {
		DialogUtil.showDialog(LoginBaseActivity.this, 
				this.getString(R.string.open_appstore_network_error), 
				this.getString(R.string.cancel), this.getString(R.string.ok), 
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExceptionConfirm();
			}
		}, null);
	}
	
	protected void showExceptionDialog(int errCode, String errMsg) {
		DialogUtil.showDialog(LoginBaseActivity.this, 
				this.getString(R.string.error_pattern, errCode, errMsg), 
				this.getString(R.string.cancel), this.getString(R.string.ok), 
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExceptionConfirm();
			}
		}, null);
	}
	
	protected void showHardErrorDialog(final int tips) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Dismissed but not nulled, so a later dissmisProgressDialog finds it not showing
				// and leaves the reference set.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				
				DialogUtil.showDialog(LoginBaseActivity.this, 
						LoginBaseActivity.this.getString(tips), 
						LoginBaseActivity.this.getString(R.string.cancel), LoginBaseActivity.this.getString(R.string.ok), 
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onExceptionConfirm();
					}
				}, null);
			}
		});
	}
}
