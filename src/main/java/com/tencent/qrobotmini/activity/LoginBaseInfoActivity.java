/*
 * Gives screens with a title bar the same login helpers as LoginBaseActivity, over the same
 * "Qmini_login" preferences file. register shows a waiting dialog, calls the server on a
 * ThreadManager sub-thread, and reports problems only through dialogs, with no result returned to
 * the caller. handleResult sends a zero error code to onResultSuccess on the UI thread and any
 * other outcome to an error dialog. Every error dialog's confirm action goes to
 * onExceptionConfirm.
 */
package com.tencent.qrobotmini.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.qr.client.QRResult;
import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.DialogUtil;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.SharePrefUtils;

public abstract class LoginBaseInfoActivity extends TitleBarActivity {

	public static final String PREF_NAME = "Qmini_login";
	private static final String TAG = "LoginBaseActivity";
	private ProgressDialog mProgressDialog;
	private SharedPreferences mPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
	}
	
	protected void register(final String openid) {
		showProgressDialog(R.string.waiting);		
		ThreadManager.executeOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					final int result = WebServerManager.getInstance().regUser(openid, true);
					// Codes 1 and 100 show the hard-error dialog; any other code just dismisses
					// the waiting dialog.
					if (result == 1 || result == 100) {
						showHardErrorDialog(R.string.hard_error);
					}
					dissmisProgressDialog();
				} catch (Exception e) {
					LogUtility.e(TAG, "-->login() register e = ", e);
					// A thrown exception, such as a network failure, dismisses the waiting dialog
					// and shows the network-error text instead.
					dissmisProgressDialog();
					showHardErrorDialog(R.string.open_appstore_network_error);
				}
			}
		});
	}
	
	protected void saveOpenid(String openid) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("openid", openid);
		editor.commit();
	}
	
	protected String getOpenid() {
		return mPreferences.getString("openid", "");
	}
	
	protected void saveToken(String token, long expiresIn) {
		SharePrefUtils.saveToken(token);
		SharePrefUtils.save(LoginBaseInfoActivity.this, "expires_in", expiresIn);
	}
	
	protected String getToken() {
		return SharePrefUtils.getToken();
	}
	
	protected long getExpiresIn() {
		return mPreferences.getLong("expires_in", 0L);
	}
	
	protected abstract void onResultSuccess();
	protected abstract void onExceptionConfirm();
	
	protected void showProgressDialog(int message) {
		dissmisProgressDialog();
		// Unlike the LoginBaseActivity version there is no try here, so a failure to show the
		// dialog reaches the caller.
		mProgressDialog = DialogUtil.showProgressDialog(this, message);
	}
	
	protected void dissmisProgressDialog() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The reference is cleared whether or not the dialog is still showing, so a second
				// call finds nothing to dismiss.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		});
	}
	
	protected void handleResult(QRResult result) {
		// null means no response; code 0 dismisses the progress dialog and calls onResultSuccess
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
		DialogUtil.showDialog(LoginBaseInfoActivity.this, 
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
		DialogUtil.showDialog(LoginBaseInfoActivity.this, 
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
		// Posted to the UI thread because register calls it from its sub-thread; closing the
		// waiting dialog is left to dissmisProgressDialog.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DialogUtil.showDialog(LoginBaseInfoActivity.this, 
						LoginBaseInfoActivity.this.getString(tips), 
						LoginBaseInfoActivity.this.getString(R.string.cancel), LoginBaseInfoActivity.this.getString(R.string.ok), 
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
