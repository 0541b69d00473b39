/*
 * Bridges native-engine events to app listeners. Each on... and notify... method wraps its
 * arguments in a small Runnable task and posts it to a Handler that init binds to the main looper.
 * When it runs, the task reads this object's listener lists, callback fields and cookie map to
 * find whom to call. Callbacks for sent messages are kept by cookie and removed by the completion
 * task, while the login and unbind callbacks are single fields cleared after one use.
 */
package com.tencent.device.appsdk.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.appsdk.TDAppsdk;
import com.tencent.device.datadef.StructMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JNI回调到APPSDK的接口
 */
public class ListenerHelper {
    /**
     * Created lazily on the first getInstance; the task classes read this one shared instance's
     * lists and maps directly.
     */
    private static ListenerHelper instance = null;
    private static String TAG = "ListenerHelper";
    // 相关的回调函数的映射关系
    TDAppsdk.ILoginCallback loginCallback = null;
    /**
     * This field and loginCallback are each called once by their task and then set to null, so a
     * new callback must be set before each unbind or login.
     */
    TDAppsdk.IUnBindCallback unBindCallback = null;
    /**
     * Tasks iterate these lists on the main thread (the device-list tasks over a copy, as a
     * listener may unregister from its callback). A listener added twice is called twice.
     */
    List deviceListListeners = new ArrayList();
    List textMsgListeners = new ArrayList();
    List audioMsgListeners = new ArrayList();
    List dataPointListeners = new ArrayList();
    // 文件传输的listener
    List fileTransferListeners = new ArrayList();
    // sendMsg的返回cookie,上层消息对应的Callback
    ConcurrentHashMap msgSendCallbacks = new ConcurrentHashMap();
    ConcurrentHashMap fileMsgSendCallbacks = new ConcurrentHashMap();
    /**
     * Null until init and again after release; post checks it before posting.
     */
    private Handler handler = null;

    List receivedFileCookies = new ArrayList();

    /**
     * 获取单例
     */
    public static ListenerHelper getInstance() {
        if (instance == null) {
            instance = new ListenerHelper();
        }
        return instance;
    }

    /**
     * Drops the task when no handler is set, so events before init or after release are lost, not
     * queued.
     */
    private void post(Runnable r) {
    	if (handler != null)
    		handler.post(r);
    }

    /**
     * The long is boxed to Long, matching what FileInComeTask adds. A cookie is found only after
     * its task has run on the handler thread, not as soon as onFileInCome is called.
     */
    boolean containsCookie(final long cookie) {
        return receivedFileCookies.contains(cookie);
    }

    public void onLoginComplete(final int errorCode) {
        post(new LoginCompleteTask(this,errorCode));
    }

    public void onFileTransferProgress(final long cookie, final float progress) {
        post(new FileProgressTask(this,cookie,progress));
    }

    public void onUnBindComplete(final long cookie, final int result) {
        post(new UnBindCompleteTask(this,cookie, result));
    }

    public void onMsgAck(final long cookie, final int result, final String content) {
        post(new FileCompleteTask(this, cookie, result, content));
    }

    public void onFileInCome(final long cookie, final long fromUin, final byte[] md5, final String buddle) {
        post(new FileInComeTask(this,cookie, fromUin, md5, buddle));
    }

    public void onDataPointAck(final long cookie, final long seq, final DataPoint[] points) {
        post(new DataPointAckTask(this,cookie, seq, points));
    }

    public void onDataPointReceive(final long cookie, final com.tencent.device.appsdk.DataPoint point) {
        post(new DataPointTask(this,cookie, point));
    }

    public void addFileMsgCallback(long cookie,TDAppsdk.IFileMsgSendCallback fileMsgCallback){
        if (msgSendCallbacks.get(cookie) != null) {
            Log.e(TAG, "a msg already exist in message map, cooke:" + cookie);
        }
        if (fileMsgCallback == null || cookie == 0) return;
        fileMsgSendCallbacks.put(cookie, fileMsgCallback);
    }

    /**
     * A null callback or a cookie of 0 is not stored. A duplicate cookie is logged and then
     * overwritten, so only the latest callback hears progress, acks and completion.
     */
    public void addMsgCallback(long cookie, TDAppsdk.IMsgSendCallback msgSendCallback) {
        if (msgSendCallbacks.get(cookie) != null) {
            Log.e(TAG, "a msg already exist in message map, cooke:" + cookie);
        }
        if (msgSendCallback == null || cookie == 0) return;
        msgSendCallbacks.put(cookie, msgSendCallback);
    }

    public void onAudioMsg(final long cookie, final StructMsg.AudioStructMsg audioMsg) {
        post(new AudioMsgTask(this,cookie, audioMsg));
    }

    public void onTextMsg(final long cookie, final String str) {
        post(new TextMsgTask(this,cookie, str));
    }

    // init
    public void init(Context context) {
        // Tasks then run on the app's main thread, so listeners may update the UI.
        handler = new Handler(context.getMainLooper());
    }
    /**
     * 增加音频消息监听
     */
    public void addAudioMsgListener(TDAppsdk.IAudioMsgListener audioMsgListener) {
        // A null listener is stored and later skipped by the tasks.
        audioMsgListeners.add(audioMsgListener);
    }

    /**
     * 增加数据点通道监听
     */
    public void addDataPointListener(TDAppsdk.IDataPointListener dataPointListener) {
        dataPointListeners.add(dataPointListener);
    }

    /**
     * 增加设备列表回调
     */
    public void addDeviceListListener(TDAppsdk.IDeviceListListener deviceListener) {
        deviceListListeners.add(deviceListener);
    }

    /**
     * 增加文件传输的回调
     */
    public void addFileTransferListener(TDAppsdk.IFileTransferListener fileTransferCallback) {
        fileTransferListeners.add(fileTransferCallback);
    }

    /**
     * 设置登入返回
     */
    public void setLoginCallback(TDAppsdk.ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * 增加文字消息监听
     */
    public void addTextMsgListener(TDAppsdk.ITextMsgListener msgListener) {
        textMsgListeners.add(msgListener);
    }

    /**
     * 设置解绑被回调
     */
    public void setUnBindCallback(TDAppsdk.IUnBindCallback unBindCallback) {
        this.unBindCallback = unBindCallback;
    }

    public void release() {
        // Only detaches the handler; listeners and stored callbacks stay registered, and tasks
        // already posted still run.
        handler = null;
    }

    public void onSendProgress(final long cookie, final float progress) {
        post(new FileTransferProgressTask(this, cookie, progress));
    }

    public void onMsgSendComplete(final long cookie, final int state) {
        post(new MsgSendCompleteTask(this, cookie, state));
    }


    public void removeAudioMsgListener(TDAppsdk.IAudioMsgListener audioMsgListener) {
        // remove drops only the first matching entry, so a listener added twice must be removed
        // twice.
        audioMsgListeners.remove(audioMsgListener);
    }

    public void removeDataPointListener(TDAppsdk.IDataPointListener dataPointListener) {
        dataPointListeners.remove(dataPointListener);
    }

    public void removeDeviceListListener(TDAppsdk.IDeviceListListener deviceListener) {
        deviceListListeners.remove(deviceListener);
    }

    public void removeFileTransferListener(TDAppsdk.IFileTransferListener fileTransferCallback) {
        fileTransferListeners.remove(fileTransferCallback);
    }

    public void removeTextMsgListener(TDAppsdk.ITextMsgListener msgListener) {
        textMsgListeners.remove(msgListener);
    }

    /**
     * Both change notifications go only to the device-list listeners.
     */
    public void notifyServerChange() {
        post(new ServerChangeTask(this));
    }

    public void notifyNfcChange() {
        post(new NfcChangeTask(this));
    }
}
