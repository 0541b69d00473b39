/*
 * Login state of the XMPP machine. Each onExecuteAction call first enforces a gap of more than 5
 * seconds since the last attempt. The first attempt with parameters calls loginXmpp directly, and
 * later ones run reloginXmpp on a background task. The login listener switches the machine to
 * SendMessageState on success. On failure it reapplies the stored parameters, retries and reports
 * a connect error to listeners.
 */
package com.tencent.qrobotmini.model.bridge.remote.state;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteRegisterModel;
import com.tencent.qrobotmini.model.support.asynctask.AsyncTaskManager;
import com.tencent.qrobotmini.model.support.server.xmpp.XmppProvider;

class ConnectXmppState extends AbsXmppActionState {
    private static final String TAG = "ConnectXmppState";
    private static volatile AbsXmppActionState instance;
    /**
     * Time of the last login or relogin attempt in milliseconds. It starts at 0, so the first call
     * passes the gap check.
     */
    private long mCurrentLoginXmppTime;
    /**
     * Set by the first direct login; from then on every attempt goes through reloginXmpp.
     */
    private boolean isConnectFlag = false;

    private ConnectXmppState() {
    }

    public static AbsXmppActionState getInstance() {
        if (instance == null) {
            synchronized (ConnectXmppState.class) {
                if (instance == null) {
                    instance = new ConnectXmppState();
                }
            }
        }
        return instance;
    }

    @Override
    protected void onExecuteAction() {
        // Example: after an attempt at 10000 ms, a call at 15000 ms is ignored (the difference
        // must exceed 5000), and one at 15001 ms may try again.
        final IRemoteRegisterModel.RegiterParam param = getRegiterParam();
        // 两次登录尝试至少间隔5秒
        if (System.currentTimeMillis() - mCurrentLoginXmppTime > 5000) {
            // Reached once a login has been started or when no parameters exist. Without
            // parameters nothing happens and the timestamp is left alone, so the next call can try
            // at once.
            if (isConnectFlag || param == null) {
                if (param != null) {
                    // taken before the task runs, so that calls meanwhile start no second relogin
                    mCurrentLoginXmppTime = System.currentTimeMillis();
                    AsyncTaskManager.getInstance().doAsyncTask(new AsyncTaskManager.AbsAsyncTask() {

                        @Override
                        public Object doInBackground() {
                            getXmppProvider().reloginXmpp(param.nikename, param.openid, param.deviceid,
                                    listener);
                            Log.w(TAG, "XMPP->正在重连接XMPP...");
                            return null;
                        }

                    });
                }

            } else {
                isConnectFlag = true;
                // Unlike the relogin path, this runs on the calling thread, and the timestamp is
                // set after loginXmpp returns.
                getXmppProvider().loginXmpp(param.nikename, param.openid, param.deviceid, listener);
                mCurrentLoginXmppTime = System.currentTimeMillis();
                Log.w(TAG, "XMPP->正在连接XMPP...");
            }
        }
    }

    private XmppProvider.OnLoginListener listener = new XmppProvider.OnLoginListener() {

        @Override
        public void onLoginSuccess() {
            // Switches the shared current state before acting, so later sendRemoteCommand calls
            // reach SendMessageState.
            setCurrentXmppState(SendMessageState.getInstance());
            getCurrentXmppState().onExecuteAction();
        }

        @Override
        public void onLoginFail() {
            // This path makes three onExecuteAction calls: through setLoginXmppParam, directly,
            // and through notifyXmppException. The 5-second gap lets at most one of them start a
            // relogin.
            ConnectXmppState.getInstance().setLoginXmppParam(getRegiterParam());
            setCurrentXmppState(ConnectXmppState.getInstance());
            getCurrentXmppState().onExecuteAction();
            notifyXmppException(OnXmppStateChangeListener.ERROR_TYPE_CONNECT_XMPP_FAIL);
        }

    };

}
