/*
 * Public face of the XMPP state machine. Callers register listeners, supply login parameters and
 * queue commands, while AbsXmppActionState.getInstance decides which state implementation runs
 * them.
 */
package com.tencent.qrobotmini.model.bridge.remote.state;

import com.tencent.qrobotmini.model.bridge.remote.IRemoteRegisterModel;

public interface IXmppActionState {

    interface OnInformationSynchronizationListener {
        void onSynchronizationInfo();
    }

    interface OnXmppStateChangeListener {
        void onXmppNormal();

        void onXmppException(int errorType);

        /**
         * Error codes passed to onXmppException.
         */
        int ERROR_TYPE_SEND_FAIL = 1;
        int ERROR_TYPE_MINI_GARBELIA_NOT_CONNECT = 2;
        int ERROR_TYPE_CONNECT_XMPP_FAIL = 3;
    }

    void setOnInformationSynchronizationListener(OnInformationSynchronizationListener listener);

    void addOnXmppStateChangeListener(OnXmppStateChangeListener listener);

    void removeOnXmppStateChangeListener(OnXmppStateChangeListener listener);

    void setLoginXmppParam(IRemoteRegisterModel.RegiterParam param);

    void sendRemoteCommand(String command);
}
