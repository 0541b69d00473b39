/*
 * Logs a user into the XMPP room service on a worker thread and reports the outcome on the main
 * thread through EventBus. execute runs doInBackground, which validates the account, gets the room
 * password from getMucPwd via the QR client, stores it in the login config, then logs in or
 * registers and logs in again. The integer result goes to onPostExecute on the main looper, which
 * turns it into an APP_LOGIN_STATUS item and, on success, saves the config, optionally starts an
 * activity and resumes reconnection. The task registers on EventBus in the background step and
 * unregisters at the end of the result step.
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
import com.garbelia.wificlient.Ofuserinfo;
import com.garbelia.wificlient.QRClient;
import com.qr.client.QRResult;

import de.greenrobot.event.EventBus;

public class LoginTask {
    private LoginConfig loginConfig;
    private Context context;
    /**
     * Activity class started after a successful login; null means none is launched.
     */
    private Class<?> iClass = null;
    public LoginTask(Context activitySupport, LoginConfig loginConfig) {
        this.loginConfig=loginConfig;
        this.context=activitySupport;
        // The QR client comes from XmppRoomManager, so getMucPwd and MucMarked act on the
        // manager's instance.
        qrClient = XmppRoomManager.getInstance().getQRClient();
    }

    public LoginTask(Context activitySupport, LoginConfig loginConfig,Class<?> iclass) {
        this(activitySupport,loginConfig);
        iClass = iclass;
    }

    public void execute() {
        new Thread() {
            @Override
            public void run() {
                // doInBackground blocks this worker on network calls; only its result is posted to
                // the main looper, where onPostExecute can use the Context and start activities.
                postMainThread(doInBackground());
            }
            private void  postMainThread(final Integer integer){
                Handler mainHandler=new Handler(Looper.getMainLooper());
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
        // The matching unregister is at the end of onPostExecute, which runs only if this method
        // returns.
        EventBus.getDefault().register(this);
        Integer Result_code = 0;
        LiblogUtils.LogE("Login Task", "step 1");
        if(!XmppRoomManager.getInstance().isAccountValid(loginConfig)){
            // Code 6 means the account is invalid; onPostExecute posts nothing for it.
            Result_code=  6;
        }else{
        	String mucpwd = getMucPwd();
        	if(TextUtils.isEmpty(mucpwd)){
        		// An empty room password is reported as code 3, the wrong name or password case.
        		Result_code = 3;
        	}else{
        		System.out.println("MUC KEY received");
        		loginConfig.setPassword(mucpwd);
        		XmppRoomManager.getInstance().saveLoginConfig(loginConfig);
        		LiblogUtils.LogE("Login Task", "step 2");
                try {
                    // A nonzero login triggers registration; a 0 from it marks the room and
                    // retries login after 200 ms, so the final code comes from the second login. A
                    // registration result of -1 posts an item with resultCode 2 and stays the
                    // result, which onPostExecute passes to its default branch.
                    Result_code = XmppRoomManager.getInstance().onLoginAccount();
                    if(Result_code != 0){
                        Result_code =  XmppRoomManager.getInstance().onResgisterAccount(loginConfig);
                        if(Result_code ==0){
                        	MucMarked();
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Result_code = XmppRoomManager.getInstance().onLoginAccount();
                        }else if(Result_code == -1){
            				IStatusItem item = new IStatusItem(IStatusItem.APP_LOGIN_STATUS,2);
            				item.code_message = "register sucess";
            				EventBus.getDefault().post(item);
                        }    	
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    // Any exception in login or registration becomes code 5.
                    Result_code = 5;
                }
        	}
        }

        return Result_code;
    }

    private void onPostExecute(Integer result) {
        // resultCode starts at -1; success overwrites it with 1, while codes 3, 4 and 5 set -1.
        IStatusItem item = new IStatusItem(IStatusItem.APP_LOGIN_STATUS,-1);
        switch (result) {
            case 0://登录成功
                System.out.println("login xmpp sucess");
                item.resultCode = 1;
                item.code_message = "login server sucess";
                EventBus.getDefault().post(item);

                XmppRoomManager.getInstance().saveLoginConfig(loginConfig);
                if(iClass != null){
                    Intent intent = new Intent();
                    intent.setClass(context, iClass);
                    context.startActivity(intent);
                }
                XmppRoomManager.getInstance().ResumeConnect();//启动断开重连机制服务
                EventBus.getDefault().post("login_xmpp_sucess");

                break;
            case 3://错误的用户名或密码
                item.resultCode = -1;
                item.code_message = "错误的用户名或密码";
                EventBus.getDefault().post(item);
                System.out.println("错误的用户名或密码");
                break;
            case 4://无法连接到服务器
                System.out.println("无法连接到服务器");
                item.resultCode = -1;
                item.code_message = "无法连接到服务器";
                EventBus.getDefault().post(item);
                break;
            case 5://发生未知异常,连接失败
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
    private QRClient qrClient = null;
    private String defaultPassword = "123456";
    
    public String getMucPwd(){
    	String mucpwd = null;
    	// The instanceof check is also false for a null config, so null is returned.
    	if(loginConfig instanceof LoginConfig){
    		// With no stored password it logs in to the QR service using defaultPassword; on error
    		// 100 or 101 it registers the device, stores the returned room id and calls itself
    		// again, and on success reads the room password from the user info. A stored password
    		// is returned unchanged.
    		if(TextUtils.isEmpty(loginConfig.getPassword())){
    			System.out.println("getMucPwd:"+ loginConfig.getUsername() +"," +loginConfig.getRoomId());
    			qrClient.setLoginData(loginConfig.getUsername(), defaultPassword, loginConfig.getRoomId());
    			qrClient.setWifiData(loginConfig.getSN(), loginConfig.getLicence());
    			QRResult result = qrClient.ensureLogin();
        		if (!result.isRet()) {
        			 if((result.getErrCode()==100)||(result.getErrCode()==101)){
        				boolean isWifiQ = false;
        				// With a licence and a room id it passes the SN twice plus the room id;
        				// otherwise it passes the SN, a null room and the OPENID.
        				if(loginConfig.getLicence()!=null&&!TextUtils.isEmpty(loginConfig.getRoomId())){
        					isWifiQ = true;
        					result = qrClient.regWifiQ(loginConfig.getSN(), loginConfig.getRoomId(), loginConfig.getSN());
        				}else{
        					result = qrClient.regWifiQ(loginConfig.getSN(), null, loginConfig.getOPENID());
        				}
        			    if(result.isRet()){	
        			    	loginConfig.setRommId(result.getResult().toString());
        			    	mucpwd = getMucPwd();
        			    }
        			 }
        		}else {
        			result = qrClient.queryUserInfo();
        		    if (result != null&&result.isRet()) {
        		       Ofuserinfo qrUserInfo = (Ofuserinfo) result.getResult();  
        		       mucpwd = qrUserInfo.getMucPwd();
        		    }
        		}   			
    		}else{
    			mucpwd = loginConfig.getPassword();
    		}
    	}
		return mucpwd;
    }
    public void MucMarked(){
    	if(qrClient!=null){
    		QRResult result = qrClient.setMUCRommMark();
    		System.out.println("mark:"+result.getResult() +"code：" +result.getErrCode());  		
    	}
    }
    public void onEventMainThread(final String event) {

    }
}
