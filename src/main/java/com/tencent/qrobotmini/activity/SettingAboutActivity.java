/*
 * Runs the about screen: it shows the app name and version, opens the feedback, introduction and
 * remote instruction screens, and checks for updates when asked. A tap on check-updates shows a
 * progress dialog and stamps the time. It then registers the listener with UpdateManager and asks
 * it to check this package. A usable single result opens a MyAppDialog that offers the download,
 * and confirming starts it through DownloadApi under DOWNLOAD_ID. While resumed, the activity gets
 * download state callbacks and passes progress to that dialog. mTipDialog and rightBthhasClick are
 * shared by the dialog callbacks and the download listener, and both are reset when the dialog is
 * dismissed.
 */
package com.tencent.qrobotmini.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.apkupdate.logic.data.ApkUpdateDetail;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.download.DownloadApi;
import com.tencent.qrobotmini.download.DownloadListener;
import com.tencent.qrobotmini.download.common.DownloadManager;
import com.tencent.qrobotmini.download.common.MyAppDialog;
import com.tencent.qrobotmini.download.common.UpdateManager;
import com.tencent.qrobotmini.utils.DialogUtil;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SettingAboutActivity extends TitleBarActivity implements View.OnClickListener, DownloadListener{
	public static final String TAG = "SettingAboutActivity";
    /**
     * Fixed track id used to start the update download and by both cancel paths, so all of them
     * address the same task.
     */
    public static final int DOWNLOAD_ID = -10000;
    private ProgressDialog mProgressDialog;
    /**
     * Elapsed-realtime stamp taken when the progress dialog is shown; onResult measures the
     * check's duration against it.
     */
    private long mCheckTime;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buletooth_activity_setting_about);
		setupLeftView(true, getResources().getString(R.string.setting_about_app));
		findViewById(R.id.user_feedback).setOnClickListener(this);
		findViewById(R.id.xxq_intro).setOnClickListener(this);
		findViewById(R.id.xxq_instructions).setOnClickListener(this);
		findViewById(R.id.check_updates).setOnClickListener(this);
		TextView version = (TextView) findViewById(R.id.xxq_version);
		version.setText(getVersion());
		
		// Reads the Bluetooth address saved under "bt_addr" and asks for that robot's device id;
		// no dialog appears if the id is empty. Returning false leaves the long press unconsumed.
		findViewById(R.id.xxq_header).setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				String btAddr = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "bt_addr", "");
				final String did = BaseApplication.getInstance().getRfUser().getRobotDID(btAddr);  
				if(!TextUtils.isEmpty(did)){
					// Shows the id as the message; the OK button copies it, with a device-id label
					// in front, to the clipboard.
					DialogUtil.showDialog(SettingAboutActivity.this, did+"", null, SettingAboutActivity.this.getString(R.string.ok), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							setClipBoard("设备ID:" + did);
						}
					}, null);
				}
				return false;
			}
		});
	}
	
    /**
     * Returns "<app name> V<versionName>"; if the package lookup throws, it falls back to the
     * fixed text "V1.0.0".
     */
    public String getVersion() {
        String version = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			// Use the package manager to retrieve the version name of this package
			version = packageInfo.versionName;
			version = getString(R.string.app_name)+ " V" + version;
		} catch (Exception e) {
			e.printStackTrace();
			version = getString(R.string.app_name)+ " V1.0.0";
		}
        
        return version;
    }
    
    @SuppressLint("NewApi")
	public void setClipBoard(String text){
	// ClipData and the content clipboard exist from HONEYCOMB (API 11); older releases get the
	// text-only android.text.ClipboardManager from the same CLIPBOARD_SERVICE.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);  
		ClipData clip = ClipData.newPlainText("label", text);
		    cmb.setPrimaryClip(clip);
		} else {  
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);  
			cmb.setText(text); 
		}  
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.user_feedback) {
			startActivity(new Intent(this, SettingFeedbackActivity.class));
		} else if (id == R.id.xxq_intro) {
			startActivity(new Intent(this, IntroductionActivity.class));
		} else if (id == R.id.xxq_instructions) {
			Intent intent = new Intent(this, RemoteViewActivity.class);
			intent.putExtra("title", getResources().getString(R.string.miniq_instructions));
			intent.putExtra("location", "http://robot-help.example/m/guide/");
			startActivity(intent);
		} else if (id == R.id.check_updates) {
			// The progress dialog is built once and reused. The start time is only reset when the
			// dialog isn't already showing, so repeat taps keep the first stamp, yet each tap
			// still starts a new check.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setTitle(getString(R.string.update_progress));
			}
			if (!mProgressDialog.isShowing()){
				mCheckTime = SystemClock.elapsedRealtime();
				mProgressDialog.show();
			}
			checkUpdate();
		}
	}
	
	/**
	 * Update result callback: it closes the progress dialog, filters the result and, when a
	 * download URL exists, opens the tip dialog on the UI thread.
	 */
	UpdateManager.OnCheckUpdateListener listener = new UpdateManager.OnCheckUpdateListener() {
		
		@Override
		public void onResult(ArrayList<ApkUpdateDetail> detailList) {
			// A reply within 1000 ms delays the dismissal by 500 ms so the dialog doesn't just
			// flash. For example, a reply at 300 ms closes it at about 800 ms. The isFinishing
			// check keeps the dialog of a closing activity from being touched.
			if (SystemClock.elapsedRealtime() - mCheckTime < 1000L) {
				ThreadManager.getMainThreadHandler().postDelayed(new Runnable(){
					@Override
					public void run() {
						if (!SettingAboutActivity.this.isFinishing()) {
							if (mProgressDialog.isShowing()){
				        		mProgressDialog.dismiss();
				        	}
						}
					}
				}, 500L);
			} else {
				if (!SettingAboutActivity.this.isFinishing()) {
	        		if (mProgressDialog.isShowing()){
	        			mProgressDialog.dismiss();
	        		}
				}
			}
	        
	        // Only exactly one entry, the one for this package, counts; null, empty or multiple
	        // entries are all reported as no update.
	        if (detailList == null || detailList.size() != 1) {
	        	ToastUtil.getInstance().showToast(getString(R.string.update_noupdateinfo));
	        	return;
	        }
	        
        	ApkUpdateDetail detail = detailList.get(0);
	        // Method 0 means nothing to install. Method 4 works out the patch saving, method 1
	        // must have a real URL and size, and other methods pass without checks.
	        if (detail.updatemethod == 0) {
	        	ToastUtil.getInstance().showToast(getString(R.string.update_noupdateinfo));
	        	return;
	        } else {
	        	String saveSize = null;
	        	String url = detail.url;
		        switch (detail.updatemethod){
		        case 4:
		        	// Bytes saved by the patch against the full apk. For example, 5,000,000 −
		        	// 1,000,000 = 4,000,000 shows as "3.8MB"; a zero or negative saving leaves
		        	// saveSize null, so the plain message is used.
		        	int save = detail.newapksize - detail.patchsize;
		        	if (save > 0) {
		        		saveSize = byteConvert2KM(save);
		        	}
		        	break;
		        case 1:
		        	// A URL that is empty or holds the literal text "null", or a zero apk size, is
		        	// treated as no update.
		        	if (TextUtils.isEmpty(detail.url) || detail.url.equals("null") || detail.newapksize == 0) {
		        		ToastUtil.getInstance().showToast(getString(R.string.update_noupdateinfo));
		        		return;
		        	}
		        	break;
		        default:
		        	break;
		        }
		        final String fSize = byteConvert2KM(detail.newapksize);
		        final String fUrl = url;
		        final String fSaveSize = saveSize;
		        if (!TextUtils.isEmpty(url)) {
		        	runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Only one tip dialog at a time: while mTipDialog is set, later
							// results open nothing until DismissCallback clears it.
							if (mTipDialog == null) {
				                // dismissDialog is false, so a tap on confirm keeps the dialog
				                // open to show download progress.
				                mTipDialog =  new DefaultShowDialogRequest().onRequestDialog(SettingAboutActivity.this, 
				                		fSize, fSaveSize,
				                		new OnConfirmListener(fUrl), new OnCancelListener(), new BackListener()
				                		,false, new DismissCallback());
				            }
						}
					});
	            }
	        }
        }
		
		@Override
		public void onException(String exception) {
			// A failed check closes the progress dialog at once and reports no update.
			mProgressDialog.dismiss();
			ToastUtil.getInstance().showToast(R.string.update_noupdateinfo);
		}
	};
	
	public void checkUpdate() {
		// The listener is registered before each check; the query lists only this app's package
		// name.
		UpdateManager.getInstance().registerUpdateListener(listener);
		ArrayList<String> pkgNameList = new ArrayList<String>();
		pkgNameList.add(getPackageName());
		UpdateManager.getInstance().checkUpdate(pkgNameList);
	}
    
    @Override
	protected void onDestroy() {
		// UpdateManager is torn down only when it reports that it was initialised.
		if (UpdateManager.hasInited()) {
	    	UpdateManager.getInstance().destroy();
	    }
		super.onDestroy();
	}
    
    @Override
	protected void onResume() {
		// Download callbacks arrive only between onResume and onPause, so progress isn't forwarded
		// to the dialog while the screen is paused.
		DownloadApi.registerDownloadListener(this);
		super.onResume();
	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    	DownloadApi.unregisterDownloadListener(this);
    }
    
    MyAppDialog mTipDialog;
    /**
     * Set when the user confirms the download; progress goes to the dialog only after that, and
     * dismissal resets it.
     */
    protected boolean rightBthhasClick = false;

    public interface ShowDialogRequest {

        /**
         * 向UI宿主请求弹窗
         *
         * @param activity    UI宿主
         * @param apkSize     新版本apk大小，便于展示
         * @param saveSize    差量包比整包节省的大小，便于展示
         * @param confirmAct  用户点击确定的回调
         * @param cancelAct   用户点击取消的回调
         * @param backAct     用户点击返回键的回调
         * @param dismissDialog 用户点击确定按钮时是否需要 dismiss 当前弹窗
         * @param dismiss     弹窗消失的回调
         * @return            返回弹窗
         */
        MyAppDialog onRequestDialog(Activity activity, String apkSize,
                                    String saveSize,
                                    DialogInterface.OnClickListener confirmAct, DialogInterface.OnClickListener cancelAct,
                                    DialogInterface.OnCancelListener backAct,
                                    boolean dismissDialog,
                                    DialogDismissCallback dismiss);
    }
    
    public interface DialogDismissCallback {
        void onDismissCall();
    }

    /**
     * Builds and shows the tip dialog. The message shows only the apk size, or the size plus the
     * saving when saveSize is non-empty. The left button always dismisses, and the right button
     * dismisses only if dismissDialog is set. The back key is routed to backListener, a touch
     * outside does nothing, and dismissal is forwarded to the callback.
     */
    private static class DefaultShowDialogRequest implements ShowDialogRequest {

        @Override
        public MyAppDialog onRequestDialog(Activity activity, String apkSize, String saveSize,
                                           DialogInterface.OnClickListener confirmListener,
                                           DialogInterface.OnClickListener cancelListener,
                                           DialogInterface.OnCancelListener backListener,
                                           boolean dismissDialog,
                                           DialogDismissCallback callback) {

            LogUtility.d("TIME-STATISTIC", "MyAppApi--showTipDialog");
            Context context = BaseApplication.getInstance().getContext();
            Resources res = context.getResources();
            String msg = null;
            // For example, saveSize "3.8MB" picks TYPE_MSG_SAVE, while null or "" picks
            // TYPE_ONLY_MSG.
            int type = TextUtils.isEmpty(saveSize) ? TYPE_ONLY_MSG : TYPE_MSG_SAVE;
            if (TextUtils.isEmpty(msg)) {
                switch (type) {
                    case TYPE_ONLY_MSG:
                        msg = res.getString(R.string.dialog_message_1, apkSize);
                        break;
                    case TYPE_MSG_SAVE:
                        msg = res.getString(R.string.dialog_message_2, apkSize, saveSize);
                        break;
                    default:
                        msg = res.getString(R.string.dialog_message_1);
                        break;
                }
            }

            String title = res.getString(R.string.dialog_tip_title);
            int leftText = R.string.cancel;
            int rightText = R.string.update_download;

            // The dialog is bound to the activity passed in, while its strings come from the
            // application context's resources.
            MyAppDialog dialog = new MyAppDialog(activity);
            dialog.setLeftButton(leftText, cancelListener, true);
            dialog.setRightButton(rightText, confirmListener, dismissDialog);
            dialog.setTitle(title);
            dialog.setMessage(msg);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(backListener);
            dialog.setCanceledOnTouchOutside(false);

            DialogInterface.OnDismissListener dismisslistener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callback.onDismissCall();
                }
            };

            dialog.setOnDismissListener(dismisslistener);

            dialog.show();
            LogUtility.d("TIME-STATISTIC", "MyAppApi--showTipDialog---complete");

            return dialog;
        }
    }
    
    /**
     * Clears the shared dialog state so the next update result can open a fresh dialog, and so
     * progress isn't forwarded before a new confirm.
     */
    private class DismissCallback implements DialogDismissCallback {

        @Override
        public void onDismissCall() {
            mTipDialog = null;
            rightBthhasClick = false;
        }
    }
    private static final int TYPE_ONLY_MSG = 1;
    private static final int TYPE_MSG_SAVE = 2;
    class OnConfirmListener implements DialogInterface.OnClickListener {

        String mUrl;

        public OnConfirmListener(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        	// Disabling the right button blocks repeat taps from starting the download again while
        	// this dialog stays open.
        	if (mTipDialog != null) {
            	mTipDialog.disableRightButton();
            }
            LogUtility.d(TAG, "---onConfirm--onClick");
            rightBthhasClick = true;
            final TrackEntity downloadEntity = new TrackEntity();
            downloadEntity.trackId = DOWNLOAD_ID;
            downloadEntity.urlStr = mUrl;
            downloadEntity.name = "miniqrobot";
			// Starts the download of the result URL under DOWNLOAD_ID, with the fixed name; the
			// mode argument 2 is passed as is.
			DownloadApi.doDownloadAction(SettingAboutActivity.this, downloadEntity, 2);
        }
    }
    
    class OnCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            LogUtility.d(TAG, "---OnCancelListener--onClick");
            // Cancel, like the back key below, cancels by DOWNLOAD_ID whether or not a download
            // was started.
            DownloadManager.getInstance().cancelDownload(DOWNLOAD_ID);
        }
    }

    private class BackListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            LogUtility.d(TAG, "---BackListener--onClick");
            DownloadManager.getInstance().cancelDownload(DOWNLOAD_ID);
        }

    }

	/**
	 * Forwards the entity's progress and state to the tip dialog for states 2, 3, 20 and 10, but
	 * only while the dialog is showing and the user has confirmed. State 4 also closes the dialog.
	 */
	@Override
	public void OnDownloadStateChanged(TrackEntity ent, int state, int progress, int errorCode, String errorMsg) {
		LogUtility.d(TAG, "OnDownloadStateChanged STATE = " + state + " progress=" + progress + "errorCode=" + errorCode + " errorMsg=" + errorMsg);
		if (state == 3) {
			if (mTipDialog != null && mTipDialog.isShowing() && rightBthhasClick) {
				mTipDialog.updateView(ent.progress, ent.getState());
            }
		} else if (state == 4) {
			if (mTipDialog != null && mTipDialog.isShowing() && rightBthhasClick) {
				mTipDialog.updateView(ent.progress, ent.getState());
            }
			// The 500 ms delay leaves the final progress view visible before closing. The dialog
			// is checked again because it may already be gone.
			ThreadManager.getMainThreadHandler().postDelayed(new Runnable(){
				@Override
				public void run() {
					if (mTipDialog != null && mTipDialog.isShowing()) {
						mTipDialog.dismiss();
					}
				}
			}, 500L);
		} else if (state == 2){
			LogUtility.d(TAG, "onDownloadUpdate STATE = " + ent.getState());
			if (mTipDialog != null && mTipDialog.isShowing() && rightBthhasClick) {
				mTipDialog.updateView(ent.progress, ent.getState());
            }
		}  else if (state == 20){
			if (mTipDialog != null && mTipDialog.isShowing() && rightBthhasClick) {
				mTipDialog.updateView(ent.progress, ent.getState());
            }
		} else if (state == 10) {
			LogUtility.d(TAG, "onDownloadCancel");
			if (mTipDialog != null && mTipDialog.isShowing() && rightBthhasClick) {
				mTipDialog.updateView(ent.progress, ent.getState());
            }
		} else if (state == 10) {
			ToastUtil.getInstance().showToast(getString(R.string.download_error) + errorCode);
			ThreadManager.getMainThreadHandler().postDelayed(new Runnable(){
				@Override
				public void run() {
					if (mTipDialog != null && mTipDialog.isShowing()) {
						mTipDialog.dismiss();
					}
				}
			}, 500L);
		}
	}
	
	/**
     * 将字节大小转换为KMB形式
     */
    private static String byteConvert2KM(int size) {
        String result = null;
        // A negative size gives null; the only caller that can pass a negative value is the full
        // apk size.
        if (size < 0) {
            return result;
        }
        float KB = 1024, MB = 1024 * 1024;
        float convert = size;
        int type = 0;// 0=b, 1=KB, 2=MB

        // The comparisons are strict, so exactly 1024 bytes stays "1024B" and exactly 1 MiB shows
        // "1024KB". For example, 1,572,864 bytes gives 1.5 and "1.5MB".
        if (size / MB > 1) {
            convert = size / MB;
            type = 2;
        } else if (size / KB > 1) {
            convert = size / KB;
            type = 1;
        }

        // "#.#" keeps at most one decimal and drops a trailing zero, so 2.0 KB prints as "2KB".
        DecimalFormat df = new DecimalFormat("#.#");
        result = df.format(convert);
        result += type == 2 ? "MB" : (type == 1 ? "KB" : "B");
        return result;
    }

	
}
