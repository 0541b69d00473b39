/*
 * A process-wide singleton that connects a native video controller to a sharp message channel and
 * to in-app listeners. Inbound sharp acks and pushes go to the inherited receive methods. Outbound
 * sharp commands go out through SharpMsgManager. Session events become LocalBroadcastManager
 * intents on appContext. init must run first: it loads the native libraries, sets appContext and
 * creates the controller that most public methods call without a null check. requestVideo
 * registers this object as the SharpMsgManager listener and records requestUin, which the ack
 * filter reads. closeDoubleVideo clears both again.
 */
package com.tencent.device.av;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.av.core.DeviceUtil;
import com.tencent.av.core.SharpNetChannel;
import com.tencent.av.core.VcControllerImpl;
import com.tencent.av.core.VideoEventListener;
import com.tencent.av.opengl.GraphicRenderMgr;
import com.tencent.av.opengl.texture.YUVTexture;
import com.tencent.av.task.TaskExecutor;
import com.tencent.device.JNICallCenter.CallLogger;
import com.tencent.device.JNICallCenter.TencentIMEngine;

import java.io.UnsupportedEncodingException;

public class SharpVideoController extends SharpNetChannel implements VideoEventListener, SharpDeviceNetChannel.SharpListener {
    static String TAG = "smartdevice::sharp.video_controller";
    public static Context appContext = null;
    /**
     * Created lazily by getInstance and reused for the life of the process.
     */
    static SharpVideoController instance = null;
    /**
     * Jobs from runOnExecutor are queued here, each wrapped in a RunnableTask.
     */
    private TaskExecutor executor = new TaskExecutor(1, 1);
    /**
     * When non-null, this receives the startIndex value from each onStatusReport.
     */
    private ResultListener listener;
    /**
     * Stays null until init completes. If the native link fails or the self uin cannot be parsed,
     * it stays null and callers such as sendAudioData or requestVideo throw NullPointerException.
     */
    VcControllerImpl controller = null;
    int requestType = 1;
    int responseType = 2;
    public GraphicRenderMgr renderMgr;
    /**
     * Holds the destination uin of the outstanding requestVideo call, or 0 when there is none.
     * onSharpCMDAck compares sender uins against it.
     */
    long requestUin = 0;
    int sessionState = 0;
    boolean videoOpen = false;
    boolean multiVideo = false;

    public static interface ResultListener {
        void onResult(int result);
    }

    /**
     * All three loads share one try block, so a link failure stops the libraries after it from
     * loading. The error is printed and swallowed, and init then relies on its own
     * UnsatisfiedLinkError catch.
     */
    static void loadNativeLibs() {
        try {
            System.loadLibrary("xplatform");
            System.loadLibrary("stlport_shared");
            System.loadLibrary("VideoCtrl");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static SharpVideoController getInstance() {
        if (instance == null) {
            instance = new SharpVideoController();
        }
        return instance;
    }

    /**
     * String concatenation renders the self uin as decimal text. The render manager account and
     * the key match in setGlRender use this text.
     */
    private String getSelfUinString() {
        return "" + TencentIMEngine.getSelfUin();
    }

    @Override
    public byte onSharpCMDAck(byte[] msg, long from, boolean bMultiVideo) {
        if (CallLogger.isLogEnabled()) {
            CallLogger.logDebug(TAG, 2, "sdvideo receive sharp ack msg from " + from + " isMulitVideo " + bMultiVideo);
        }
        // An ack is processed when its sender is non-positive or equals requestUin. For example,
        // with requestUin 1000, an ack from 2000 is logged as an error and 0 is returned
        // unprocessed. After closeDoubleVideo resets requestUin to 0, every positive sender is
        // rejected.
        if (from <= 0 || this.requestUin == from) {
            return receiveSharpAck(TencentIMEngine.getSelfUin(), msg, null);
        }
        CallLogger.logError(TAG, 2, "sdvideo receive ack msg from " + from + " when request " + this.requestUin);
        return (byte) 0;
    }

    @Override
    public byte onSharpPush(byte[] msg, boolean bMultiVideo) {
        // Pushes are forwarded whatever the sender and bMultiVideo are. Only acks are filtered.
        return receiveSharpMsg(TencentIMEngine.getSelfUin(), msg, null);
    }

    @Override
    public int queryState() {
        return 0;
    }

    @Override
    public void onPeerEvent(String uin) {
    }

    @Override
    public void onPeerMessage(int sdkType, String fromAccount, String account, byte[] userData, boolean isFromSelf, String pcsz_peer_id, int msgType, int msgSeq) {
    }

    @Override
    public void onFirstVideoFrame(String uin) {
        // Broadcasts go through LocalBroadcastManager on appContext, so they stay in-process and
        // depend on init having set appContext.
        Intent intent = new Intent("tds_AVFirstVideoFrame");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    @Override
    public void onPeerResult(String fromUin, int result) {
    }

    @Override
    public void onCloseVideo(String fromUin, int reason, long extraParam) {
        if (CallLogger.isLogEnabled()) {
            CallLogger.logDebug(TAG, 2, "onCloseVideo fromUin = " + fromUin + ", reason = " + reason + ", extraParam = " + extraParam);
        }
        // Only this path attaches a reason extra. onSessionClose, onSessionAbort and
        // onSessionTerminate send the same action with no extra, so a receiver reading "reason"
        // gets its own default for those.
        Intent intent = new Intent("tds_AVSessionClose");
        intent.putExtra("reason", reason);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    @Override
    public void onSessionConnected(String uin) {
        Intent intent = new Intent("tds_AVSessionConnect");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    @Override
    public void onPeerReady(String uin) {
    }

    @Override
    public void onPeerUpdate(String uin) {
    }

    @Override
    public void onPeerNotify(String uin) {
    }

    @Override
    public void onPeerIdle(String uin) {
    }

    @Override
    public void onSessionClose(String uin) {
        Intent intent = new Intent("tds_AVSessionClose");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    @Override
    public void onSessionAbort(String uin) {
        Intent intent = new Intent("tds_AVSessionClose");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    @Override
    public void onSessionTerminate(String uin) {
        Intent intent = new Intent("tds_AVSessionClose");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    @Override
    public void onPeerPause(String uin) {
    }

    @Override
    public void onPeerResume(String uin) {
    }

    @Override
    public void onPeerSwitch(String uin) {
    }

    @Override
    public void onPeerRestore(String uin) {
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onVideoResolution(String uin, long sdkType, int nVideoResolution) {
    }

    @Override
    public void onRequestResult(int result, long videoFps) {
    }

    @Override
    public void onMediaEvent(int type, int value) {
    }

    @Override
    public void onPeerError(String uin, int errorId) {
    }

    @Override
    public void onPeerWarning(String uin, int errorId) {
    }

    @Override
    public void onOperationResult(boolean result) {
    }

    @Override
    public void onSwitchResult(boolean result) {
    }

    @Override
    public void onBitRateChanged(long videoBitRate, long codecResultant) {
    }

    @Override
    public void onRawData(byte[] openGLAarry) {
    }

    @Override
    public void onPeerPacket(String uin, byte[] arrayList, long videoBitRate) {
    }

    @Override
    public void onPeerBuffer(String uin, byte[] arrayList, long videoBitRate) {
    }

    @Override
    public void sendVideoCMD(byte[] videoStartRtpPt, long isNeedPrivacyProtect) {
    }

    @Override
    public void sendMultiVideoCMD(byte[] msg, long from) {
    }

    @Override
    public void sendSharpCMD(byte[] msg, long from) {
        if (CallLogger.isLogEnabled()) {
            CallLogger.logDebug(TAG, 2, "send sharp cmd double video");
        }
        // The multi-video flag is always passed as false, and the caller's from value is passed
        // through unchanged.
        SharpMsgManager.getInstance().sendCMD(msg, from, false);
    }

    @Override
    public void sendGroupVideoCMD(byte[] msg, long from) {
    }

    /**
     * bMultiVideo only appears in the log line. Only dstMode reaches the controller.
     */
    public void setAudioDataSink(final boolean bMultiVideo, final boolean dstMode) {
        if (CallLogger.isLogEnabled()) {
            CallLogger.logDebug(TAG, 2, "sdvideo double ## set audio data sink:" + bMultiVideo + dstMode);
        }
        this.controller.SetAudioDataSink(dstMode);
    }

    public void setAudioDataSendByDefault(final boolean bMultiVideo, final boolean sendMode) {
        if (CallLogger.isLogEnabled()) {
            CallLogger.logDebug(TAG, 2, "sdvideo ## set audio data send bydefault: " + bMultiVideo + sendMode);
        }
        this.controller.SetAudioDataSendByDefault(sendMode);
    }

    /**
     * Guarded by controller being null, so a successful call makes later calls no-ops. After a
     * failed attempt, the next call repeats every step, including library loading. The screen size
     * is read in pixels from the default display and passed to the controller constructor.
     */
    public void init(Context context, String agSDKAppId) {
        if (this.controller == null) {
            loadNativeLibs();
            appContext = context.getApplicationContext();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int desScreenWidth = dm.widthPixels;
            int desScreenHeight = dm.heightPixels;
            ensureRenderMgr();
            try {
                VcControllerImpl controller = new VcControllerImpl(appContext, this, this, desScreenWidth, desScreenHeight);
                long selfUin;
                String uinstr = getSelfUinString();
                try {
                    // A missing self uin becomes "0", so the controller is initialised with
                    // selfUin 0 and no parse error is raised.
                    if (TextUtils.isEmpty(uinstr)) {
                        uinstr = "0";
                    }
                    selfUin = Long.parseLong(uinstr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // The field is assigned only after controller.init returns. A link error thrown
                // partway therefore leaves this.controller null rather than half-initialised.
                controller.init(appContext, selfUin, "", Build.MODEL, agSDKAppId, agSDKAppId, "", getDeviceId2(), DeviceUtil.getDeviceExtra(), Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, Build.MANUFACTURER, DeviceUtil.getHardwareInfo(), 1);
                this.controller = controller;
            } catch (UnsatisfiedLinkError e2) {
                this.controller = null;
            }
        }
    }

    String getDeviceId2() {
        String id = null;
        try {
            // TelephonyManager.getDefault is reached by reflection because it is not public API.
            // Any exception, such as the method being absent, leaves id null.
            id = ((TelephonyManager) TelephonyManager.class.getMethod("getDefault", new Class[0]).invoke(TelephonyManager.class, (Object[]) null)).getDeviceId();
        } catch (Exception e) {
        }
        return id;
    }

    public void ensureRenderMgr() {
        // The render manager instance and its account uin are fetched once. A self uin that
        // changes later is not pushed to it again.
        if (this.renderMgr == null) {
            this.renderMgr = GraphicRenderMgr.getInstance();
            this.renderMgr.setAccountUin(getSelfUinString());
        }
    }

    /**
     * The texture key selects the branch. The own uin's key wires the encoder hook, other keys
     * wire the decoder hook, and multi-video counts attached decoders. A null texture sends
     * pointer 0, which detaches the hook. An empty key does nothing beyond logging.
     */
    public void setGlRender(boolean bMultiVideo, String peerId, YUVTexture texture) {
        int functionPtr = 0;
        if (CallLogger.isLogEnabled()) {
            CallLogger.logDebug(TAG, 2, "sdvideo ## setGlRender key:" + peerId + " multiVideo:" + bMultiVideo);
        }
        if (TextUtils.isEmpty(peerId)) {
            if (CallLogger.isLogEnabled()) {
                CallLogger.logDebug(TAG, 2, "setGlRender|the key is empty!");
            }
        } else {
            ensureRenderMgr();
            // The own uin's key wires the encoder; any other key wires the decoder.
            if (peerId.contains(getSelfUinString())) {
                // With no controller the hook is skipped, but the texture is still registered with
                // the render manager below.
                if (this.controller != null) {
                    if (texture != null) {
                        functionPtr = this.controller.getEncodeFrameFunctionPtrFunPtr();
                    }
                    this.renderMgr.setProcessEncodeFrameFunctionPtr(functionPtr);
                }
            } else if (bMultiVideo) {
                if (CallLogger.isLogEnabled()) {
                    CallLogger.logDebug(TAG, 2, "sdvideo multi ## set graphic render " + texture);
                }
                // decoderPtrRef counts multi-video textures attached through this path. A detach
                // never drives it below zero: two attaches followed by three detaches leave it at
                // 0.
                if (texture == null) {
                    if (this.renderMgr.decoderPtrRef > 0) {
                        this.renderMgr.decoderPtrRef--;
                    }
                    if (this.renderMgr.decoderPtrRef == 0) {
                    }
                } else {
                    this.renderMgr.decoderPtrRef++;
                    // Only the first attach, which moves the count from 0 to 1, fetches the
                    // decoder frame pointer.
                    if (this.renderMgr.decoderPtrRef == 1) {
                        int gRenderRecvDecoderFrameFunctionptr = this.renderMgr.getRecvDecoderFrameFunctionptr();
                        if (CallLogger.isLogEnabled()) {
                            CallLogger.logDebug(TAG, 2, "sdvideo multi ## set graphic decodeptr " + gRenderRecvDecoderFrameFunctionptr);
                        }
                    }
                }
            } else if (this.controller != null) {
                // In two-party video the decoder pointer goes straight to the controller, and 0
                // clears it when the texture is null.
                if (texture != null) {
                    functionPtr = this.renderMgr.getRecvDecoderFrameFunctionptr();
                }
                this.controller.setProcessDecoderFrameFunctionptr(functionPtr);
            }
            // Runs for every non-empty key, so a null texture also unbinds the key inside the
            // render manager.
            this.renderMgr.setGlRender(peerId, texture);
        }
    }

    public void sendAudioData(byte[] audioData, int size) {
        this.controller.sendAudioData(audioData, size);
    }

    @Override
    public byte onSharpTimeout(boolean bMultiVideo) {
        // The action name differs from the session-close broadcasts, so a timeout needs its own
        // receiver.
        Intent intent = new Intent("tds_SmartDevice_AVSessionTimeout");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        return (byte) 0;
    }

    public void setVideoReceiver(boolean videoReceiver) {
        this.controller.setVideoReceiver(videoReceiver);
    }

    /**
     * sdkAppId is parsed as the destination uin, and empty input means uin 0. For example, "12345"
     * requests uin 12345, while "abc" returns -1 before any request is sent. On success it returns
     * 0.
     */
    public int requestVideo(String sdkAppId) {
        long dstUin = 0;
        String strUin = TextUtils.isEmpty(sdkAppId) ? "0" : sdkAppId;
        try {
            dstUin = Long.parseLong(strUin);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
        if (CallLogger.isLogEnabled()) {
            CallLogger.logDebug("SDVideo", 2, "sdvideo double ## step1 request smart camera");
        }
        this.controller.setApType(1);
        // Both byte payloads are sent empty.
        this.controller.request(dstUin, 1, 1, "".getBytes(), "".getBytes());
        // Registering here routes later sharp acks and pushes to this object. The recorded
        // requestUin then decides which acks onSharpCMDAck accepts.
        SharpMsgManager.getInstance().setListener(this);
        this.requestUin = dstUin;
        return 0;
    }

    public void closeDoubleVideo(String sdkAppId) {
        // This undoes requestVideo: it closes the native session, detaches from SharpMsgManager
        // and resets requestUin. The same sdkAppId text is passed to closeVideo without being
        // parsed.
        this.controller.closeVideo(sdkAppId, 0);
        SharpMsgManager.getInstance().setListener(null);
        if (CallLogger.isLogEnabled()) {
            CallLogger.logDebug(TAG, 2, "sdvideo ## close double video ");
        }
        this.requestUin = 0;
    }

    public void runOnExecutor(Runnable runnable) {
        // The job's Boolean result is discarded, and the Runnable runs on the executor's worker
        // rather than on the calling thread.
        this.executor.submit(new RunnableTask(this, runnable));
    }

    @Override
    public void onPeerVideoType(String peerId, int videoType) {
    }

    @Override
    public void onSessionInfo(String peerId, int audioType, long videoType, byte[] videoCodecType) {
    }

    @Override
    public void onMediaInfo(String peerId, int audioType, long videoType, byte[] videoCodecType) {
    }

    @Override
    public void onError(int errorCode, String errorChannel) {
    }

    @Override
    public void onPeerStatus(String uin, boolean enabled) {
    }

    @Override
    public void onNetworkInfo(String fromUin, byte[] receivePacket, long charsetType) {
        // A null packet is ignored with no broadcast.
        if (receivePacket != null) {
            Intent intent = new Intent("tds_AVNetInfo");
            String msg = null;
            // 1 means GBK text, 0 means the platform's default charset
            if (charsetType == 1) {
                try {
                    msg = new String(receivePacket, "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (charsetType == 0) {
                msg = new String(receivePacket);
            }
            // Any other charsetType, or a failed GBK decode, leaves msg null, and then no
            // tds_AVNetInfo broadcast is sent.
            if (msg != null) {
                intent.putExtra("msg", msg);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onStatusReport(String fromUin, byte[] buffer, int curBps, int targetBps, int minBitrate, int lastBufferSize, int startIndex) {
        // Only startIndex is passed on. The bitrate and buffer figures are dropped.
        if (this.listener != null) {
            this.listener.onResult(startIndex);
        }
    }
}
