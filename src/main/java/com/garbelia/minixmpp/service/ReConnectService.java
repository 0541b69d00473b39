/*
 * An Android service that listens for connectivity changes and for its own CONNECT_ACTION
 * broadcast in order to restore an XMPP connection. When connectivity changes and no network is
 * available, it stores is_online=false and broadcasts that state. CONNECT_ACTION queues a job that
 * reconnects over Wi-Fi and then creates or joins the room. An XMPPException during connect posts
 * a delayed CONNECT_ACTION on a main-looper Handler, which routes the retry back through the same
 * receiver. onDestroy unregisters the receiver and drops any pending retry.
 */
package com.garbelia.minixmpp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.garbelia.minixmpp.manager.XmppConnectionManager;
import com.garbelia.minixmpp.manager.XmppRoomManager;
import com.garbelia.minixmpp.worker.WorkerJobs;
import com.tencent.isux.tonytony.util.Log;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

/**
 * 断线后，网络恢复后，重新连接
 */
public class ReConnectService extends Service {
    private ConnectivityManager connectivityManager;//获取系统的连接服务
    private NetworkInfo info;//获取网络的信息
    /**
     * The same string is registered in the intent filter and sent by mRetryConnect, so the two
     * uses must stay identical.
     */
    private final String CONNECT_ACTION = "romm_connect_action";
    private WorkerJobs mWorkerJobs;
    /** 连接失败后，隔这段时间再发一次重连 action */
    private static final long RECONNECT_DELAY_MS = 5000;
    /**
     * The handler is bound to the main looper so a retry can be posted from any thread. onDestroy
     * removes a pending mRetryConnect so no retry fires after the service is gone.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRetryConnect = new Runnable() {
        @Override
        public void run() {
            // The retry is a broadcast rather than a direct reConnect call. It passes back through
            // the receiver, which re-checks isConnected and queues a fresh job.
            sendBroadcast(new Intent(CONNECT_ACTION));
        }
    };

    /**
     * 显示Toast时使用
     */
    private Context context;

    @Override
    public void onCreate() {
        context = this;
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态的改变
        mFilter.addAction(CONNECT_ACTION);//重新连接xmpp action录
        // The receiver is registered here and unregistered in onDestroy; these two calls must stay
        // paired.
        registerReceiver(reConnectionBroadcastReceiver, mFilter);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    BroadcastReceiver reConnectionBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d("mark", "网络状态已经改变");
                try {
                    connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    XmppConnectionManager.getInstance().getConnection();
                    //这里是判断网络连接状态
                    info = connectivityManager.getActiveNetworkInfo();
                    // Only loss of network is handled in this branch. Regaining a network does not
                    // start a reconnect here; that needs CONNECT_ACTION.
                    if (info == null || !info.isAvailable()) {
                        sendInentAndPre(false);//无网、连接失败
                        Toast.makeText(context, "网络断开,用户已离线!", Toast.LENGTH_LONG).show();//让用户处于离线状态
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ((CONNECT_ACTION).equals(action)) {
                // The connect work is submitted to WorkerJobs instead of running inside onReceive.
                getWorkerJobs().submit(new WorkerJobs.Job<Void>() {
                    @Override
                    public Void run() {
                        XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
                        // Because of short-circuit evaluation, reConnect runs only when the
                        // connection is down, and the room is created or joined only after
                        // reConnect returns true.
                        if (!connection.isConnected() && reConnect(connection)) {
                            XmppRoomManager.getInstance().onCreateOrJoinRoom();
                        }
                        return null;
                    }
                });
            }
        }
    };

    @Override
    public void onDestroy() {
        Log.d("mark", "onDestroy");
        unregisterReceiver(reConnectionBroadcastReceiver);
        mRetryHandler.removeCallbacks(mRetryConnect);
        super.onDestroy();
    }

    public WorkerJobs getWorkerJobs() {
        // The WorkerJobs instance is created lazily on first use and reused by every later
        // CONNECT_ACTION.
        if (mWorkerJobs == null) {
            mWorkerJobs = new WorkerJobs();
        }
        return mWorkerJobs;
    }

    /**
     * Connects only when Wi-Fi is connected. Returns true only if the connection is up and an
     * available presence was sent. After an XMPPException it returns false and sends
     * CONNECT_ACTION again after RECONNECT_DELAY_MS, so the retry runs as a new job.
     */
    public boolean reConnect(XMPPConnection connection) {
        try {
            // Without Wi-Fi the method returns false and schedules no retry, so only a later
            // CONNECT_ACTION tries again.
            if (isWifiContected(ReConnectService.this)) {
                connection.connect();
                if (connection.isConnected()) {
                    Presence presence = new Presence(Presence.Type.available);
                    connection.sendPacket(presence);
                    Toast.makeText(context, "用户已上线!", Toast.LENGTH_LONG).show();
                    return true;
                }
            }
        } catch (XMPPException e) {
            Log.e("ERROR", "XMPP连接失败!", e);
            // For example, a failure now re-sends CONNECT_ACTION 5000 ms later. Only XMPPException
            // schedules a retry; any other exception propagates out of the method.
            mRetryHandler.postDelayed(mRetryConnect, RECONNECT_DELAY_MS);
        }
        return false;
    }

    /**
     * 判断wifi是否可用
     */
    public boolean isWifiContected(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the CONNECTED state counts as available; any other detailed state, such as
        // CONNECTING, returns false.
        if (wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * 保存在线状态并广播重连状态
     */
    private void sendInentAndPre(boolean isSuccess) {
        Intent intent = new Intent();
        // commit writes the preference synchronously, so is_online is already updated when the
        // action_reconnect_state broadcast below is sent.
        SharedPreferences preference = getSharedPreferences(
                "eim_login_set", Context.MODE_PRIVATE);
        preference.edit().putBoolean("is_online", isSuccess).commit();//告诉系统当前用户的登陆状态
        intent.setAction("action_reconnect_state");
        intent.putExtra("reconnect_state", isSuccess);
        sendBroadcast(intent);
    }
}
