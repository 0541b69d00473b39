/*
 * Base of a state machine that owns the XMPP link to the device. sendRemoteCommand and
 * setLoginXmppParam store data in the shared StateDataManager and then ask whichever state is
 * current to act. ConnectXmppState logs in and, on success, makes SendMessageState current.
 * Incoming messages arrive on the shared XmppProvider's listener and are parsed into operation and
 * value. They are then offered in turn to the remote models built in the constructor until one
 * handles them. The current state, provider, fail counter and synchronization listener are static,
 * so every state subclass shares them.
 */
package com.tencent.qrobotmini.model.bridge.remote.state;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.bridge.remote.CommandReceiveBean;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteActionModel;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteDownloadModel;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteLightModel;
import com.tencent.qrobotmini.model.bridge.remote.IRemotePlayMusicModel;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteRegisterModel;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteVolumeModel;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;
import com.tencent.qrobotmini.model.support.server.xmpp.XmppProvider;

import java.lang.reflect.Type;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 对xmpp连接的状态管理
 *
 */
public abstract class AbsXmppActionState implements IXmppActionState {

    private static final String TAG = "AbsXmppActionState";
    /**
     * Protected, so state subclasses can compare the shared mSendFailCount against it.
     */
    protected static final int SEND_FAIL_MAX_COUNT = 30;

    /**
     * The state that handles every action. It is static and swapped through setCurrentXmppState,
     * so all subclass instances see the same current state.
     */
    private static AbsXmppActionState mCurrentXmppState;
    private static OnInformationSynchronizationListener mOnSynchronizationListnener;
    private static XmppProvider mXmppProvider;
    /**
     * Shared by all states. Each notifyXmppException raises it, and it resets to 0 whenever a
     * device_ message arrives.
     */
    protected static int mSendFailCount = 0;
    /**
     * Attached to the provider once, in getXmppProvider. It belongs to the instance that first
     * creates the provider, so device messages are dispatched through that instance's model set.
     */
    private XmppProvider.OnReceiveMessageListener mReceiveMsgListener = new XmppProvider.OnReceiveMessageListener() {

        @Override
        public void onReceiveMessage(String json) {
            Log.d(TAG, "接收消息 --> " + json);
            Type type = new TypeToken<CommandReceiveBean<Object>>() {
            }.getType();
            // The value is parsed as a plain Object and then re-serialized, so models receive it
            // as JSON text they can parse into their own bean.
            CommandReceiveBean<Object> action = SimpleGsonTool.getEntity(json, type);
            String valueJson = SimpleGsonTool.getJson(action.value);
            // Uses contains, so device_ anywhere in the name counts. A non-empty operation without
            // it sets the send state's notify flag and reports the device as not connected. An
            // empty or null operation goes to the else branch.
            if (!TextUtils.isEmpty(action.operation) && action.operation.contains("device_") == false) { // 设备指令以device_开头
                // 可以给出提示让用户检查mini-qrobot是否处于开启着的状态
                SendMessageState.getInstance().setNotifyMessageSuccess(true);
                notifyXmppException(OnXmppStateChangeListener.ERROR_TYPE_MINI_GARBELIA_NOT_CONNECT);

            } else {
                // Any device message shows the link works, so the shared fail count restarts at
                // zero.
                mSendFailCount = 0;
                AbsXmppActionState.this.onDeviceCommand(action.operation, valueJson);
            }
        }

    };

    /**
     * Shared store for login parameters, the outgoing command set, the context and the
     * state-change listeners, so all states read the same data.
     */
    private StateDataManager mDataManager = StateDataManager.getInstance();
    /**
     * Copy-on-write set, iterated in insertion order, so models are asked in the order the
     * constructor adds them.
     */
    private Set<IRemoteActionModel> mActionModelSet = new CopyOnWriteArraySet<>();

    /**
     * The first call makes ConnectXmppState current. Later calls return whatever state is current,
     * which changes after login succeeds.
     */
    public static IXmppActionState getInstance() {
        if (mCurrentXmppState == null) {
            synchronized (AbsXmppActionState.class) {
                if (mCurrentXmppState == null) {
                    mCurrentXmppState = ConnectXmppState.getInstance();
                }
            }
        }
        return mCurrentXmppState;
    }

    /**
     * Each state instance builds its own model set. A volume reply is offered to the play-music
     * model first and reaches the volume model only if that returns false.
     */
    public AbsXmppActionState() {
        mActionModelSet.add(RemoteControlFactory.getImplOf(IRemotePlayMusicModel.class));
        mActionModelSet.add(RemoteControlFactory.getImplOf(IRemoteVolumeModel.class));
        mActionModelSet.add(RemoteControlFactory.getImplOf(IRemoteDownloadModel.class));
        mActionModelSet.add(RemoteControlFactory.getImplOf(IRemoteBattery.class));
        mActionModelSet.add(RemoteControlFactory.getImplOf(IRemoteLightModel.class));
    }

    /**
     * The field is static, so the latest listener set through any state replaces earlier ones.
     */
    public void setOnInformationSynchronizationListener(OnInformationSynchronizationListener listener) {
        mOnSynchronizationListnener = listener;
    }

    public void addOnXmppStateChangeListener(OnXmppStateChangeListener listener) {
        if (listener != null) {
            mDataManager.getOnXmppStateChangeListenerSet().add(listener);
        }
    }

    public void removeOnXmppStateChangeListener(OnXmppStateChangeListener listener) {
        if (listener != null) {
            mDataManager.getOnXmppStateChangeListenerSet().remove(listener);
        }
    }

    /**
     * Stores the parameters before acting, so the current state, ConnectXmppState at first, can
     * read them to log in.
     */
    public void setLoginXmppParam(IRemoteRegisterModel.RegiterParam param) {
        mDataManager.setRegiterParam(param);
        mCurrentXmppState.onExecuteAction();
    }

    /**
     * Queues the command first, then lets the current state decide whether to log in or send.
     * While login has not succeeded, the command stays in the queue.
     */
    public void sendRemoteCommand(String command) {
        Log.d(TAG, "发送消息 --> " + command);
        StateDataManager.getInstance().addSendCommand(command);
        mCurrentXmppState.onExecuteAction();
    }

    protected abstract void onExecuteAction();

    protected Set<String> getCommandSet() {
        return StateDataManager.getInstance().getCommandSet();
    }

    protected void removeCommands(Set<String> commandSetTmp) {
        StateDataManager.getInstance().removeCommands(commandSetTmp);
    }

    protected void notiftSynchronization() {
        if (mOnSynchronizationListnener != null) {
            mOnSynchronizationListnener.onSynchronizationInfo();
        }
    }

    protected void notifyXmppNormal() {
        for (OnXmppStateChangeListener listener : mDataManager.getOnXmppStateChangeListenerSet()) {
            listener.onXmppNormal();
        }
    }

    /**
     * Counts a failure and always runs the connect state's login logic before telling listeners.
     * That logic itself waits at least 5 seconds between attempts.
     */
    protected void notifyXmppException(int errorType) {
        mSendFailCount++;
        ConnectXmppState.getInstance().onExecuteAction();
        for (OnXmppStateChangeListener listener : mDataManager.getOnXmppStateChangeListenerSet()) {
            listener.onXmppException(errorType);
        }
    }

    protected Context getContext() {
        return mDataManager.getContext();
    }

    protected IRemoteRegisterModel.RegiterParam getRegiterParam() {
        return mDataManager.getRegiterParam();
    }

    /**
     * Creates the provider on first use, initializes it with the application context and attaches
     * the receive listener once. Later calls reuse the same static provider.
     */
    protected XmppProvider getXmppProvider() {
        if (mXmppProvider == null) {
            mXmppProvider = new XmppProvider();
            mXmppProvider.onCreate(ApplicationContextManager.getInstance().getApplicationContext());
            mXmppProvider.addOnReceiveMessageListener(mReceiveMsgListener);
        }
        return mXmppProvider;
    }

    protected void setCurrentXmppState(AbsXmppActionState absXmppActionState) {
        mCurrentXmppState = absXmppActionState;
    }

    protected AbsXmppActionState getCurrentXmppState() {
        return mCurrentXmppState;
    }

    /**
     * Stops at the first model that returns true. Listeners are told the link is normal even when
     * no model handled the operation.
     */
    protected void onDeviceCommand(String operation, String valueJson) {
        for (IRemoteActionModel mActionModel : mActionModelSet) {
            if (mActionModel.executeHandlerCommand(operation, valueJson)) {
                break;
            }
        }
        //消息可达
        notifyXmppNormal();
    }

    protected static class ActionClassBean {
        public String operation;
    }
}
