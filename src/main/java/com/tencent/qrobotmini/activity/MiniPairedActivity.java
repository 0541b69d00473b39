/*
 * Pairing dialog that shows one of four panels, chosen by getShownStyle from the state reported by
 * MiniAudioController and RfCommManager. When the link is not ready, getShownStyle also starts a
 * connect or a robot-ID request. While the activity is started it listens for connect and notify
 * events and switches panels when a connect fails or robot data arrives. The next-step button
 * either logs in with the stored openid, or runs a QQ login and then a background user-exists
 * check that may register. Both paths end on HomeActivity or EditNameActivity, and the flag
 * isRequireCompleteInRegist decides which path is taken.
 */
package com.tencent.qrobotmini.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.qr.client.QRResult;
import com.garbelia.audio.controller.MiniAudioController;
import com.garbelia.audio.tts.LogPrint;
import com.garbelia.bluetooth.rfcomm.RfCommBase;
import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.qrobotmini.app.BaseActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.BasicInfoManager;
import com.tencent.qrobotmini.data.GarbeLiaInfo;
import com.tencent.qrobotmini.utils.BulethoothUtils;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.net.NetworkUtil;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配对页面的切换容器。此处共有四个状态： 1. 0：通讯建立成功后正在获取硬件信息； 2. 1：通讯建立成功且硬件信息完整； 3.
 * 2：设备未连接； 4. 3：连接失败
 */
public class MiniPairedActivity extends LoginBaseActivity implements
		View.OnClickListener, RfCommBase.NotifyListener, RfCommBase.RfCommConnectListener {

	/**
	 * Carries the outcome of the background login work to onPostExecute; isRegister is set only
	 * when no robot DID was found for the device.
	 */
	class ProgressResult {
		public QRResult qresult;
		public String openid;
		public boolean isRegister = false;
	}

	public Handler mHandler = new Handler();
	private static final String TAG = "MiniPairedActivity";
	private Tencent mTencent;
	/**
	 * Each index matches a state constant: CONNECTTING 0, CONNECT_SUCESS 1, CONNECT_NODEVICE 2,
	 * CONNECT_FAILED 3.
	 */
	private View[] _mLayoutView = new View[4];	//分别对应:初始（准备中）、配对结果（成功）、配对结果（未找到设备）、配对结果（失败）
	private TextView _mNextStepView;
	/**
	 * True selects the QQ login and registration path. It is cleared for "connect_only" launches
	 * or when an openid is stored, and it is set again by robot notify events that lead to
	 * registration.
	 */
	private boolean isRequireCompleteInRegist = true;
	/**
	 * Index of the panel last made visible; only setViewShow changes it, and only for an index in
	 * range.
	 */
	public int _mCurPage = 0;

	public final static int CONNECTTING = 0;
	public final static int CONNECT_SUCESS = 1;
	public final static int CONNECT_NODEVICE = 2;
	public final static int CONNECT_FAILED = 3;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setFinishOnTouchOutside(false);
		
		Intent mIntent = getIntent();
		// A "connect_only" launch always skips login and registration, even when no openid is
		// stored.
		if (mIntent.hasExtra("from") && mIntent.getStringExtra("from").equals("connect_only")) {
			isRequireCompleteInRegist = false;// 只是连接，不需要登录和注册
		} else {
			// 已登录过的用户不需要注册
			if(!TextUtils.isEmpty(SharePrefUtils.load(BaseApplication.getInstance().getContext(), "openid", ""))){
				isRequireCompleteInRegist = false;
			}
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.buletooth_activity_mini_paired);

		// 设置好自定义容器的宽度
		int dw = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = dw;
		dialogWindow.setAttributes(lp);

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

		initView();
	}

	private void initView() {
		findViewById(R.id.connect_settings_btn).setOnClickListener(this);
		findViewById(R.id.connect_help).setOnClickListener(this);
		findViewById(R.id.login_connect_success_next).setOnClickListener(this);
		findViewById(R.id.connect_settings_canel).setOnClickListener(this);
		findViewById(R.id.connect_restart).setOnClickListener(this);
		_mNextStepView = (TextView) findViewById(R.id.login_connect_success_text);
		_mNextStepView.setOnClickListener(this);
		
		if(!isRequireCompleteInRegist){
			_mNextStepView.setText( getString(R.string.connect_miniq_over));
		}
		
		findViewById(R.id.connect_settings_btn).setOnClickListener(this);

		_mLayoutView[0] = findViewById(R.id.paired_container_one);
		_mLayoutView[1] = findViewById(R.id.paired_container_two);
		_mLayoutView[2] = findViewById(R.id.paired_container_three);
		_mLayoutView[3] = findViewById(R.id.paired_container_four);

		processView();
	}

	/**
	 * root容器UI切换的唯一入口，仅通过showStyle设置当前需要展示的布局
	 */
	public void processView() {

		// getShownStyle may start a connection or request the robot ID as a side effect, so each
		// call to processView can trigger Bluetooth traffic.
		int showStyle = getShownStyle();
		if (showStyle == CONNECT_SUCESS) {
			String _address = MiniAudioController.getInstance()
					.getAlreadyConnectAddress();
			if (TextUtils.isEmpty(_address)) {
				_address = MiniAudioController.getInstance().getTryA2DpAddress();
			}
			
			if (!TextUtils.isEmpty(_address))
				setGarbeliaTextName(getFormatAddress(_address));
		}

		setViewShow(showStyle);
	}

	private void setViewShow(int index) {
		// An index outside 0 to 3 leaves every panel and _mCurPage unchanged.
		if (index < _mLayoutView.length && index >= 0) {
			int viewIndex = 0;
			for (View mView : _mLayoutView) {
				if (viewIndex == index) {
					mView.setVisibility(View.VISIBLE);
					_mCurPage = index;
				} else {
					mView.setVisibility(View.GONE);
				}
				viewIndex++;
			}
		}
		
	}

	/**
	 * 获取当前容器需要展示的style样式
	 * 
	 * @return
	 */
	public int getShownStyle() {
		// Stays CONNECT_NODEVICE when MiniAudioController reports no connected device.
		int res = CONNECT_NODEVICE;
		if (MiniAudioController.getInstance().getAlreadyConnectDevice() == null) {
			LogPrint.w(TAG, "木有查询到任何蓝牙信息");
		} else {
			// 说明通讯服务已经建立成功
			if (RfCommManager.getInstance().isConnected() && RfCommManager.getInstance().isRobotInitialization() >= 0) {
				if(TextUtils.isEmpty(RfCommManager.getInstance().getRobotID()) && RfCommManager.getInstance().isRobotInitialization() < 0){
					LogPrint.w(TAG, "未完成第一次硬件信息获取：" + RfCommManager.getInstance().isRobotInitialization());
					res = CONNECT_FAILED;
				}else{
					// The device name and address are saved as "bt_qname" and "bt_addr" before
					// success is reported.
					LogPrint.w(TAG, "通讯建立已完成第一次硬件信息获取：" + RfCommManager.getInstance().isRobotInitialization());
					
					BluetoothDevice _devDie = MiniAudioController.getInstance()
							.getAlreadyConnectDevice();
					if(null != _devDie){
						SharePrefUtils.save("bt_qname", _devDie.getName());
						SharePrefUtils.save("bt_addr", _devDie.getAddress());
					}
					
					res = CONNECT_SUCESS;
				}
			} else {
				LogPrint.w(TAG, "通讯未建立或未完成第一次硬件信息获取：" + RfCommManager.getInstance().isRobotInitialization());
				BluetoothDevice _devDie = MiniAudioController.getInstance()
						.getAlreadyConnectDevice();
				// On an open link only the robot ID is requested again; with no link a new connect
				// is started to the device address with mode 2, and the panel shows the connecting
				// state.
				if(RfCommManager.getInstance().isConnected()){
					System.out.println("time out:" + RfCommManager.getInstance().isConnectTimeOut());
					RfCommManager.getInstance().onRequestRobotID();
				}else{
					RfCommManager.getInstance().connect(_devDie.getAddress(), 2);
				}
				this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						TextView tx=(TextView) MiniPairedActivity.this.findViewById(R.id.paired_success_tips);
						tx.setText(getString(R.string.connect_device_querying));
						
					}
				});
				
				if(null != _devDie){
					SharePrefUtils.save("bt_qname", _devDie.getName());
					SharePrefUtils.save("bt_addr", _devDie.getAddress());
				}
				res = CONNECTTING;
			}
		}
		return res;
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		// Listeners are attached in onStart and removed in onStop, so connect and notify events
		// update the panels only while the activity is visible.
		RfCommManager.getInstance().setOnConnectListener(this);
		RfCommManager.getInstance().setOnNotifyListener(this);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		RfCommManager.getInstance().removeConnectListener(this);
		RfCommManager.getInstance().removeNotifyListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The QQ SDK result goes to mLoginListener, and for request code 10100 with result code
		// 11101 it also goes through handleResultData.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				mLoginListener);
		if (requestCode == 10100) {
			if (resultCode == 11101) {
				if (mLoginListener != null) {
					Tencent.handleResultData(data, mLoginListener);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login_connect_success_text || id == R.id.login_connect_success_next) {
			// The server URL and trial status are reset before either path; with no network the
			// user only gets a toast and the dialog stays open.
			WebServerManager.getInstance().resetServerUrl();
			BulethoothUtils.setTrialStatus(false);
			if(!NetworkUtil.isNetworkAvailable(MiniPairedActivity.this)){
				String toastStr = getString(R.string.network_unconnect_msg);
				Toast.makeText(MiniPairedActivity.this, toastStr, Toast.LENGTH_LONG).show();
			}else{
				if(!isRequireCompleteInRegist){
					//只需登录

					String openId = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "openid", "");
					BaseApplication bApp = BaseApplication.getInstance();
					// Logs in with the stored openid and the current robot ID. Error code 101
					// leads to EditNameActivity, and any other result, including null, leads to
					// HomeActivity.
					BaseActivity.RobotLoginTask task = new BaseActivity.RobotLoginTask(openId, RfCommManager.getInstance().getRobotID());
					bApp.getWorkerJob().submit(task, new WorkerJob.WorkerListener<QRResult>(){

						@Override
						public void onWorkerDone(QRResult result) {
							if(result != null && result.getErrCode() == 101){
								//登录失败，goto 编辑主人信息
								Intent intent = new Intent(MiniPairedActivity.this, EditNameActivity.class);
								startActivity(intent);
								finish();
							}else{
								//登录成功goto 主页
								Intent intent = new Intent(MiniPairedActivity.this, HomeActivity.class);
								startActivity(intent);
								finish();
							}
						}

					});
				}else{//需要注册
					// When the robot reports initialization 0 or no openid is stored, a fresh QQ
					// login runs after logout, and its result arrives in
					// mLoginListener.onComplete; otherwise the user goes straight to name editing.
					if(RfCommManager.getInstance().isRobotInitialization() == 0 || !isLogined()){
						//登录
						mTencent.logout(this);
						mTencent.login(this, "all", mLoginListener);
					}else{
						//注册
						Intent _inten = new Intent(this, EditNameActivity.class);
						startActivity(_inten);
						finish();
					}
				}
			}
		} else if (id == R.id.connect_help) {
			goToHelp(true);
		} else if (id == R.id.connect_settings_btn) {
			goBluetoothSettings(true);
		} else if (id == R.id.connect_settings_canel) {
			finish();
		} else if (id == R.id.connect_restart) {
			// Dropping the link and then calling processView makes getShownStyle start a new
			// connect while a device is still reported.
			if (RfCommManager.getInstance().isConnected()) {
				RfCommManager.getInstance().unconnect(false, "");
			}
			processView();
		}
	}
	
	/**
	 * Receives the QQ login result. onComplete does the token storage and server lookup off the UI
	 * thread, while errors and cancels are only logged.
	 */
	private IUiListener mLoginListener = new IUiListener() {

		@Override
		public void onError(UiError arg0) {
			LogUtility.d(TAG, "-->onError arg0 = " + arg0.toString());
		}

		@Override
		public void onComplete(Object arg0) {
			LogUtility.d(TAG, "-->onComplete");
			
			// A JSONException leaves openid and token null and expiresIn 0. These are still
			// written into GarbeLiaInfo, but they are stored through saveOpenid/saveToken only when
			// both strings are present.
			final JSONObject obj = (JSONObject) arg0;
			// The device address is read on the UI thread before the background task, and the task
			// uses it later to look up the robot DID.
			final String deviceAddress = RfCommManager.getInstance()
					.getCommDeviceAddress();
			
			new AsyncTask<Void, Void, ProgressResult>(){
				@Override
				protected void onPreExecute(){
					// Before the background work starts, the connecting panel is shown with an
					// updating-user-info message.
					showLoadLoginPage();
				}
				@Override
				protected ProgressResult doInBackground(Void... params) {
					String openid = null;
					String accesstoken = null;
					long expiresIn = 0;
					try {
						openid = obj.getString("openid");
						accesstoken = obj.getString("access_token");
						expiresIn = obj.getLong("expires_in");
					} catch (JSONException e) {
						LogUtility.e(TAG, "-->onComplete e = ", e);
					}

					if (openid != null && accesstoken != null) {
						saveOpenid(openid);
						saveToken(accesstoken, expiresIn);
					}
					
					GarbeLiaInfo _mInfo = BasicInfoManager.getGarbeLiaInfo();
					_mInfo.accesstoken = accesstoken;
					_mInfo.openid = openid;
					_mInfo.expiresIn = expiresIn;
					
					// 保存openid到本地
					BasicInfoManager.updateGarbeLiaInfo(_mInfo);
					SharePrefUtils.save("nickname", "");
					
					/*** 根据openid判断当前用户是否存在 **/
					BaseApplication bApp = BaseApplication.getInstance();
					String did = bApp.getRfUser().getRobotDID(deviceAddress);
					ProgressResult presult = new ProgressResult();
					presult.openid = openid;
					// With no DID for this device, no server call is made: a result with error
					// code 101 and value false is built, so onPostExecute takes the registration
					// path.
					if (!TextUtils.isEmpty(did)) {
						QRResult result = WebServerManager.getInstance().isUserExist(false, openid, did);
						presult.qresult = result;
						
						StringBuffer logsb = new StringBuffer();
						logsb.append("---------------------------------------\n");
						logsb.append("error_code: " + result.getErrCode() + "\n");
						logsb.append("error_msg: " + result.getErrMessage() + "\n");
						logsb.append("open_id: " + openid + "\n");
						logsb.append("did: " + did + "\n");
						logsb.append("---------------------------------------\n");
						LogPrint.e(TAG, logsb.toString());
					}else{
						QRResult result = new QRResult();
						result.setErrCode(101);
						result.setResult(false);
						presult.qresult = result;
						presult.isRegister = true;
					}
					
					return presult;
				}
				
				@Override
				protected void onPostExecute(ProgressResult result){
					// The user goes to the home page only when the server call succeeded and its
					// result is Boolean true. Otherwise register runs; on success it opens
					// EditNameActivity, and the dialog finishes in both cases.
					if(result.qresult.isRet() && ((Boolean)result.qresult.getResult()).booleanValue()){
						// 此用户在服务器已存在，直接进入主页
						Intent _inten = new Intent(MiniPairedActivity.this, HomeActivity.class);
						startActivity(_inten);
						finish();
					}else{
						//注册
						register(result.openid, new WorkerJob.WorkerListener<Boolean>(){

							@Override
							public void onWorkerDone(Boolean result) {
								if(result.booleanValue()){
									Intent _inten = new Intent(MiniPairedActivity.this, EditNameActivity.class);
									startActivity(_inten);
								}
								
								finish();
							}

						});
						
					}
				}
				
			}.execute();
			
			
		}

		@Override
		public void onCancel() {
			LogUtility.d(TAG, "-->onCancel");
		}

	};

	/**
	 * Logged in means a non-empty openid is stored in shared preferences.
	 */
	private boolean isLogined(){
		String mOpenid = SharePrefUtils.load(
				BaseApplication.getInstance().getContext(), "openid", "");
		return !TextUtils.isEmpty(mOpenid);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the dialog and returns true, so the key is consumed; other keys go
		// to the superclass.
		boolean _isHandle = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			_isHandle = super.onKeyDown(keyCode, event);
		}
		return _isHandle;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onResultSuccess() {
	}

	@Override
	protected void onExceptionConfirm() {
	}
	
	private void showLoadLoginPage(){
		// Errors from the view lookup are caught and printed, so the login task continues even if
		// the panel cannot be updated.
		try{
			setViewShow(CONNECTTING);
			
			TextView _mTxView = (TextView) findViewById(R.id.paired_success_tips);
			_mTxView.setText("更新用户信息中...");
		}catch(RuntimeException e){
			e.printStackTrace();
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	
	private void setGarbeliaTextName(String _address) {
		TextView _robotName = (TextView) findViewById(R.id.login_robot_name_show);
		
		// The label text is the paired-success name, then "-", then the formatted device address.
		_robotName.setText(getString(R.string.paired_succuss_qname) + "-" + getFormatAddress(_address));
	}

	@Override
	public void onConnectSucess(int msgid, String message) {
		// A successful connect changes only the tip text to the querying message; the panel
		// switches later, when a notify event arrives.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				TextView tx=(TextView) MiniPairedActivity.this.findViewById(R.id.paired_success_tips);
					tx.setText(getString(R.string.connect_device_querying));
					
				}
			});
	}

	@Override
	public void onConnectFailed(int msgid, int err, String message) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A failed connect shows the failure panel whatever panel was visible before.
				setViewShow(CONNECT_FAILED);
			}
		});
	}

	@Override
	public void onEventNotify(int msgid, String message, Bundle extra) {
		// Only events 3 and 4 are handled; all other message ids are ignored.
		switch(msgid){
		case 4:	// 机器人未初始化
			System.out.println("COMMDATA_UNINITIAL " + message + ",times = " + RfCommManager.getInstance().getConnectTryTimes());
			runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		
					String _address = RfCommManager.getInstance().getCommDeviceAddress();
					if (!TextUtils.isEmpty(_address)){
						setGarbeliaTextName(_address);
					}
					// An uninitialized robot always leads to registration, so the flag is forced
					// true and the button reads "next step".
					setViewShow(CONNECT_SUCESS);
					_mNextStepView = (TextView) findViewById(R.id.login_connect_success_text);
					_mNextStepView.setText(getString(R.string.next_step));
					isRequireCompleteInRegist = true;
				}
			});	
			break;
		case 3:	// 已获取机器人ID
			System.out.println("COMMDATA_ROBOTID ,ID ="+ message + ",times = " + RfCommManager.getInstance().getConnectTryTimes());
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					String _address = RfCommManager.getInstance().getCommDeviceAddress();
					if (!TextUtils.isEmpty(_address)){
						setGarbeliaTextName(_address);
					}
					setViewShow(CONNECT_SUCESS);
					
					String mOpenid = SharePrefUtils.load(RfCommManager.getInstance().getContext(), "openid", "");
					// With no stored openid the registration path is selected; with one, the
					// button reads the finished text and the flag keeps its current value.
					if(TextUtils.isEmpty(mOpenid)){
						_mNextStepView = (TextView) findViewById(R.id.login_connect_success_text);
						_mNextStepView.setText(getString(R.string.next_step));
						isRequireCompleteInRegist = true;
					}else{
						_mNextStepView = (TextView) findViewById(R.id.login_connect_success_text);
						_mNextStepView.setText(getString(R.string.connect_miniq_over));
					}
				}
			});	
			break;
		}
	}

}
