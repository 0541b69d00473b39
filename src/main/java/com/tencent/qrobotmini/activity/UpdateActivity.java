/*
 * Shows download progress for the app update. Extras from the starting intent carry the update
 * method, sizes and URL. Download events arrive only between onResume and onPause, are filtered to
 * the update's track id, and are mapped by state code to a progress label or a cancel toast.
 */
package com.tencent.qrobotmini.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.download.DownloadApi;
import com.tencent.qrobotmini.download.DownloadListener;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.widget.TextProgressBar;

public class UpdateActivity extends TitleBarActivity implements DownloadListener{
	
	private TextView mTitleView;
	private TextProgressBar mProgress;
	private String mUrl;
	private int updatemethod;
	private int apkSize;
	private int pathSize;
	/**
	 * Track id that separates the update download from other download events.
	 */
	public static final int DOWNLOAD_ID=-10000;
	TrackEntity downloadInfo;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buletooth_activity_update);
		setupLeftView(true, getString(R.string.update_title));
		Bundle extras= getIntent().getExtras();
		if(extras!=null){
		    mTitleView = (TextView) findViewById(R.id.update_title);
			mProgress=(TextProgressBar)findViewById(R.id.update_progress);
			
			updatemethod=extras.getInt("updatemethod", 0);
			apkSize=extras.getInt("apkSize", 0);
			pathSize=extras.getInt("pathSize", 0);
			
			mUrl=extras.getString("url");
			downloadInfo=new TrackEntity();	
			if(updatemethod==2 && updatemethod==4){
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so no progress reaches the activity while it is
		// hidden.
		DownloadApi.registerDownloadListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DownloadApi.unregisterDownloadListener(this);
	}
	
	@Override
	public void OnDownloadStateChanged(final TrackEntity info, int state,int progress, int errorCode, String errorMsg) {
		// Events for other downloads share this listener and are ignored.
		if (info.trackId == DOWNLOAD_ID) {
			updateState(state,progress);
		}
	}

	/**
	 * States 3 and 20 show the download label and state 2 the downloading label, each with the
	 * given progress; state 4 shows the install label pinned at 100; state 10 shows a cancel
	 * toast; any other state leaves the bar unchanged.
	 */
	private void updateState(int state,int progress) {
		if(state==3){
			mProgress.setProgress(getResources().getString(R.string.update_download), progress);
		}else if(state==4){
			mProgress.setProgress(getResources().getString(R.string.update_install), 100);
		}else if(state==2){
			mProgress.setProgress(getResources().getString(R.string.update_downloading), progress);
		}else if(state==20){
			mProgress.setProgress(getResources().getString(R.string.update_download), progress);
		}else if(state==10){
			ToastUtil.getInstance().showToast(R.string.update_cancel);
		}
	}
	

}
