/*
 * Static entry point of the app SDK; init must run first, storing the context, passing it to the
 * JNI notify center, starting the native engine on the app cache directory and setting up
 * ListenerHelper, and destory undoes this. Most methods forward to the engine or to DeviceFile,
 * using DataConverter to convert between app and JNI types. Listeners and per-message send
 * callbacks are held by the ListenerHelper singleton, and send callbacks are keyed by the sequence
 * number the send method returns. Binding does not call the engine here; it parses or wraps the
 * device info and opens BindActivity.
 */
package com.tencent.device.appsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.device.JNICallCenter.JNICallBackNotifyCenter;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.appsdk.activites.BindActivity;
import com.tencent.device.appsdk.msg.MsgDispatch;
import com.tencent.device.appsdk.util.AddUrlParser;
import com.tencent.device.appsdk.util.DataConverter;
import com.tencent.device.appsdk.util.FileDownloadUtil;
import com.tencent.device.appsdk.util.ListenerHelper;
import com.tencent.device.datadef.StructMsg;
import com.tencent.device.file.DeviceFile;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App sdk对外的交互接口
 */
public final class TDAppsdk {


    /**
     * Log tag used on the JSON error path in sendTextMsg.
     */
    private static String TAG = TDAppsdk.class.getSimpleName();
    /**
     * Set by init and cleared by destory; destory acts only while it is non-null, so it also marks
     * whether the SDK is initialised.
     */
    static private Context mContext = null;

    public interface ILoginCallback {
        void onComplete(int cmd);
    }

    public interface IDeviceListListener {
        void onNfcChange();

        void onServerChange();
    }

    public interface IUnBindCallback {
        void onComplete(long din, int result);
    }

    public interface IMsgSendCallback {
        void onComplete(long msgSeq, int result);
    }

    public interface IDataPointSendCallback extends IMsgSendCallback {
        void onAck(long msgSeq, long transSeq, DataPoint[] dpArray);
    }

    public interface ITextMsgListener {
        void onReceive(long din, String text);
    }

    public interface IAudioMsgListener {
        void onReceive(long din, StructMsg.AudioStructMsg audioMsg);
    }

    public interface IMsgFileDownloadCallback {
        void onComplete(long msgSeq, int result, String downloadFilePath);

        void onFileTransferProgress(long msgSeq, float progress);
    }

    public interface IFileMsgSendCallback extends IMsgSendCallback {
        void onFileTransferProgress(long msgSeq, float progress);
    }

    public interface IFileTransferListener extends IMsgFileDownloadCallback {
        void onFileInCome(long persistId, long fileSize, byte[] context, String remark);
    }

    public interface IDataPointListener {
        void onReceive(long din, DataPoint dataPoint);
    }

    /**
     * 初始化SDK, 在进行其他操作之前必须调用
     *
     * @param context 程序的上下文
     */
    public static boolean init(final Context context) {
        boolean result = true;
        // A null context leaves everything untouched and returns false.
        if (null == context) {
            result = false;
        } else {
            mContext = context;
            JNICallBackNotifyCenter.setContext(context);
            TencentIMEngine.initApp(mContext.getCacheDir().getAbsolutePath());
            ListenerHelper.getInstance().init(mContext);
        }
        return result;
    }

    /**
     * sdk退出, 释放资源
     */
    public static void destory() {
        // Guarded so a call before init, or a second call, does nothing; logout runs before the
        // context is dropped and the listeners are released.
        if (null != mContext) {
            logout();
            mContext = null;
            ListenerHelper.getInstance().release();
        }
    }

    public static void login(String qqId, String qqAccount, String qqToken, ILoginCallback loginCallback) {
        ListenerHelper.getInstance().setLoginCallback(loginCallback);
        // Integer.parseInt throws NumberFormatException for an id that is not a decimal int,
        // before the engine is called; the token is passed both as bytes in the platform default
        // charset and as the string itself.
        TencentIMEngine.login(Integer.parseInt(qqId), 0L, qqToken.getBytes(), qqAccount, qqToken);
    }

    /**
     * 退出登录
     */
    public static void logout() {
        TencentIMEngine.logout();
    }

    /**
     * @brief 扫描周围设备
     */
    public static void scanNFCDevice() {
        TencentIMEngine.scanNearByDevice(true);
    }

    /**
     * 获取所有NFC扫描出的设备
     */
    public static DeviceInfo[] getNFCDeviceList() {
        // Engine device records are converted to the app-facing DeviceInfo array by DataConverter.
        return DataConverter.toAppDeviceInfos(TencentIMEngine.getNFCDeviceList());
    }

    public static void updatedevicestatus() {
        TencentIMEngine.updateDeviceStatus();
    }

    /**
     * 获取服务器保存的该用户的所有设备
     */
    public static DeviceInfo[] getServerDeviceList() {
        return DataConverter.toAppDeviceInfos(TencentIMEngine.getServerDeviceList());
    }

    /**
     * 扫码绑定设备
     *
     * @param addUrl 扫码结果
     */
    public static boolean bindDevice(final Context context, final String addUrl) {
        // True means only that the scanned string parsed and BindActivity was launched, not that
        // binding succeeded; a null context or an unparseable string returns false and starts
        // nothing.
        boolean result = false;
        if (null != context) {
            AddUrlParser.AddUrlInfo addUrlInfo = new AddUrlParser.AddUrlInfo();
            if (addUrlInfo.parse(addUrl)) {
                DeviceInfo info = new DeviceInfo();
                // Serial number and product id come from the parsed string, and its token is
                // handed on to the activity.
                info.serialNum = addUrlInfo.sn;
                info.productId = addUrlInfo.pid;
                bindDevice(context, info, addUrlInfo.token);
                result = true;
            }
        }
        return result;
    }

    /**
     * 调用NFC绑定设备
     *
     * @param info 扫描的设备
     */
    public static boolean bindDevice(final Context context, DeviceInfo info) {
        boolean result = false;
        if (null != context && null != info) {
            // NFC-found devices are passed to the activity with an empty token string.
            bindDevice(context, info, "");
            result = true;
        }
        return result;
    }

    public static boolean unBindDevice(DeviceInfo deviceInfo, IUnBindCallback callback) {
        boolean result = false;
        // The callback is registered even when deviceInfo is null; in that case no unbind is
        // requested and false is returned, otherwise the engine's boolean result is returned.
        ListenerHelper.getInstance().setUnBindCallback(callback);
        if (null != deviceInfo) {
            result = TencentIMEngine.unBind(deviceInfo.serialNum, deviceInfo.productId);
        }
        return result;
    }

    public static DeviceInfo getDeviceInfoBySerialNum(String strSerialNum, int productId) {
        return DataConverter.toAppDeviceInfo(TencentIMEngine.getDeviceInfoBySerialNum(strSerialNum, productId));
    }

    public static void setFileRecvLocation(String absoluteDir) {
        // The directory goes to FileDownloadUtil, which downloadMsgFile then calls.
        FileDownloadUtil.init(absoluteDir);
    }

    /**
     * 注册图文设备文字消息
     */
    public static void registerTextMsgReceive(ITextMsgListener listener) {
        // Every register and unregister pair delegates to ListenerHelper, which MsgDispatch
        // notifies when a matching data point arrives.
        ListenerHelper.getInstance().addTextMsgListener(listener);
    }

    public static void unRegisterTextMsgReceive(ITextMsgListener listener) {
        ListenerHelper.getInstance().removeTextMsgListener(listener);
    }

    /**
     * 注册图文设备文字语音消息
     */
    public static void registerAudioMsgReceive(IAudioMsgListener listener) {
        ListenerHelper.getInstance().addAudioMsgListener(listener);
    }

    public static void unRegisterAudioMsgReceive(IAudioMsgListener listener) {
        ListenerHelper.getInstance().removeAudioMsgListener(listener);
    }

    public static void registerDeviceListChange(IDeviceListListener listener) {
        ListenerHelper.getInstance().addDeviceListListener(listener);
    }

    public static void unRegisterDeviceListChange(IDeviceListListener listener) {
        ListenerHelper.getInstance().removeDeviceListListener(listener);
    }

    public static void registerFileTransfer(IFileTransferListener listener) {
        ListenerHelper.getInstance().addFileTransferListener(listener);
    }

    public static void unRegisterFileTransfer(IFileTransferListener listener) {
        ListenerHelper.getInstance().removeFileTransferListener(listener);
    }

    /**
     * 注册通用属性点接收通知
     */
    public static void registerDataPointReceive(IDataPointListener listener) {
        ListenerHelper.getInstance().addDataPointListener(listener);
    }

    public static void unRegisterDataPointReceive(IDataPointListener listener) {
        ListenerHelper.getInstance().removeDataPointListener(listener);
    }

    /**
     * 向设备发送文字消息
     *
     * @return 返回msg_seq
     */
    public static long sendTextMsg(final long din, final String text, final long timeStamp,
            final long msgSeq, IMsgSendCallback callback) {
        // The text is sent as a string data point with fixed property id 10000, and the message
        // fields are packed into one JSON object.
        com.tencent.device.JNICallCenter.DataPoint dp = new com.tencent.device.JNICallCenter.DataPoint();
        dp.mApiName = "set_data_point";
        dp.mDin = din;
        dp.mProperityId = 10000;
        try {
            dp.mValue = new JSONObject().put("msg_time", timeStamp)
                    .put("msgSeq", msgSeq).put("text", text)
                    .put("senderDin", din).toString();
        } catch (JSONException e) {
            Log.e(TAG, "exception", e);
            // A JSON failure returns 0, the same value as a rejected send, and registers no
            // callback.
            return 0;
        }
        dp.mValueType = "string";
        // Casting currentTimeMillis to int keeps only its low 32 bits, so the frame number can be
        // negative; this value is what the caller gets back.
        int frame_seq = (int) MsgDispatch.getCurrentTime(); // 获取帧序号
        int dis = -1;
        // dis is -1, NFC verification is off, and channel 3 matches
        // TDDef.DataPointChannel.MSG_CHANNEL_SRV_NFC.
        int msg_seq = TencentIMEngine.sendCCDataPointMsg(dp, frame_seq, din, false, dis,
                3);
        // A zero engine result counts as accepted: the callback is keyed by frame_seq and
        // frame_seq is returned. For example, frame_seq 5123 with result 0 returns 5123; any
        // non-zero result returns 0 and registers nothing.
        if (null != callback && msg_seq == 0) {
            ListenerHelper.getInstance().addMsgCallback(frame_seq, callback);
        }
        return (msg_seq == 0) ? frame_seq : 0;
    }

    /**
     * 向设备发送图片
     */
    public static long sendImageMsg(final long din, final String imagePath, final String imageType,
            IFileMsgSendCallback callback) {
        // Unlike the data point sends, the image, audio and video sends treat a non-zero engine
        // result as the sequence number, key the callback by it and return it; 0 means no callback
        // was registered.
        int msg_seq = TencentIMEngine.sendImageMsg(din, imagePath, imageType);
        if (null != callback && msg_seq != 0) {
            ListenerHelper.getInstance().addMsgCallback(msg_seq, callback);
        }
        return msg_seq;

    }

    /**
     * 向设备发送语音
     */
    public static long sendAudioMsg(final long din, final String voicePath, int duration,
            IFileMsgSendCallback callback) {
        int msg_seq = TencentIMEngine.sendAudioMsg(din, voicePath, duration);
        if (null != callback && msg_seq != 0) {
            ListenerHelper.getInstance().addMsgCallback(msg_seq, callback);
        }
        return msg_seq;
    }

    /**
     * 向设备发送视频
     */
    public static long sendVideoMsg(final long din, final String videoPath, int duration,
            final String imageType, IFileMsgSendCallback callback) {
        // File.length() returns 0 for a path that does not exist, so the engine then receives size
        // 0.
        File file = new File(videoPath);
        int msg_seq = TencentIMEngine.sendVideoMsg(din, videoPath, file.length(), duration,
                imageType);
        if (null != callback && msg_seq != 0) {
            ListenerHelper.getInstance().addMsgCallback(msg_seq, callback);
        }
        return msg_seq;
    }

    public static long downloadMsgFile(StructMsg.Base fileInfo,
            IMsgFileDownloadCallback downloadCallback) {
        // fileInfo is dereferenced, so null throws NullPointerException; the result is whatever
        // FileDownloadUtil.download returns.
        return FileDownloadUtil.download(fileInfo.fileKey, fileInfo.fileChanel, fileInfo.fileType);
    }

    /**
     * 取消文件传输
     */
    public static void cancelFileTransfer(long msgSeq) {
        DeviceFile.cancelTransfer(msgSeq);
    }

    /**
     * 向设备发送文件
     */
    public static long sendFileTo(final long deviceDin, final String filePath,
            final byte[] fileSignature, final String remark, IFileMsgSendCallback callback) {
        long msg_seq = DeviceFile.sendFileTo(deviceDin, filePath, fileSignature, remark);
        if (null != callback && msg_seq != 0) {
            // File sends use ListenerHelper's file callback table, keyed by the non-zero sequence
            // that DeviceFile returns.
            ListenerHelper.getInstance().addFileMsgCallback(msg_seq, callback);
        }
        return msg_seq;
    }

    public static long sendDataPointArrayMsg(final long din, final DataPoint[] dpArray,
            boolean ifNfcVerify, final int dis, final int msgChannel,
            IDataPointSendCallback callback) {
        // Uses the same frame number scheme and zero-means-accepted rule as sendTextMsg, but the
        // caller chooses NFC verification, dis and channel; the array is first converted to JNI
        // data points.
        int frame_seq = (int) MsgDispatch.getCurrentTime(); // 获取帧序号
        int msg_seq = TencentIMEngine.sendCCDataPointArrayMsg(
                DataConverter.toJniDataPoints(dpArray), frame_seq, din, ifNfcVerify, dis,
                msgChannel);
        if (null != callback && msg_seq == 0) {
            ListenerHelper.getInstance().addMsgCallback(frame_seq, callback);
        }
        return (msg_seq == 0) ? frame_seq : 0;

    }

    public static long sendDataPointMsg(final long din, final DataPoint dp, boolean ifNfcVerify,
            final int dis, final int msgChannel, IDataPointSendCallback callback) {
        // Single-point form of sendDataPointArrayMsg with the same frame_seq return rule.
        int frame_seq = (int) MsgDispatch.getCurrentTime(); // 获取帧序号
        int msg_seq = TencentIMEngine.sendCCDataPointMsg(DataConverter.toJniDataPoint(dp),
                frame_seq, din, ifNfcVerify, dis, msgChannel);
        if (null != callback && msg_seq == 0) {
            ListenerHelper.getInstance().addMsgCallback(frame_seq, callback);
        }
        return (msg_seq == 0) ? frame_seq : 0;
    }

    private static void bindDevice(final Context context, DeviceInfo info, String deviceToken) {
        // The app DeviceInfo is converted to the datadef type and stored in the bundle as
        // Serializable under BindActivity's key, with the token beside it; the activity is then
        // started from the given context.
        com.tencent.device.datadef.DeviceInfo appSdkDeviceInfo = DataConverter
                .toDatadefDeviceInfo(info);
        Intent intent = new Intent(context, BindActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BindActivity.deviceInfoKey, appSdkDeviceInfo); // 设备信息
        bundle.putString(BindActivity.deviceTokenKey, deviceToken);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
