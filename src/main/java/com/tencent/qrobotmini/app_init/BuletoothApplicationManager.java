/*
 * Handles process-level start-up and picks the app's first screen. onCreate stores the Application
 * and runs base and config setup only when the current process name equals the package name. It
 * registers for XG push in every process and starts a network-thread task that turns on shared
 * flags from server checks and stored splash messages. startActivityForResource waits one second
 * and then runs goMain, which picks the first screen from saved preferences; when the stored
 * openid and DID differ, a login task's listener picks the screen and connects over RFCOMM.
 * onTerminate destroys the RFCOMM and audio singletons.
 */
package com.tencent.qrobotmini.app_init;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qr.client.QRResult;
import com.garbelia.audio.controller.MiniAudioController;
import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.activity.EditNameActivity;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.activity.MiniConnectActivity;
import com.tencent.qrobotmini.app.AppConfig;
import com.tencent.qrobotmini.app.BaseActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.SharedInfoHandler;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.data.DBHelper;
import com.tencent.qrobotmini.push.SplashDAO;
import com.tencent.qrobotmini.push.SplashMessage;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.utils.net.ResourceLoader;

import java.util.List;

public class BuletoothApplicationManager implements IBuletoothApplicationManager{

    private static final String TAG = "BuletoothApplicationManager";
    /**
     * Static so that getApplication can reach it without an instance. Both onCreate and
     * setApplication overwrite it.
     */
    private static Application mApplication;
    /**
     * Accepted robot names: anything starting with "Q-", or exactly "GarbeliaQ".
     */
    private String[] strRobotName = {"Q-","GarbeliaQ"};
    /**
     * Delay, one second, before goMain runs in startActivityForResource.
     */
    private static final long intervalMilliSeconds = 1000L;
    /**
     * Set by RobotLogin2. The login listener falls back to it when no valid connected device is
     * found.
     */
    private String mDeviceAddress;

    @Override
    public void onCreate(Application application) {
        //数据登陆配置等在主进程中配置
        mApplication = application;
        // The current process is found by matching this pid among the running processes. If no
        // entry matches, or its name differs from the package name, base setup is skipped.
        int pid = android.os.Process.myPid();
        LogUtility.d(TAG, "-->pid = " + pid);
        ActivityManager mActivityManager = (ActivityManager) application
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid != pid) {
                continue;
            }
            String currentProcName = appProcess.processName;
            // 在主进程中配置
            if (currentProcName.equals(application.getPackageName())) {
                BaseApplication.getInstance().onCreate(application);
                AppConfig.init(application);
                break;
            }
        }
        //注册信鸽
        XGPushManager.registerPush(application.getApplicationContext(),
                new XGIOperateCallback() {

            @Override
            public void onSuccess(Object arg0, int arg1) {
                Log.d(TAG, "Register XGPush Succ. token:" + arg0); // token
                CacheManager.getRegisterInfo(getApplication());
            }

            @Override
            public void onFail(Object arg0, int arg1, String arg2) {

                Log.w(TAG, "Register XGPush Succ Fail. token:" + arg0 + ", errCode:" + arg1 + ",msg:" + arg2);

            }
        });

        WebServerManager.getInstance();
        // On the network thread, each of the three isShare checks that returns ret true with a
        // result of "true" turns on the shared flag for the name mapped from that code.
        ThreadManager.executeOnNetWorkThread(new Runnable() {

            @Override
            public void run() {
                //获取可用性检测
                QRResult result = WebServerManager.getInstance().isShare(Integer.valueOf("4"));
                if(null!=result && result.isRet() && result.getResult().toString().equals("true")){
                    String zqaudio = SharedInfoHandler.getUPCToName(4);
                    BaseApplication.setShared(zqaudio, true);
                }

                QRResult resultGQ = WebServerManager.getInstance().isShare(Integer.valueOf("5"));
                if(null!=resultGQ && resultGQ.isRet() && resultGQ.getResult().toString().equals("true")){
                    String gqaudio = SharedInfoHandler.getUPCToName(5);
                    BaseApplication.setShared(gqaudio, true);
                }

                QRResult resultSD = WebServerManager.getInstance().isShare(Integer.valueOf("7"));
                if(null!=resultSD && resultSD.isRet() && resultSD.getResult().toString().equals("true")){
                    String sdaudio = SharedInfoHandler.getUPCToName(7);
                    BaseApplication.setShared(sdaudio, true);
                }

                // The last entry returned by findAll decides a fallback. With no receive date, all
                // three flags are turned on and the store is cleared. With a date more than
                // 7*24*60*60*1000 = 604,800,000 ms old, all three are turned on and the store is
                // kept. That product fits in an int. Example: a date 8 days old gives 691,200,000
                // ms, which is greater than 604,800,000, so the flags turn on.
                List<SplashMessage> shareMessages = SplashDAO.getInstance(application)
                        .findAll();

                if(null != shareMessages && shareMessages.size()!=0){
                    SplashMessage clickUrl = shareMessages.get(shareMessages.size()-1);
                    String receive_data_string = clickUrl.getReceive_date();
                    if(TextUtils.isEmpty(receive_data_string)){
                        setOpenAllFeaturedShared();

                        SplashDAO.getInstance(application).deleteAll();
                    }else{
                        Long receive_data_long = Long.valueOf(receive_data_string);
                        long current = System.currentTimeMillis();
                        if(current-receive_data_long > 7*24*60*60*1000){
                            setOpenAllFeaturedShared();
                        }
                    }
                }

            }

            // Turns on the same three flags as the server checks, without asking the server.
            private void setOpenAllFeaturedShared() {
                int upc = 4;
                String zqaudio = SharedInfoHandler.getUPCToName(upc);
                BaseApplication.setShared(zqaudio, true);

                upc = 5;
                String gqaudio = SharedInfoHandler.getUPCToName(upc);
                BaseApplication.setShared(gqaudio, true);


                upc = 7;
                String sdaudio = SharedInfoHandler.getUPCToName(upc);
                BaseApplication.setShared(sdaudio, true);
            }
        });
    }

    public static Application getApplication(){
        return mApplication;
    }

    /**
     * Runs only when the RFCOMM singleton is non-null. Both destroy calls share one try block, so
     * an exception from the first skips the second.
     */
    @Override
    public void onTerminate() {
        if (RfCommManager.getInstance() != null) {
            try {
                RfCommManager.getInstance().onDestroy();
                MiniAudioController.getInstance().onDestroy();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Posts goMain to the main handler one second later. Meanwhile, on the sub thread, it opens
     * the readable database and starts the music data download, so that work does not wait for the
     * delay.
     */
    @Override
    public void startActivityForResource() {
        getValidDeviceAddress();
        ThreadManager.getMainThreadHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 等一段时间后进入机器人主界面
                goMain();
            }
        }, intervalMilliSeconds);
        ThreadManager.getSubThreadHandler().post(new Runnable() {

            @Override
            public void run() {
                DBHelper helper = DBHelper.getInstance(mApplication.getApplicationContext());
                SQLiteDatabase db = helper.getReadableDatabase();
                ResourceLoader.getInstance().downloadMusicJsonData();
            }
        });
    }

    @Override
    public void setApplication(Application application) {
        mApplication = application;
    }

    /**
     * After the first launch, an empty stored address leaves the DID empty, and the connect screen
     * opens. Equal openid and DID reset the trial domain and open HomeActivity; differing
     * non-empty values go to RobotLogin2. Each start uses FLAG_ACTIVITY_NEW_TASK because the
     * context is the Application, not an Activity. The login log is sent after every branch.
     */
    private void goMain() {
        String did = "";
        String openId = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "openid", "");
        String address = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "bt_addr", "");
        if (!TextUtils.isEmpty(address)) {
            did = BaseApplication.getInstance().getRfUser().getRobotDID(address);
        }
        // The stored value must be a Boolean for this cast. Once saved as true, every later launch
        // takes the else branch.
        boolean aleradyEnter = (Boolean) SharePrefUtils.load("first_enter");

        if (!aleradyEnter) {
            Intent enter = new Intent(mApplication,
                    MiniConnectActivity.class);
            enter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplication.startActivity(enter);
            SharePrefUtils.save("first_enter", true);
        } else {
            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(did)) {
                if (openId.equals(did)) {
                    WebServerManager.getInstance().resetTarilDoMain();
                    Intent intent = new Intent(mApplication,
                            HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mApplication.startActivity(intent);
                } else {
                    RobotLogin2(openId, did, address);
                }
            } else {
                Intent intent = new Intent(mApplication,
                        MiniConnectActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mApplication.startActivity(intent);
            }
        }
        WebServerManager.getInstance().insertUserLog("USER_LOGIN_CONNECT", 1,
                "enter_connect");
    }

    /**
     * Stores the address and submits the login job on the app's shared WorkerJob. The screen
     * choice and the connection happen later, in mDevciceAddressWorkerListener, on the worker
     * thread.
     */
    public void RobotLogin2(String openid, String did, String address) {
        mDeviceAddress = address;
        BaseApplication.getInstance().getWorkerJob()
                .submit(new BaseActivity.RobotLoginTask(openid, did), mDevciceAddressWorkerListener);
    }

    /**
     * Only a successful result whose value is false opens EditNameActivity; a successful result of
     * true, or a failed result, opens HomeActivity. The connection then prefers the address of a
     * valid, already connected device over the address stored by RobotLogin2.
     */
    private WorkerJob.WorkerListener<QRResult> mDevciceAddressWorkerListener = new WorkerJob.WorkerListener<QRResult>() {
        @Override
        public void onWorkerDone(QRResult result) {
            String already_address = getValidDeviceAddress();
            if(result.isRet()){
                // The result's value must be a Boolean for this cast.
                boolean isNick = (Boolean)result.getResult();
                if(!isNick){
                    Intent intent = new Intent(mApplication,
                            EditNameActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mApplication.startActivity(intent);
                }else{
                    Intent intent = new Intent(mApplication,
                            HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mApplication.startActivity(intent);
                }
            }else{
                Intent intent = new Intent(mApplication,
                        HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mApplication.startActivity(intent);
            }
            // 连接蓝牙
            if (!TextUtils.isEmpty(already_address)) {
                RfCommManager.getInstance().connect(already_address, 2);
            } else {
                RfCommManager.getInstance().connect(mDeviceAddress, 2);
            }
        }
    };

    /**
     * Returns null unless the audio controller reports a connected device whose name passes
     * isValidDeviceName.
     */
    public String getValidDeviceAddress() {
        String deviceAddress = null;
        BluetoothDevice device = MiniAudioController.getInstance().getAlreadyConnectDevice();
        if (device != null && isValidDeviceName(device.getName())) {
            deviceAddress = device.getAddress();
        }
        return deviceAddress;
    }

    /**
     * For example "Q-12" and "GarbeliaQ" pass, "GarbeliaQ2" and null fail.
     */
    public boolean isValidDeviceName(String textphone) {
        // strRobotName[0] is matched as a prefix and strRobotName[1] only exactly. An empty or
        // null name fails before either comparison.
        if (!TextUtils.isEmpty(textphone) && (textphone.startsWith(strRobotName[0]) || textphone.equals(strRobotName[1]))) {
            return true;
        }
        return false;
    }
}
