/*
 * Wraps an XMPP room manager to log a device in, send remote-control text over a private chat and
 * pass incoming chat content to listeners. onCreate must run first: it fetches the room manager,
 * attaches a connection listener, registers with EventBus, loads stored login settings and starts
 * a connection when none exists. loginXmpp fills the config and runs a LoginTask. Its result
 * arrives as an IStatusItem event, and on success a private chat is created before the login
 * listener hears of it. MessageItem events are fanned out to the receive listeners, and a
 * connection closed on error triggers reloginXmpp with the last config and listener.
 */
package com.tencent.qrobotmini.model.support.server.xmpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garbelia.minixmpp.event.MessageItem;
import com.garbelia.minixmpp.manager.XmppConnectionManager;
import com.garbelia.minixmpp.manager.XmppRoomManager;
import com.garbelia.minixmpp.model.IMMessage;
import com.garbelia.minixmpp.model.LoginConfig;
import com.garbelia.minixmpp.provider.XProvider;
import com.garbelia.minixmpp.task.IStatusItem;
import com.garbelia.minixmpp.task.LoginTask;
import com.garbelia.minixmpp.util.DateUtil;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.R;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.ConnectionListener;

public class XmppProvider extends XProvider {

    private static final String TAG = XmppProvider.class.getSimpleName();

    private XmppRoomManager mXmppRoomManager;
    /**
     * Loaded from shared preferences in onCreate. It stays null if no preferences exist and no
     * earlier config was set, until loginXmpp creates one.
     */
    private LoginConfig mLoginConfig;  //声明登入参数对象
    /**
     * Only one login listener is held, and each login replaces it. The reconnect logic reuses it,
     * so it must stay set for an automatic relogin to happen.
     */
    private OnLoginListener mOnLoginListener;   //声明登入事件接口
    /**
     * Created lazily on the first add and set to null again by onDestroy. As a set, it ignores a
     * listener that is added twice.
     */
    private Set<OnReceiveMessageListener> mOnReceiveMessageListeners;  //消息

    public XmppProvider() {
        super();

    }

    @Override
    public void onCreate(Context parent) {
        mXmppRoomManager = XmppRoomManager.getInstance();
        // Attaches the listener whose connectionClosedOnError drives automatic relogin.
        mXmppRoomManager.addConnectionListener(mOnConnectionListener);
        super.onCreate(parent);
        // Registration errors, such as registering an object that is already registered, are
        // printed and ignored so setup continues.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the room manager is fetched, because the config is read from that manager's
        // shared preferences.
        mLoginConfig = getmLoginConfig();
        //如果用户没有连接Xmpp并且用户配置参数不为空 则初始化连接
        if (!XmppConnectionManager.getInstance().isConnectioned() && mLoginConfig != null)
            XmppConnectionManager.getInstance().init(mLoginConfig);
    }

    /**
     * 登入 Device
     */
    public void loginXmpp(String nickName, String openID, String sn, OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
        //配置参数
        if (!(mLoginConfig instanceof LoginConfig))
            mLoginConfig = new LoginConfig();

        if (mLoginConfig == null)
            mLoginConfig = new LoginConfig();

        //设置新的参数信息 进行连接
        check(openID, sn);  //检查参数变化
        mLoginConfig.setUsername(openID);
        mLoginConfig.setNickname(nickName);
        mLoginConfig.setOPENID(openID);
        mLoginConfig.setRommId(sn);
        mLoginConfig.setSN(sn);
        mLoginConfig.setRemember(true);
        mLoginConfig.setAutoLogin(false);
        mLoginConfig.setNovisible(false);
        //执行异步任务 连接连接Xmpp
        LoginTask loginTask = new LoginTask(mParent, mLoginConfig);
        loginTask.execute();
    }

    /**
     * 重新登入Device
     */
    public void reloginXmpp(String nickName, String openID, String sn, OnLoginListener onLoginListener) {
        // Unregisters first so the register call in onCreate does not fail on a duplicate
        // subscriber. onCreate then re-adds the connection listener and reloads the stored config,
        // which loginXmpp overwrites with the given values.
        EventBus.getDefault().unregister(this);
        mXmppRoomManager.destroy();
        mXmppRoomManager.onDestory();
        mXmppRoomManager = XmppRoomManager.getInstance();

        onCreate(mParent); //获取参数 进行初始化
        loginXmpp(nickName, openID, sn, onLoginListener); //重新连接
    }

    //发送消息
    public boolean sendRemoteControlMessage(String message) {
        // A false result is logged at warn level and returned to the caller.
        boolean ret = mXmppRoomManager.sendPrivateMessage(message);
        if (ret) {
            Log.d(TAG, "发送遥控信息成功: " + message);
        } else {
            Log.w(TAG, "发送遥控信息失败: " + message);
        }

        return ret;
    }

    /**
     * 添加消息监听
     * @param onReceiveMessageListener
     */
    public void addOnReceiveMessageListener(OnReceiveMessageListener onReceiveMessageListener) {
        if (mOnReceiveMessageListeners == null)
            mOnReceiveMessageListeners = new HashSet<OnReceiveMessageListener>();

        // A null listener is ignored, so the listener loop never calls through null.
        if (onReceiveMessageListener != null)
            mOnReceiveMessageListeners.add(onReceiveMessageListener);
    }

    //检查重连参数是否需要重置
    private void check(String newUser, String newSn) {
        // The password is cleared in memory and in storage only when a non-empty stored value
        // differs from a non-empty new one. For example, stored user "a" with new user "b" clears
        // it, while an empty stored user keeps it.
        String localUserName = mLoginConfig.getUsername();
        String localSN = mLoginConfig.getRoomId();
        if (!TextUtils.isEmpty(localUserName)) {
            if (!TextUtils.isEmpty(newUser)) {
                if (!localUserName.equals(newUser)) {
                    mLoginConfig.setPassword(null);
                    mXmppRoomManager.saveLoginConfig("password", "");
                }
            }
        }

        //检查SN
        if (!TextUtils.isEmpty(localSN)) {
            if (!TextUtils.isEmpty(newSn)) {
                if (!localSN.equals(newSn)) {
                    mLoginConfig.setPassword(null);
                    mXmppRoomManager.saveLoginConfig("password", "");
                }
            }
        }
    }

    //获取连接参数
    private LoginConfig getmLoginConfig() {

        // Each key falls back to a resource default or null. If the preferences are null, no new
        // config is assigned and the current mLoginConfig is returned, which is null on the first
        // call.
        SharedPreferences preferences = mXmppRoomManager.getLoginUserSharedPre();

        LoginConfig loginConfig = new LoginConfig();

        if (preferences != null) {
            loginConfig.setXmppHost(preferences.getString("xmpp_host", mParent.getResources().getString(R.string.xmpp_host)));
            loginConfig.setXmppPort(preferences.getInt("xmpp_port", mParent.getResources().getInteger(R.integer.xmpp_port)));
            loginConfig.setUsername(preferences.getString("username", null));
            loginConfig.setRommId(preferences.getString("roomname", null));
            loginConfig.setPassword(preferences.getString("password", null));
            loginConfig.setNickname(preferences.getString("nick_name", null));
            loginConfig.setXmppServiceName(preferences.getString("xmpp_service_name", mParent.getResources().getString(R.string.xmpp_service_name)));
            loginConfig.setAutoLogin(preferences.getBoolean("isAutoLogin", mParent.getResources().getBoolean(R.bool.is_autologin)));
            loginConfig.setNovisible(preferences.getBoolean("isNovisible", mParent.getResources().getBoolean(R.bool.is_novisible)));
            loginConfig.setRemember(preferences.getBoolean("isRemember", mParent.getResources().getBoolean(R.bool.is_remember)));
            loginConfig.setFirstStart(preferences.getBoolean("isFirstStart", true));

            loginConfig.setToken(preferences.getString("access_token", null));
            loginConfig.setOPENID(preferences.getString("openid", null));
            loginConfig.setUserHeader(preferences.getString("user_header.url", null));
            // The stored history time string is converted to a Date by DateUtil.
            loginConfig.setDiscussionHistory(DateUtil.str2Date(preferences.getString("histroytime", null)));
            mLoginConfig = loginConfig;
        }

        return mLoginConfig;
    }

    /**
     * 关闭销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // After this, message events skip delivery through the null check, and a later
        // addOnReceiveMessageListener creates a fresh set.
        if (mOnReceiveMessageListeners != null)
            mOnReceiveMessageListeners.clear();
        mOnReceiveMessageListeners = null;
        mOnLoginListener = null;
    }


    /**
     * 监听接受到消息
     * EventBus post 事件
     */
    public void onEventMainThread(IStatusItem item) {
        // 259: 登入结果
        if (item.what == 259) {
            Log.i(TAG, "onEventMainThread:" + item.resultCode + "," + item.code_message);
            // A result code of -1 reports failure, and 0 reports success only after the private
            // chat is created. Any other code is ignored.
            switch (item.resultCode) {
                case -1:
                    if (mOnLoginListener != null)
                        mOnLoginListener.onLoginFail();
                    break;
                case 0:
                    //要创建私聊 接收用户命令
                    boolean ret = mXmppRoomManager.createPrivateChat(null);
                    if (ret) {
                        if (mOnLoginListener != null)
                            mOnLoginListener.onLoginSuccess();
                    } else {
                        Log.w(TAG, "onEventMainThread:create private remote failed");
                        if (mOnLoginListener != null)
                            mOnLoginListener.onLoginFail();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //监听收到消息
    public void onEventMainThread(MessageItem event) {
        Log.i(TAG, "onEventMainThread:" + event.toString());
        // For what == 1, obj carries an IMMessage, and its content string goes to each listener.
        // Iteration order over the HashSet is unspecified.
        switch (event.what) {
            case 1: // 收到消息
                IMMessage msg = (IMMessage) event.obj;
                if (mOnReceiveMessageListeners != null) {
                    for (OnReceiveMessageListener l : mOnReceiveMessageListeners) {
                        l.onReceiveMessage(msg.getContent());
                    }
                }
                break;
            default:
                break;
        }
    }

    private ConnectionListener mOnConnectionListener = new ConnectionListener() {
        @Override
        public void connectionClosed() {
        }

        // Relogin happens only when both a config and a login listener exist, that is after
        // loginXmpp and before onDestroy clears the listener.
        @Override
        public void connectionClosedOnError(Exception e) {
            // 关闭后再次登入
            if (mLoginConfig != null && mOnLoginListener != null)
                reloginXmpp(
                        mLoginConfig.getNickname(),
                        mLoginConfig.getOPENID(),
                        mLoginConfig.getSN(),
                        mOnLoginListener
                );
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionSuccessful() {
        }

        @Override
        public void reconnectionFailed(Exception e) {
        }

    };

    /**
     * 接收到消息的事件监听
     */
    public interface OnReceiveMessageListener {
        void onReceiveMessage(String message);
    }

    /**
     * 登入监听事件
     */
    public interface OnLoginListener {
        void onLoginSuccess();
        /**
         * Called for result code -1 or when the private chat cannot be created after a successful
         * login.
         */
        void onLoginFail();
    }
}
