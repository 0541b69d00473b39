/*
 * Static entry points between native code and the Java app layer. Outgoing calls are native
 * methods, or plain methods that forward to TXDeviceSDK or SharpVideoController. Incoming
 * callbacks become Intents passed to JNICallBackNotifyCenter.Notify, calls on ListenerHelper,
 * MsgDispatch.dispatch, or log lines only. Receivers tell events apart by the action strings and
 * read values by the Bundle keys set here, so these strings must stay in step with them. The
 * static block loads the native libraries when the class is initialized, which happens before any
 * native method here can run.
 */
package com.tencent.device.JNICallCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.device.appsdk.msg.MsgDispatch;
import com.tencent.device.appsdk.util.ListenerHelper;
import com.tencent.device.av.SharpVideoController;
import com.tencent.device.datadef.DeviceEntryInfo;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.DevicePublicInfo;
import com.tencent.device.datadef.IDeviceNetSender;
import com.tencent.device.datadef.MsgPack;
import com.tencent.device.datadef.ProductInfo;

/**
 * Static bridge between the native SDK libraries and Java: the native methods call into the
 * libraries, and the plain static methods forward events as intents through
 * JNICallBackNotifyCenter or to ListenerHelper. The libraries are absent: the calls that login,
 * device list, bind, unbind and Wi-Fi config make go to the TXDeviceSDK stand-in instead.
 */
public class TencentIMEngine {

	/**
	 * Tag used for the data point log lines written below.
	 */
	private static final String TAG = TencentIMEngine.class.getSimpleName();
	
    /**
     * MSG_CHANNEL_SRV has the same value as MSG_CHANNEL_DEFAULT, and MSG_CHANNEL_SRV_NFC is 3, the
     * bitwise OR of 1 and 2.
     */
    public static final int MSG_CHANNEL_DEFAULT = 1;
    public static final int MSG_CHANNEL_NFC = 2;
    public static final int MSG_CHANNEL_SRV = 1;
    public static final int MSG_CHANNEL_SRV_NFC = 3;
    public static final int MSG_LIFE_TIME_DEFAULT = -1;

    public static native void checkHearBeat();
    /**
     * The peer uin is passed as its decimal string, the same form openVideo uses. For example,
     * 10001 becomes "10001".
     */
    public static void closeVideo(long peerUin) {
        SharpVideoController.getInstance().closeDoubleVideo(String.valueOf(peerUin));
    }

    public static native short[] convertMsg2Voice(byte[] ssid, byte[] password, int ipAddress, short port, int sampleRate);
    public static native boolean datalineSendCCMsg(long uin, int cmd, byte[] data);
    public static native boolean datalineSendCSMsg(int dataType, int cmd, byte[] data);
    public static native void datalineSetInfo();
    public static native long downloadMiniFile(String fileUrl, int cmdCode);

    public static native boolean fetchDeviceEntryInfoList();
    public static native boolean fetchProductInfo(int productType);
    public static native boolean fetchPublicDeviceInfoList();
    public static native DeviceEntryInfo[] getDeviceEntryInfoList();
    public static native DeviceInfo getDeviceInfoByDin(long deviceDin);
    public static DeviceInfo getDeviceInfoBySerialNum(String serialNumber, int productId) { return TXDeviceSDK.getDeviceInfoBySerialNum(serialNumber, productId); }
    public static DeviceInfo[] getNFCDeviceList() { return TXDeviceSDK.getNFCDeviceList(); }
    public static ProductInfo getProductInfo(long productId) { return TXDeviceSDK.getProductInfo(productId); }
    public static native DevicePublicInfo[] getPublicDeviceInfoList();
    public static long getSelfUin() { return TXDeviceSDK.getSelfUin(); }
    public static DeviceInfo[] getServerDeviceList() { return TXDeviceSDK.getServerDeviceList(); }

    public static boolean initApp(String cacheDirPath) { return TXDeviceSDK.initApp(cacheDirPath); }
    public static void initVideo(Context context, String selfUid) {
        SharpVideoController.getInstance().init(context, selfUid);
    }

    public static native boolean bind(String serialNumber, int productType, int vendorId, boolean multiDevice);
    public static boolean unBind(String serialNumber, int productId) { return TXDeviceSDK.unBind(serialNumber, productId); }
    public static native boolean setRemark(String serialNumber, int productType, String remark);


    public static native void loadLocalData(int loadFlag, long flag);
    public static void login(int loginType, long userId, byte[] token, String authId, String lc) { TXDeviceSDK.login(loginType, userId, token, authId, lc); }
    public static void logout() { TXDeviceSDK.logout(); }


    public static native void occupyMicrophone(long deviceDin, int micphone);
    /**
     * Unlike most events here, the payload is nested as a Bundle under the "tds_NotifyData" extra
     * rather than put in flat extras, so receivers must unwrap it first. The buffer goes in whole,
     * and length travels beside it.
     */
    public static void onAudioData(byte[] buffer, int length) {
        Bundle bundle = new Bundle();
        bundle.putInt("tds_NotifyDataLength", length);
        bundle.putByteArray("tds_NotifyDataValue", buffer);
        Intent intent = new Intent();
        intent.putExtra("tds_NotifyData", bundle);
        intent.setAction("tds_AudioData");
        JNICallBackNotifyCenter.getInstance().Notify(intent);
    }

    /**
     * The login result code is passed through unchanged.
     */
    public static void onCallbackLogin(int result) {
        ListenerHelper.getInstance().onLoginComplete(result);
    }

    /**
     * Package-private, so only code in this package can call it. The catch covers building and
     * posting the intent, so any exception there is printed and never reaches the caller.
     */
    static void onDeviceBindFlow(String cmd, int result, int errcode, int productType, long deviceId, long binderUin, boolean publicDevice, String deviceName, String serialNumber) {
        try {
                // Level 2 gives the "[W]" label, but the line is written at debug priority.
                CallLogger.logDebug("DeviceBindFlow", 2, "DeviceBindFlowNotify cmd: " + cmd + " result:" + result + " errCode:" + errcode);
                Bundle bundle = new Bundle();
                bundle.putInt("result", result);
                bundle.putString("cmd", cmd);
                bundle.putInt("errorCode", errcode);
                bundle.putInt("productType", productType);
                bundle.putLong("deviceId", deviceId);
                bundle.putLong("binderUin", binderUin);
                bundle.putBoolean("publicDevice", publicDevice);
                bundle.putString("deviceName", deviceName);
                bundle.putString("serialNumber", serialNumber);
                Intent intent = new Intent();
                intent.setAction("tds_onBindFlowNotify");
                // The values go in as flat extras, so receivers read them straight from the intent
                // under the keys above.
                intent.putExtras(bundle);
                JNICallBackNotifyCenter.getInstance().Notify(intent);
        } catch (Exception e) {
            e.printStackTrace(); 
        }
    }

    /**
     * Carries no data; ListenerHelper is only told that the server device list changed.
     */
    public static void onDeviceListChange() {
        ListenerHelper.getInstance().notifyServerChange();
    }

    /**
     * Carries no data; ListenerHelper is only told that the NFC device list changed.
     */
    public static void onNFCDeviceListChange() {
        ListenerHelper.getInstance().notifyNfcChange();
    }

    /**
     * Only updateFlag is logged; the other arguments are not used.
     */
    public static void onQueryOtaUpdate(int updateFlag, int type, String vendorVersion, int size, String range, String url, int md5Prefix, long md5Value) {
        CallLogger.logDebug("ota", 2, "onQueryOtaUpdate, result=" + updateFlag);
    }

    /**
     * Every message logs from and cmd. Three cmd values add one more line each, and any other cmd
     * logs nothing more. A null package throws at the first log line.
     */
    public static void onReceiveOtaMsg(OtaMsgPkg otaMsgPkg) {
        CallLogger.logDebug("ota", 2, "onReceiveOtaMsg,from=" + otaMsgPkg.from + ",cmd=" + otaMsgPkg.cmd);
        if (otaMsgPkg.cmd == OtaMsgPkg.CMD_OTA_DOWNLOAD_COMPLETE) {
            CallLogger.logDebug("ota", 2, "onReceiveOtaMsg,pkgProgress=" + otaMsgPkg.pkgProgress + ",pkgProgressMax=" + otaMsgPkg.pkgProgressMax);
        }
        else if (otaMsgPkg.cmd == OtaMsgPkg.CMD_OTA_QUERY_OTA_STATE) {
            CallLogger.logDebug("ota", 2, "onReceiveOtaMsg,title=" + otaMsgPkg.title);
        }
        else if (otaMsgPkg.cmd == OtaMsgPkg.CMD_OTA_REPORT_RESULT) {
            CallLogger.logDebug("ota", 2, "onReceiveOtaMsg,report result=" + otaMsgPkg.resultCode);
        }
    }

    public static native void onRecvData(int dataType, String source, byte[] data);

    public static void onSendOtaMsgResult(long from, int cmd, int result) {
        CallLogger.logDebug("ota", 2, "onSendOtaMsgResult");
    }

    public static native void onTimeOut(int someFlag);

    /**
     * The type and flag arguments are stored under "tds_FrameType" and "tds_TimeStamp", beside the
     * same nested-Bundle layout that onAudioData uses.
     */
    public static void onVideoData(byte[] buffer, int length, int type, int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("tds_NotifyDataLength", length);
        bundle.putInt("tds_FrameType", type);
        bundle.putInt("tds_TimeStamp", flag);
        bundle.putByteArray("tds_NotifyDataValue", buffer);
        Intent intent = new Intent();
        intent.putExtra("tds_NotifyData", bundle);
        intent.setAction("tds_VideoData");
        JNICallBackNotifyCenter.getInstance().Notify(intent);
    }

    /**
     * Only cmd reaches the intent; the short array is not passed on.
     */
    public static void onVoiceLinkNotify(String cmd, short[] list) {
        CallLogger.logDebug("DeviceBindFlow", 2, "voiceLink cmd: " + cmd);
        Intent intent = new Intent();
        intent.setAction("tds_onVoiceLinkNotify");
        Bundle bundle = new Bundle();
        bundle.putString("cmd", cmd);
        intent.putExtras(bundle);
        JNICallBackNotifyCenter.getInstance().Notify(intent);
    }

    /**
     * Returns the int from requestVideo unchanged.
     */
    public static int openVideo(long peerUin) {
    	return SharpVideoController.getInstance().requestVideo(String.valueOf(peerUin));
    }

    public static native boolean queryOTAUpdate(String vendorVersion, int type, int vendorId);
    public static void scanNearByDevice(boolean value) { TXDeviceSDK.scanNearByDevice(value); }
    public static void sendAudioData(byte[] buffer, int length) {
        SharpVideoController.getInstance().sendAudioData(buffer, length);
    }

    public static native int sendAudioMsg(long uin, String voicePath, int duration);
    public static native int sendCCDataPointArrayMsg(DataPoint[] pointList, int frameSeq, long peerUin, boolean nfcVerify, int dis, int msgChannel);
    public static native int sendCCDataPointMsg(DataPoint dataPoint, int frameSeq, long peerUin, boolean nfcVerify, int dis, int msgChannel);
    public static native boolean sendCSDataPointMsg(DataPoint dataPoint, int msgId, int flag3, int length);
    public static native boolean sendCSMsg(String s, int type, int msgId, int length, byte[] buffer, int offset);
    public static native int sendImageMsg(long uin, String imagePath, String imageType);
    public static native void sendMsg(String s, long peerUin);
    public static native boolean sendOtaMsg(long uin, int msgId);
    public static native int sendTextMsg(String s, long uin, long seq, long msgId);
    public static native int sendVideoMsg(long uin, String videoPath, long fileSize, int duration, String imageType);
    public static native void sendWifiInfo(byte[] ssid, byte[] password, byte[] iccId, int flag, short timeStamp);
    /**
     * The second argument is always false on this path.
     */
    public static void setAudioDataSendByDefault(boolean value) {
        SharpVideoController.getInstance().setAudioDataSendByDefault(value, false);
    }

    /**
     * The second argument is always false on this path.
     */
    public static void setAudioDataSink(boolean value) {
        SharpVideoController.getInstance().setAudioDataSink(value, false);
    }

    public static native long setDeviceInfo(DeviceInfo deviceInfo);
    public static native void setNetSender(IDeviceNetSender sender);
    public static void setVideoReceiver(boolean value) {
        SharpVideoController.getInstance().setVideoReceiver(value);
    }

    public static void startDeviceBind(int productId, String serialNumber, String ssid, int productType) { TXDeviceSDK.startDeviceBind(productId, serialNumber, ssid, productType); }
    public static void startDeviceScan(int productId, String serialNumber, String token) { TXDeviceSDK.startDeviceScan(productId, serialNumber, token); }
    public static native int startSmartlink(byte[] ssid, byte[] password, byte[] iccId, int flag, short timeStamp, int times, int length);
    public static void startWifiConfig(int productId, byte[] serialNumber, byte[] ssid, byte[] password, int ipAddress, short port, int timeout) { TXDeviceSDK.startWifiConfig(productId, serialNumber, ssid, password, ipAddress, port, timeout); }
    public static void stopSmartlink() { TXDeviceSDK.stopSmartlink(); }


    /**
     * ListenerHelper takes msgId first and uin second, the reverse of this callback's order.
     */
    public static void OnACKDPMsg(long uin, int msgId, DataPoint[] msgList) {
        ListenerHelper.getInstance().onDataPointAck(msgId, uin, msgList);
    }

    public static void OnAdminUnBind(long uin, int type, String serialNumber) {
    }

    public static void OnDataPointFileMsgProgress(int msgId, long currentProgress, long totalProgress) {
        // Converts the counts to a fraction from 0 to 1. For example, 512 of 2048 gives 0.25.
        // Because this is float division, a total of 0 gives Infinity, or NaN when current is also
        // 0, rather than an exception.
        ListenerHelper.getInstance().onFileTransferProgress(msgId, (float) ((float) currentProgress * 1.0 / (float) totalProgress));
    }

    /**
     * The native result code is passed on as it is. OnSendCCDataPointMsgResult reports to the same
     * listener method with 0 or 1.
     */
    public static void OnDataPointFileMsgSendRet(int msgId, int result) {
        ListenerHelper.getInstance().onMsgSendComplete(msgId, result);
    }

    /**
     * Only the message bytes go into the intent, under "reqBuff"; seq and msgId are not passed on.
     */
    public static void OnDatalineRecvCCPush(long seq, byte[] message, int msgId) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("reqBuff", message);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("tds_receiveDatalineCCPush");
        JNICallBackNotifyCenter.getInstance().Notify(intent);
    }

    /**
     * The request and response arrays go in whole; reqLen, rspLen and msgId are not passed on.
     */
    public static void OnDatalineRecvCCReply(int msgId, byte[] reqData, int reqLen, byte[] rsp, int rspLen, boolean timeout) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("reqBuff", reqData);
        bundle.putByteArray("rspBuff", rsp);
        bundle.putBoolean("isTimeout", timeout);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("tds_receiveDatalineCCReply");
        JNICallBackNotifyCenter.getInstance().Notify(intent);
    }

    /**
     * Built the same way as the CC reply; receivers tell the two apart only by action.
     */
    public static void OnDatalineRecvCSReply(int msgId, byte[] reqData, int reqLen, byte[] rsp, int rspLen, boolean timeout) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("reqBuff", reqData);
        bundle.putByteArray("rspBuff", rsp);
        bundle.putBoolean("isTimeout", timeout);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("tds_receiveDatalineCSReply");
        JNICallBackNotifyCenter.getInstance().Notify(intent);
    }

    /**
     * Maps an operation type to an intent action: 2 is bind, 3 is unbind, 1 is a registration
     * error, 5 is a product fetch, 13 is an entry fetch and 14 is a public fetch. Any other type
     * returns without notifying.
     */
    public static void OnDeviceOperationRst(long deviceDin, int type, int result, long peerUin) {
        Intent intent = new Intent();

        if (type == 2) {
            intent.setAction("tds_DeviceBindRst");
        } else if (type == 3) {
            intent.setAction("tds_DeviceUnBindRst");
            // Unbind results also go to ListenerHelper before the intent is sent.
            ListenerHelper.getInstance().onUnBindComplete(deviceDin, result);
        } else if (type == 1) {
            // Registration sends an intent only on failure. For example, type 1 with result 0
            // returns silently, while result 7 sends "tds_DeviceRegError" with result_code 7.
            if (result != 0) {
                intent.setAction("tds_DeviceRegError");
            } else {
                return;
            }
        } else if (type == 5) {
            intent.setAction("tds_ProductFetchRst");
        } else if (type == 0xd) {
            intent.setAction("tds_DeviceEntryFetchRst");
        } else if (type == 0xe) {
            intent.setAction("tds_DevicePublicFetchRst");
        } else {
            return;
        }
        // Every action that gets this far carries the same two keys, the device din and the result
        // code.
        Bundle bundle = new Bundle();
        bundle.putLong("tds_deviceopdin", deviceDin);
        bundle.putInt("result_code", result);
        intent.putExtras(bundle);
        JNICallBackNotifyCenter.getInstance().Notify(intent);
    }

    /**
     * Converts milliseconds to whole seconds and narrows to int. For example, 1700000000123 ms
     * becomes 1700000000. The narrowing keeps correct values only while the count stays below
     * 2^31.
     */
    public static int OnGetServerTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static void OnMiniFileTransferComplete(long uin, int status, String md5) {
    }

    public static void OnMiniFileTransferProgress(long uin, long current, long total) {
    }

    public static void OnReceiveDPMsg(DataPoint msg) {
        // The guard is always true, so the line is always written. The message is logged before
        // dispatch, and a null msg throws here before it can be dispatched.
        if (CallLogger.isLogEnabled())
        CallLogger.logDebug(TAG, 2,
                "OnReceiveDPMsg " + 
                "[din:" + msg.mDin + "]," + 
                "[SendUinType:" + msg.mSendUinType + "]," + 
                "[Propertyid:" + msg.mProperityId + "]," + 
                "[valuetype:" + msg.mValueType + "]," + 
                "[value:" + msg.mValue);
        MsgDispatch.dispatch(msg);
    }

    /**
     * The MsgPack goes in as a Serializable under "msgpack", so receivers read it with
     * getSerializable and cast it back.
     */
    public static void OnReceiveMsg(int type, long uin, String content) {
        Intent intent = new Intent();
        intent.setAction("tds_receiveMsg");
        Bundle bundle = new Bundle();
        MsgPack msg = new MsgPack();
        msg.initReceivedMsg(type, uin, content);
        bundle.putSerializable("msgpack", msg);
        intent.putExtras(bundle);
        JNICallBackNotifyCenter.getInstance().Notify(intent);
    }

    /**
     * Same layout as OnReceiveMsg. MsgPack.initRawMsg gets the buffer and its length, and the
     * action tells the two kinds apart.
     */
    public static void OnReceiveRawMsg(int type, long uin, byte[] buffer, int length) {
        Intent intent = new Intent();
        intent.setAction("tds_receiveRawMsg");
        Bundle bundle = new Bundle();
        MsgPack msg = new MsgPack();
        msg.initRawMsg(type, uin, buffer, length);
        bundle.putSerializable("msgpack", msg);
        intent.putExtras(bundle);
        JNICallBackNotifyCenter.getInstance().Notify(intent);
    }

    public static void OnReport(String s, int value) {
    }

    public static void OnReport(String s, int type, int value, String buffer) {
    }

    /**
     * Turns the boolean into the integer code that ListenerHelper expects: true gives 0 and false
     * gives 1.
     */
    public static void OnSendCCDataPointMsgResult(int msgId, long selfUin, long peerUin, boolean result) {
        if (CallLogger.isLogEnabled())
        CallLogger.logDebug(TAG, 2, "OnSendCCDataPointMsgResult cookie[" + msgId + "] send uin[" + selfUin + "] recv uin[" + peerUin + "] ret[" + result + "]");
        ListenerHelper.getInstance().onMsgSendComplete(msgId, result ? 0 : 1);
    }

    /**
     * The message id travels under the key "cookie", and success travels under "bSendResult".
     */
    public static void OnSendCSDataPointMsgResult(int msgId, boolean result) {
        Intent intent = new Intent();
        intent.setAction("tds_sendCSDataPointMsgResult");
        Bundle bundle = new Bundle();
        bundle.putInt("cookie", msgId);
        bundle.putBoolean("bSendResult", result);
        intent.putExtras(bundle);
        JNICallBackNotifyCenter.getInstance().Notify(intent);
    }

    /**
     * Send results are wrapped in a MsgPack under "msgpack", like received messages, but use their
     * own action.
     */
    public static void OnSendMsgResult(int type, long timestamp, boolean value) {
        Intent intent = new Intent();
        intent.setAction("tds_sendMsgResult");
        Bundle bundle = new Bundle();
        MsgPack msg = new MsgPack();
        msg.initSendMsgResult(type, timestamp, value);
        bundle.putSerializable("msgpack", msg);
        intent.putExtras(bundle);
        JNICallBackNotifyCenter.getInstance().Notify(intent);
    }

    public static void OnSendTextMsg(int s, int flag, long len, long msgId) {
    }

    /**
     * The kick reason and title are stored under "tds_Type" and "tds_Msg".
     */
    public static void OnServerKickout(int reason, String title) {
        Intent intent = new Intent();
        intent.setAction("tds_KickOut");
        Bundle bundle = new Bundle();
        bundle.putInt("tds_Type", reason);
        bundle.putString("tds_Msg", title);
        intent.putExtras(bundle);
        JNICallBackNotifyCenter.getInstance().Notify(intent);
    }

    public static native boolean updateServerDeviceList();

    public static void updateDeviceStatus() { TXDeviceSDK.updateDeviceStatus(); }

    /**
     * Log.DEBUG is 3, so only levels 0 to 2, such as VERBOSE, go to logError at error priority.
     * DEBUG and every higher level, ERROR included, go to logDebug. For example, level 6 is
     * written at debug priority with a "[W]" label.
     */
    public static void showNativeLog(int level, String tag, String msg) {
        if (level < Log.DEBUG) {
            CallLogger.logError(tag, 2, msg);
        } else {
            if (CallLogger.isLogEnabled()) {
                CallLogger.logDebug(tag, 2, msg);
            }
        }
    }

    public static void showToastLog(String tag) {
    }

    // Load the native SDK libraries; a missing one is only printed
    static {
        // The libraries load in array order, and each attempt has its own catch. A failure on the
        // first still lets the second be tried, and class initialization still completes. A native
        // method whose library did not load throws UnsatisfiedLinkError when it is called.
        String[] nativeLib = {"xplatform", "txdevicesdk"};
        for (String n : nativeLib) {
            try {
                System.loadLibrary(n);
            } catch (UnsatisfiedLinkError ex) {
                System.out.println(ex);
            }
        }
    }

    
}
