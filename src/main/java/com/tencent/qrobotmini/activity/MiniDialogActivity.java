/*
 * Shows a dialog-style screen at 90% of the screen width. When started with "from" = "process" it
 * shows only a progress layout; otherwise it shows a two-button prompt whose labels, tip text and
 * action code come from intent extras. Either button first notifies the one static listener, then
 * calls doResult, which either returns a canceled result or runs a reconnect or rebind action, and
 * then finishes. The activity registers itself with the application under "dialog" when created
 * and removes itself when destroyed.
 */
package com.tencent.qrobotmini.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.ToastUtil;

public class MiniDialogActivity extends LoginBaseActivity implements
		View.OnClickListener {

	private static final String TAG = "MiniDialogActivity";
	/**
	 * Action code taken from the "event" extra; the confirm button hands it to doResult, and it
	 * stays 0 when the extra is absent or the progress layout is used.
	 */
	private int motion_code = 0;
	
	/**结果回调接口*/
	public static interface OnMiniDialogListener{ 
		/**取消事件*/
		public void onCancel();
		/**确定事件*/
		public void onOk();
		/**活动返回时的回调*/
		public void onActivityResult(int requestCode, int resultCode, Intent data);
	}
	/**
	 * Only one listener is held: each call to addOnMiniDialogListener replaces the previous one,
	 * and it is kept across dialog instances because the field is static.
	 */
	private static OnMiniDialogListener mListener = null;
	
	/**
	 * 添加监听器
	 * @param l
	 */
	public static void addOnMiniDialogListener(OnMiniDialogListener l){
		mListener = l;
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setFinishOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		Intent mIntent = getIntent();
		// initView is skipped for the progress layout, so no extras are read and motion_code keeps
		// its default of 0.
		if(mIntent.hasExtra("from") && mIntent.getStringExtra("from").equals("process")){
			setContentView(R.layout.buletooth_activity_mini_process);
		} else {
			setContentView(R.layout.buletooth_activity_mini_dialog);
			initView();
		}
		
		// A display 1080 pixels wide gives 1080 * 0.9 = 972 pixels for the dialog width.
		int dw = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = dw;
		dialogWindow.setAttributes(lp);
		
		BaseApplication.getInstance().addActivity("dialog", this);
	}

	private void initView() {
		Intent intent = getIntent();
		
		TextView tv_cancel = (TextView) findViewById(R.id.connect_share_canel);
		tv_cancel.setOnClickListener(this);
		tv_cancel.setText((intent.hasExtra("button1")) ? intent.getStringExtra("button1") : getString(R.string.cancel));
		
		TextView tv_emil = (TextView) findViewById(R.id.connect_share_gifts);
		tv_emil.setOnClickListener(this);
		tv_emil.setText((intent.hasExtra("button2")) ? intent.getStringExtra("button2") : "NULL");
		
		TextView tv_tips = (TextView) findViewById(R.id.mini_tips);
		tv_tips.setText((intent.hasExtra("tip")) ? intent.getStringExtra("tip") : "no message");
		
		// With no "event" extra the code is 0, so pressing confirm takes the same path in doResult
		// as cancel.
		motion_code = Integer.valueOf((intent.hasExtra("event")) ? intent.getIntExtra("event", 0) : 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		BaseApplication.getInstance().removeActivity(this);
	}

	@Override
	protected void onResultSuccess() {
	}

	@Override
	protected void onExceptionConfirm() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.connect_share_canel) {
			// 点击取消
			if(null != mListener){
				 mListener.onCancel();
			}
			doResult(0);

		} else if (v.getId() == R.id.connect_share_gifts) {
			if (null != mListener) {
				mListener.onOk();
			}
			doResult(motion_code);
			
		}
	}
	
	public void doResult(int flag) {
		// A flag of 0 reaches this branch, so the ternary below always picks RESULT_CANCELED, and
		// the extra "click" is 0.
		if(flag == 0){
			Intent mIntent = new Intent();
			mIntent.putExtra("click", flag);
			setResult((flag != 0) ? RESULT_OK : RESULT_CANCELED, mIntent);
		} else {
			switch(flag){
			case 1:	// 重连
				// Any existing link is dropped first so that startConnect opens a new one; a null
				// return means no connection was started, and the user gets a toast.
				if(RfCommManager.getInstance().isConnected()){
					RfCommManager.getInstance().unconnect(false, "");
				}
				if(startConnect(true, 2) == null){
					ToastUtil.getInstance().showToast("蓝牙未连接");
				}
				break;
			case 2:	// 重新绑定设备
				goBluetoothSettings(false);
			default:
				break;
			}
		}
		// Runs for every flag, so an unknown code simply closes the dialog with no result set.
		finish();
	}
}
