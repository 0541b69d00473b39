/*
 * Wraps a single shared QRClient for the robot's web account: picking the main or trial server,
 * loading login data, registering the device and calling the account, level, share, log and
 * song-list services. Most query methods first run checkLoginParam, which fills the client's login
 * data from the stored user and the Bluetooth device address when needed, and return getErro's
 * failure result if that check fails. Registration in regUser waits for the hardware ID to arrive
 * over the RfComm link, registers with the server, stores the returned DID and sends it back to
 * the robot. Level results from experience calls are turned into level-up events and level
 * updates. Song-list upload, download and user logs run as jobs on the application's worker
 * thread.
 */
package com.garbelia.minifamily.connected;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.qr.client.OfLevelInfo;
import com.qr.client.Ofuserinfo;
import com.qr.client.Ophistory;
import com.qr.client.QRClient;
import com.qr.client.QRClientUtil;
import com.qr.client.QRResult;
import com.garbelia.audio.tts.GlobalDefine;
import com.garbelia.audio.tts.LogPrint;
import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.utils.RobotLevelManager;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.app_init.BuletoothApplicationManager;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.utils.event.EventCenter;
import com.tencent.qrobotmini.utils.event.EventSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class WebServerManager {

    /**
     * Log tag passed to LogUtility calls in this class.
     */
    protected static final String TAG = "WebServerManager";

    /**
     * Stands in for a Bluetooth address as the RfUser key when the openid equals the client's
     * loaded device ID, which regUser treats as a test DID.
     */
    public static final String taril_address = "taril_address";

    /**
     * Suffix used both for the local temp file name and for the remote song-list name built by
     * getPushListName.
     */
    private static final String user_music_list = "_list";


    private static WebServerManager instance = null;

    /**
     * Main server base URL; a JVM system property can override it, otherwise the built-in default
     * applies.
     */
    private static String SERVER_URL = System.getProperty("qrmini.bt.server.url", "http://qrmini-server.example/qrmini");

    /**
     * Trial server base URL, chosen by resetTarilDoMain and by isUserExist when bIsTest is true.
     */
    private static String TARIL_SERVER_URL = System.getProperty("qrmini.bt.trial.url", "http://qrmini-server.example/qrminitest");

    /**
     * Every server call goes through this client, and the reset methods replace it. The
     * `instanceof QRClient` tests used throughout are false only when it is null, so they act as
     * null checks.
     */
    private QRClient qrClient;

    /**
     * Milliseconds regUser sleeps after each request for the encrypted chip ID before it checks
     * again whether the hardware ID has arrived.
     */
    private final int MAX_SEND_COMM_DATA_TIME = 4000;

    /**
     * Cache for getLoginOpenId, read from shared preferences on first use.
     */
    private String login_openid = null;

    public WebServerManager() {
        qrClient = new QRClient(SERVER_URL);
    }

    /**
     * The instance is created lazily. The second null test runs under the class lock, so two
     * threads racing past the first test still build only one instance.
     */
    public static WebServerManager getInstance() {
        if (instance == null) {
            synchronized (WebServerManager.class) {
                if (instance == null) {
                    instance = new WebServerManager();
                }
            }
        }
        return instance;
    }

    public String getDomain() {

        return SERVER_URL;
    }

    public String getTarilURL() {

        return TARIL_SERVER_URL;
    }

    /**
     * Swaps in a new client bound to the trial server. Login data given to the previous client
     * through setLoginData is not passed to the new one.
     */
    public void resetTarilDoMain() {
        if (qrClient != null) {
            qrClient = null;
        }

        qrClient = new QRClient(TARIL_SERVER_URL);
    }

    /**
     * Swaps back to a new client for the main server. Like resetTarilDoMain, it does not copy
     * login data from the old client.
     */
    public void resetServerUrl() {
        if (qrClient != null) {
            qrClient = null;
        }

        qrClient = new QRClient(SERVER_URL);
    }

    /**
     * True when the client has no loaded device ID yet, or when that ID equals did. A null did
     * throws only when the client holds a non-empty ID.
     */
    public boolean isCurUser(String did) {
        return (TextUtils.isEmpty(qrClient.getLoadedDeviceId()) || did.equals(qrClient.getLoadedDeviceId()));
    }

    /**
     * An empty cached value triggers a fresh preferences read on every call, so a stored openid is
     * picked up once it is saved.
     */
    public String getLoginOpenId() {
        if (TextUtils.isEmpty(login_openid)) {
            login_openid = SharePrefUtils.load(BuletoothApplicationManager.getApplication(), "openid", "");
        }

        return login_openid;
    }

    public String getLoginDId() {
        return qrClient.getLoadedDeviceId();
    }

    /**
     * Expects the result to be a map whose "level", "update" and "awardmode" values parse as
     * integers. Only update equal to 1 raises the level-up. Failed, null or non-map-null results
     * are ignored, and unparsable numbers are logged.
     */
    private void notifyLevelEvent(QRResult qr) {
        if (qr != null) {
            if (qr.isRet()) {
                Object obj = qr.getResult();
                HashMap<String, Object> map = (HashMap<String, Object>) obj;
                if (map == null) {
                    LogUtility.w(TAG, "返回对象错误！！！！");
                } else {
                    try {
                        int level = Integer.parseInt(map.get("level").toString());
                        int update = Integer.parseInt(map.get("update").toString());
                        int award = Integer.parseInt(map.get("awardmode").toString());
                        if (update == 1) {
                            notifyLevelUpgrade(level);
                        }
                    } catch (NumberFormatException e) {
                        LogUtility.w(TAG, "升级对象解析出错！");
                        e.printStackTrace();
                    }
                }
            }

        }
    }


    /**
     * Posts a "levelup" event with the new level in a Bundle, then records the level through
     * RobotLevelManager with the flag true and 1. queryLevelInfo records levels without an event.
     */
    private void notifyLevelUpgrade(int level) {
        Bundle params = new Bundle();
        params.putInt("level", level);
        EventSource es = new EventSource("levelup");
        EventCenter.instance.post(es, 0, params);
        RobotLevelManager.getInstance().setRobotCurLevel(level, true, 1);
    }

    public void setLoginData(final String openid, final String password, final String robotdid) {

        if (qrClient instanceof QRClient) {
            qrClient.setLoginData(openid, password, robotdid);
        }
    }

    public QRResult regUser(final String HID, final String qid, final String password) {
        if (qrClient instanceof QRClient) {
            return qrClient.regUser(HID, qid, password);
        }

        return null;
    }

    /**
     * Has two phases. First it makes sure the RfUser holds a hardware ID for the address, asking
     * the robot for its chip ID up to three times. Then it makes up to two server registration
     * attempts, and on success stores the DID and sends it to the robot. It returns a RegErr code
     * or the server's error code.
     */
    public int regUser(String openid, boolean bRegHID) {
        int times = 0;
        String myopenid = openid;
        String address;
        RfUser user = BaseApplication.getInstance().getRfUser();
        // A matching test DID is stored as its own hardware ID under the taril_address key, so the
        // chip-ID loop below finds it at once and does not query the robot.
        if (openid.equals(qrClient.getLoadedDeviceId())) {//是测试DID
            user.setRobotHID(taril_address, openid);
            address = taril_address;
        } else {
            address = RfCommManager.getInstance().getCommDeviceAddress();
        }

        // The count rises after each request. The fourth check with an empty hardware ID returns
        // reg_HardErr, so three requests are sent and up to about 12 seconds are spent waiting.
        while (true) {
            // The user is fetched again on each pass because the hardware ID arrives
            // asynchronously from the RfComm side while this thread sleeps.
            user = BaseApplication.getInstance().getRfUser();
            if (TextUtils.isEmpty(user.getRobotHID(address))) {
                LogUtility.w("账户需注册，请求硬件信息");
                if (times >= 3) {
                    return RegErr.reg_HardErr;
                }

                RfCommManager.getInstance().onRequestEncryChipID();

                try {
                    Thread.sleep(MAX_SEND_COMM_DATA_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                times++;
            } else {
                break;
            }
        }

        int ret = RegErr.reg_SUCESS;
        LogUtility.w("开始注册设备");
        int _time = 2;
        while (_time > 0) {
            _time--;
            user = BaseApplication.getInstance().getRfUser();
            QRResult qr = regUser(user.getRobotHID(address), myopenid, user.getPwd());
            if (qr != null) {
                // Code 101 means the account was already registered. It is handled like a fresh
                // success, since the server still returns the DID in the result.
                if (qr.isRet() || qr.getErrCode() == RegErr.reg_Has_REG) {
                    String Did = qr.getResult().toString();
                    UploadMessage load = new UploadMessage();
                    // The shared upload bundle is cloned so that the flagConnect, times and note
                    // values added here do not change RfCommManager's own copy.
                    Bundle bundle = (Bundle) RfCommManager.getInstance().getUploadBundle().clone();
                    bundle.putInt("flagConnect", 3);
                    bundle.putInt("times", RfCommManager.getInstance().getConnectTryTimes());//增加重试次数
                    if (qr.isRet()) {
                        bundle.putString("note", "register_sucess");//注册成功
                    } else {
                        bundle.putString("note", "get_register_sucess");//获取注册成功
                    }
                    load.updateConnectFaileInfo("", bundle);
                    // An empty DID skips storing and returns nothing, so the loop makes its second
                    // attempt if one remains.
                    if (Did.length() > 0) {
                        BaseApplication.getInstance().getRfUser().setRobotDID(address, Did);
                        ret = RegErr.reg_SUCESS;
                        LogUtility.w("user register sucess! " + Did);
                        setLoginData(myopenid, user.getPwd(), Did);

                        // Test accounts stop here, because there is no robot to receive the DID
                        // bytes.
                        if (openid.equals(qrClient.getLoadedDeviceId())) {
                            return ret;
                        }

                        byte[] DIDbyte = convertDIDtoByte(Did);
                        if (DIDbyte != null) {
                            LogUtility.w("注册硬件信息");
                            RfCommManager.getInstance().setRobotID(DIDbyte);
                            RfCommManager.getInstance().onRequestRobotID();
                        }

                        return ret;
                    }
                } else {
                    LogUtility.w("user register failed! code=" + qr.getErrCode() + "," + qr.getErrMessage());
                    ret = qr.getErrCode();
                }
            }
        }

        return ret;
    }

    /**
     * Packs a digits-only DID into 18 bytes, two decimal digits per byte, filled from the end,
     * with unused leading bytes set to 0xff. Example: "12345" gives 45 at index 17, 23 at index 16
     * and 1 at index 15, and 0xff elsewhere. A DID with non-digits returns null.
     */
    private byte[] convertDIDtoByte(String DID) {
        byte[] arryDID = null;
        Pattern pattern = Pattern.compile("[0-9]*");
        if (pattern.matcher(DID).matches()) {
            arryDID = new byte[18];
            Arrays.fill(arryDID, (byte) 0xff);
            int i = 18;
            String strNum = DID.trim();
            while (strNum.length() > 0) {
                try {
                    String strTemp;
                    if (strNum.length() > 2) {
                        strTemp = strNum.substring(strNum.length() - 2, strNum.length());
                    } else {
                        strTemp = strNum;
                    }
                    Byte val = Byte.parseByte(strTemp);
                    arryDID[--i] = val;
                    if (strNum.length() > 2) {
                        strNum = strNum.substring(0, strNum.length() - 2);
                    } else {
                        strNum = "";
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        }
        return arryDID;
    }

    /**
     * Reverses convertDIDtoByte from a lowercase hex string. Each hex pair becomes a byte, 0xff
     * bytes are skipped, each remaining byte is written as two decimal digits, and one leading
     * zero is dropped. Example: "0117" gives 01 and 23, so "0123", then "123". An empty or
     * odd-length input returns null.
     */
    public String convertDIDtoNumbers(String DIDHex) {
        String DID = null;
        String val = DIDHex.trim();
        String hexString = "0123456789abcdef";
        int len = val.length();
        int i = 0;
        if (len != 0 && len % 2 == 0) {
            DID = "";
            int m = 0, n = 0;
            int t = 0;
            for (i = 0; i < len; i = i + 2) {
                m = (int) hexString.indexOf(val.charAt(i));
                n = (int) hexString.indexOf(val.charAt(i + 1));
                t = (m << 4) | n;
                if ((byte) t != -1) {
                    DID = DID + String.format("%02d", t);
                }
            }

            if (DID.indexOf("0") == 0) {
                DID = DID.substring(1, DID.length());
            }
        }
        return DID;
    }

    public QRResult queryDeviceName() {
        QRResult ret = null;

        if (!checkLoginParam(true)) {
            return getErro();
        }

        if (qrClient instanceof QRClient) {
            ret = qrClient.queryDeviceName();
        }


        return ret;
    }

    /**
     * Does nothing while the client already reports valid login parameters. Otherwise it takes the
     * address from the live RfComm connection or, failing that, the saved "bt_addr" preference,
     * and needs a stored openid plus either the DID (check_did true) or the hardware ID. If those
     * are present it loads openid, password and DID into the client.
     */
    public boolean checkLoginParam(boolean check_did) {
        boolean ret = true;

        if (qrClient instanceof QRClient) {
            if (!qrClient.isLoginParamValid()) {
                String address = RfCommManager.getInstance().getCommDeviceAddress();
                RfUser user = BaseApplication.getInstance().getRfUser();
                if (TextUtils.isEmpty(address)) {
                    address = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "bt_addr", "");
                    if (TextUtils.isEmpty(address)) {
                        return false;
                    }
                }

                if (TextUtils.isEmpty(user.getUser())) {
                    LogUtility.w(TAG, "OPENID 不存在!!!!!!");
                    ret = false;
                } else {
                    if (check_did) {
                        if (TextUtils.isEmpty(user.getRobotDID(address))) {

                            LogUtility.w(TAG, "DID 信息不存在!!!!!!");
                            return false;
                        }
                    } else {
                        if (TextUtils.isEmpty(user.getRobotHID(address))) {
                            LogUtility.w(TAG, "HID 信息不存在!!!!!!");
                            return false;
                        }
                    }

                    // Even when only the hardware ID was checked, the DID for the address is what
                    // gets passed, so it may be empty here.
                    qrClient.setLoginData(user.getUser(), user.getPwd(), user.getRobotDID(address));
                }
            }
        } else {
            ret = false;
        }


        return ret;
    }

    public QRResult updateDeviceName(final String deviceName) {
        QRResult ret = null;
        if (!checkLoginParam(true)) {
            return getErro();
        }

        if (qrClient instanceof QRClient) {
            ret = qrClient.updateDeviceName(deviceName);
        }


        return ret;
    }

    public QRResult queryUserInfo() {
        QRResult ret = null;

        if (!checkLoginParam(true)) {
            return getErro();
        }


        if (qrClient instanceof QRClient) {
            ret = qrClient.queryUserInfo();
        }

        return ret;
    }

    public QRResult updateUserInfo(final Ofuserinfo ofuserinfo) {
        QRResult ret = null;

        if (!checkLoginParam(true)) {
            return getErro();
        }

        if (qrClient instanceof QRClient) {
            ret = qrClient.updateUserInfo(ofuserinfo);
        }

        return ret;
    }

    /**
     * The level-up check runs only after a call that passed the login check. A failed login
     * returns getErro's result without touching levels.
     */
    public QRResult addExp(final String skill, String subskill, final int level, final int exp, final String subskillType, final String comment) {
        QRResult ret = null;
        LogUtility.d(TAG, "executeOnNetWorkThread event = addExp");
        if (!checkLoginParam(true)) {
            ret = getErro();
        } else {
            if (qrClient instanceof QRClient) {
                ret = qrClient.addExp(skill, subskill, level, exp, subskillType, comment);
            }

            notifyLevelEvent(ret);
        }

        return ret;
    }

    public QRResult addExpList(List<Ophistory> lstExpInfo) {
        QRResult ret = null;

        if (!checkLoginParam(true)) {
            ret = getErro();
        } else {
            if (qrClient instanceof QRClient) {
                ret = qrClient.addExpList(lstExpInfo);
            }

            notifyLevelEvent(ret);
        }

        return ret;
    }

    public QRResult queryLevelInfo() {
        QRResult ret;

        if (!checkLoginParam(true)) {
            ret = getErro();
        } else {
            if (qrClient instanceof QRClient) {
                ret = qrClient.queryLevelInfo();
            } else {
                ret = null;
            }

            // A successful level query updates RobotLevelManager with the flag false and -1 and
            // posts no levelup event, unlike notifyLevelUpgrade.
            if (ret != null) {
                if (ret.isRet()) {
                    Object object = ret.getResult();
                    OfLevelInfo levelinfo = (OfLevelInfo) object;
                    if (levelinfo instanceof OfLevelInfo) {
                        int level = levelinfo.getLevel();
                        RobotLevelManager.getInstance().setRobotCurLevel(level, false, -1);
                    }
                }
            }
        }

        return ret;
    }

    public QRResult queryTimeLine(int page, int pagesize) {
        QRResult ret = null;

        if (!checkLoginParam(true)) {
            return getErro();
        }

        if (qrClient instanceof QRClient) {
            ret = qrClient.queryTimeLine(page, pagesize);
        }

        return ret;
    }

    public QRResult queryRecUserList() {
        QRResult ret = null;

        if (!checkLoginParam(true)) {
            return getErro();
        }

        if (qrClient instanceof QRClient) {
            ret = qrClient.queryRecUserList();
        }


        return ret;
    }

    public QRResult querLevelRight() {
        QRResult ret = null;

        if (!checkLoginParam(true)) {
            return getErro();
        }

        if (qrClient instanceof QRClient) {
            ret = qrClient.queryLevelRight();
        }

        return ret;
    }

    /**
     * Unlike the query methods, this only needs an openid saved in preferences. It does not run
     * checkLoginParam and returns null when no openid is stored.
     */
    public QRResult isShare(int shareType) {
        QRResult ret = null;

        String login_openid = SharePrefUtils.load(BuletoothApplicationManager.getApplication(), "openid", "");
        if (TextUtils.isEmpty(login_openid)) {
            return ret;
        }

        if (qrClient instanceof QRClient) {
            ret = qrClient.isShared(shareType);
        }

        return ret;
    }

    /**
     * Uses the same openid gate as isShare, but reads preferences through BaseApplication's
     * context.
     */
    public QRResult share(int shareType, String socialNo) {
        QRResult ret = null;

        String login_openid = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "openid", "");
        if (TextUtils.isEmpty(login_openid)) {
            return ret;
        }

        if (qrClient instanceof QRClient) {
            ret = qrClient.share(shareType, socialNo);
        }

        return ret;
    }

    /**
     * Builds a failed result explaining why checkLoginParam failed. Code 10 means no openid. Code
     * 11 means there is no current RfComm address or no DID for it. If both are present, only the
     * false flag is set.
     */
    public QRResult getErro() {
        QRResult ret = new QRResult();
        ret.setRet(false);
        RfUser user = BaseApplication.getInstance().getRfUser();
        if (TextUtils.isEmpty(user.getUser())) {
            ret.setErrCode(10);
            ret.setErrMessage("openid 信息不存在");
        } else {
            String address = RfCommManager.getInstance().getCommDeviceAddress();
            if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(user.getRobotDID(address))) {
            } else {
                ret.setErrCode(11);
                ret.setErrMessage("获取小小Q硬件DID失败");
            }
        }

        return ret;
    }

    /**
     * Sends the platform's Build.PRODUCT value along with the given system version, address,
     * connection flag and note.
     */
    public QRResult saveConnectInfo(String sysVer, String btAddress, int flagConnect, String note) {
        QRResult ret = null;
        if (qrClient instanceof QRClient) {
            ret = qrClient.saveConnectInfo(Build.PRODUCT, sysVer, btAddress, flagConnect, note);
        }

        return ret;
    }

    /**
     * The bIsTest flag picks the trial or main base URL for this call only. The stored client
     * keeps its own server.
     */
    public QRResult isUserExist(boolean bIsTest, String openid) {
        QRResult ret = null;
        if (qrClient instanceof QRClient) {
            ret = qrClient.isUserExist(bIsTest ? TARIL_SERVER_URL : SERVER_URL, openid);
        }

        return ret;
    }

    public QRResult isUserExist(boolean bIsTest, String openid, String did) {
        QRResult ret = null;
        // the call signs in first, so it needs the stored login, as the other calls load it
        checkLoginParam(true);
        if (qrClient instanceof QRClient) {
            ret = qrClient.isUserExist(bIsTest ? TARIL_SERVER_URL : SERVER_URL, openid, did);
        }

        return ret;
    }

    public QRResult queryPlayRank(String rankName, int num, int type) {
        QRResult ret = null;
        if (qrClient instanceof QRClient) {
            ret = qrClient.queryPlayRank(rankName, num, type);
        }

        return ret;
    }

    public QRResult queryAlbumPush() {
        QRResult ret = null;
        if (qrClient instanceof QRClient) {
            ret = qrClient.queryAlbumPush();
        }

        return ret;
    }

    public QRResult queryTrackListPush() {
        QRResult ret = null;
        if (qrClient instanceof QRClient) {
            ret = qrClient.queryPlayPush();
        }

        return ret;
    }

    /**
     * Fire-and-forget: the log is sent on the worker thread and the listener only logs completion,
     * discarding the server result.
     */
    public void insertUserLog(String logtype, Integer status, String contents) {
        BaseApplication.getInstance().getWorkerJob().submit(new InsertUserLogTask(logtype, status, contents), new WorkerJob.WorkerListener<QRResult>() {

            @Override
            public void onWorkerDone(QRResult result) {
                LogPrint.w("insertUserLog onWorkerDone");

            }

        });

    }

    /**
     * Inner, non-static job, so run() reads the manager's current qrClient when it executes, not
     * the one present at submission.
     */
    public class InsertUserLogTask implements WorkerJob.Job<QRResult> {
        private String _logType = "";
        private Integer _status = 0;
        private String _content = "";

        public InsertUserLogTask(String logtype, Integer status, String contents) {
            _logType = logtype;
            _status = status;
            _content = contents;
        }

        @Override
        public QRResult run() {
            QRResult result = null;
            if (qrClient instanceof QRClient) {
                result = qrClient.insertUserLog(_logType, _status, _content);
            }
            return result;
        }
    }

    public QRResult queryShareAward(int sharemode) {
        QRResult ret = null;
        if (qrClient instanceof QRClient) {
            ret = qrClient.queryShareAward(sharemode);
        }

        return ret;
    }

    public QRResult deleteUserFile(String filename) {
        QRResult ret = null;
        if (qrClient instanceof QRClient) {
            ret = qrClient.deleteUserFile(filename);
        }

        return ret;
    }

    public QRResult getUserFileList() {
        QRResult ret = null;
        if (qrClient instanceof QRClient) {
            ret = qrClient.getUserFileList();
        }

        return ret;
    }

    /**
     * Runs on the worker thread. The JSON is written to a fixed temp file under the generic path's
     * ".temp" folder, which is then uploaded to the main server's upload action under the name
     * from getPushListName. The listener gets a result with ret true only when both the write and
     * the upload succeed.
     */
    public void uploadUserFile(final String json, WorkerJob.WorkerListener<QRResult> listener) {
        BaseApplication.getInstance().getWorkerJob().submit(new WorkerJob.Job<QRResult>() {

            @Override
            public QRResult run() {
                QRResult result = new QRResult();
                boolean ret = true;
                String filePath = "";
                ByteArrayInputStream bais = null;
                try {
                    if (json == null) {
                        ret = false;
                        result.setErrCode(-1);
                        result.setErrMessage("歌单内容为空");
                        return null;
                    }

                    // The JSON is encoded as UTF-8 bytes, and the temp directory is created first
                    // so that WriteFile has a folder to write into.
                    bais = new ByteArrayInputStream(json.getBytes("UTF-8"));
                    filePath = GlobalDefine.getGenPath() + "/.temp/";
                    File fd = new File(filePath);
                    fd.mkdirs();
                } catch (Exception e) {
                    ret = false;
                    e.printStackTrace();
                } finally {
                    // the return here overrides any earlier return from the try block
                    if (ret) {
                        result.setErrCode(0);
                    } else {
                        result.setErrCode(-1);
                        result.setErrMessage("歌单内容为空");
                        return result;
                    }
                }

                // Every upload reuses the same local file name, so a later upload overwrites the
                // previous temp copy.
                String fileName = filePath + user_music_list;
                ret = true;
                String url = getPushListName();
                if (QRClientUtil.WriteFile(bais, fileName)) {
                    if (!QRClientUtil.uploadFile(SERVER_URL + "/uploadUserFile.action", fileName, url, "")) {
                        result.setErrCode(-1);
                        result.setErrMessage("同步歌单失败");
                        ret = false;
                    } else {
                        result.setErrCode(0);
                        result.setRet(true);
                        return result;
                    }
                } else {
                    result.setErrCode(-1);
                    result.setErrMessage("操作本地歌单错误");
                    ret = false;
                }

                result.setRet(ret);
                return result;
            }

        }, listener);
    }

    /**
     * The remote name is the second half of the stored openid followed by "_list". Example: a
     * 10-character openid keeps its last 5 characters.
     */
    private String getPushListName() {
        String openid = SharePrefUtils.loadString("openid");
        openid = openid.substring(openid.length() / 2);
        String url = openid + user_music_list;

        return url;
    }

    /**
     * Always posts to the main server's URL, even after resetTarilDoMain.
     */
    public void downloadUserFile(WorkerJob.WorkerListener<QRResult> listener) {
        BaseApplication.getInstance().getWorkerJob().submit(new WorkerJob.Job<QRResult>() {

            @Override
            public QRResult run() {
                QRResult result = new QRResult();

                String url = getPushListName();

                // The stream is read fully and then closed here, because InputStream2String does
                // not close it.
                InputStream is = QRClientUtil.downloadFile(SERVER_URL + "/downloadUserFile.action", url);
                if (is != null) {
                    // A non-null stream sets ret true even when the content turns out empty. Empty
                    // content is reported only through error code -1.
                    result.setRet(true);
                    String json = InputStream2String(is, "UTF-8");
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (TextUtils.isEmpty(json)) {
                            result.setErrCode(-1);
                            result.setErrMessage("同步歌单失败");
                        } else {
                            result.setErrCode(0);
                            // Drops anything after the last ']' so that only the JSON array is
                            // kept. Content with no ']' yields an empty string.
                            result.setResult(json.substring(0, json.lastIndexOf("]") + 1));
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    result.setErrMessage("下载歌单失败");
                }

                return result;
            }
        }, listener);
    }

    /**
     * Reads the stream in 1024-byte chunks into memory and decodes it with the given charset. Any
     * IOException, including an unsupported charset, returns null. The caller owns the stream and
     * must close it.
     */
    public String InputStream2String(InputStream in, String enc) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] tmp = new byte[1024];
        int count = 0;
        try {
            while ((count = in.read(tmp, 0, tmp.length)) != -1) {
                baos.write(tmp, 0, count);

            }
            return new String(baos.toByteArray(), enc);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Return codes of regUser. Values 100 and above mirror server error codes, and regUser can
     * also return other server codes unchanged.
     */
    public class RegErr {
        public final static int reg_SUCESS = 0;
        public final static int reg_HardErr = 1;
        public final static int reg_NO_EXIST = 100;                        //账户不存在
        public final static int reg_Has_REG = 101;                        //已注册过
    }

    public interface OnRegUserListener {
        public void onRegEvent();
    }

}
