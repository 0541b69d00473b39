/*
 * Runs the same login flow as LoginTask: on a worker thread it validates the account, obtains a
 * room password, and logs in or registers and logs in again, then reports the result code as an
 * IStatusItem on the main thread through EventBus. It differs in getMucPwd, which picks the
 * password from a fixed table keyed by the device SN instead of querying a service, and in owning
 * its own QRClient, used only by MucMarked after registration.
 */
package com.garbelia.minixmpp.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garbelia.minixmpp.manager.XmppRoomManager;
import com.garbelia.minixmpp.model.LoginConfig;
import com.garbelia.minixmpp.util.LiblogUtils;
import com.garbelia.wificlient.QRClient;
import com.qr.client.QRResult;

import de.greenrobot.event.EventBus;

public class WxLoginTask {
	private LoginConfig loginConfig;
	private Context context;
	private Class<?> iClass = null;

	public WxLoginTask(Context activitySupport, LoginConfig loginConfig) {
		this.loginConfig = loginConfig;
		this.context = activitySupport;
	}

	/**
	 * Repeats the assignments of the two-argument constructor instead of chaining to it, so both
	 * must be kept in step.
	 */
	public WxLoginTask(Context activitySupport, LoginConfig loginConfig,
                       Class<?> iclass) {
		this.loginConfig = loginConfig;
		this.context = activitySupport;
		iClass = iclass;
	}

	public void execute() {
		new Thread() {
			@Override
			public void run() {
				postMainThread(doInBackground());
			}

			private void postMainThread(final Integer integer) {
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(integer);
					}
				});
			}
		}.start();
	}

	private Integer doInBackground(String... params) {
		// Pairs with the unregister at the end of onPostExecute.
		EventBus.getDefault().register(this);
		Integer Result_code = 0;
		LiblogUtils.LogD("Login Task", "step 1");
		if (!XmppRoomManager.getInstance().isAccountValid(loginConfig)) {
			Result_code = 6;
		} else {
			String mucpwd = getMucPwd();
			// Any SN outside the table yields an empty password, reported as code 3.
			if (TextUtils.isEmpty(mucpwd)) {
				Result_code = 3;
			} else {
				System.out.println("MUC KEY received");
				loginConfig.setPassword(mucpwd);
				XmppRoomManager.getInstance().saveLoginConfig(loginConfig);
				LiblogUtils.LogD("Login Task", "step 2");
				try {
					Result_code = XmppRoomManager.getInstance().onLoginAccount();
					if (Result_code != 0) {
						Result_code = XmppRoomManager.getInstance()
								.onResgisterAccount(loginConfig);
						// After a successful registration the room is marked through this class's
						// own QRClient, then login is retried after 200 ms.
						if (Result_code == 0) {
							MucMarked();
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Result_code = XmppRoomManager.getInstance().onLoginAccount();
						} else if (Result_code == -1) {
							IStatusItem item = new IStatusItem(
									IStatusItem.APP_LOGIN_STATUS, 2);
							item.code_message = "register sucess";
							EventBus.getDefault().post(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Result_code = 5;
				}
			}
		}

		return Result_code;
	}

	private void onPostExecute(Integer result) {
		IStatusItem item = new IStatusItem(IStatusItem.APP_LOGIN_STATUS, -1);
		// Code 6 and unlisted codes, including -1 from registration, post no status item but still
		// unregister.
		switch (result) {
		case 0:// 登录成功
			System.out.println("login xmpp sucess");
			item.resultCode = 1;
			item.code_message = "login server sucess";
			EventBus.getDefault().post(item);

			XmppRoomManager.getInstance().saveLoginConfig(loginConfig);
			if (iClass != null) {
				Intent intent = new Intent();
				intent.setClass(context, iClass);
				context.startActivity(intent);
			}
			XmppRoomManager.getInstance().ResumeConnect();// 启动断开重连机制服务
			EventBus.getDefault().post("login_xmpp_sucess");

			break;
		case 3:// 错误的用户名或密码
			item.resultCode = -1;
			item.code_message = "错误的用户名或密码";
			EventBus.getDefault().post(item);
			System.out.println("错误的用户名或密码");
			break;
		case 4:// 无法连接到服务器
			System.out.println("无法连接到服务器");
			item.resultCode = -1;
			item.code_message = "无法连接到服务器";
			EventBus.getDefault().post(item);
			break;
		case 5:// 发生未知异常,连接失败
			item.resultCode = -1;
			item.code_message = "发生未知异常,连接失败";
			EventBus.getDefault().post(item);
			System.out.println("发生未知异常,连接失败");
			break;

		case 6:

			break;
		default:
			break;
		}

		EventBus.getDefault().unregister(this);
	}

	public String getMucPwd() {
		// A null or empty SN, or one not matched below, returns the empty string.
		String SN = loginConfig.getSN();
		if (!TextUtils.isEmpty(SN)) {
			if (SN.equals("q010203000000023")) {
				return "<MUC_PASSWORD_1>";
			}
			if (SN.equals("q010203000000024")) {
				return "<MUC_PASSWORD_2>";
			}
			if (SN.equals("q010203000000025")) {
				return "<MUC_PASSWORD_3>";
			}
		}
		return "";
	}

	/**
	 * qrClient is set by its field initialiser and never reassigned, so this always calls the
	 * service and only prints the mark result.
	 */
	public void MucMarked() {
		if (qrClient != null) {
			QRResult result = qrClient.setMUCRommMark();
			System.out.println("mark:" + result.getResult() + "code："
					+ result.getErrCode());
		}
	}

	/*** QRobot服务器接口 */
	private QRClient qrClient = new QRClient("http://qrservice.example/qrmini");
	private String defaultPassword = "123456";

	public void onEventMainThread(final String event) {

	}
}
