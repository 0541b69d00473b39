/*
 * Singleton that logs one account into an XMPP server over the connection shared through
 * XmppConnectionManager, joins that account's multi-user chat room, and turns room, private-chat
 * and presence traffic into EventBus events for the UI. Initialization must run first to supply
 * the Context, preferences, message filter and backend client; onLoginAccount then connects and
 * authenticates, onCreateOrJoinRoom joins the room and hooks the listeners, and destroy undoes all
 * of it. ChatPacketListener tags each incoming room message as live or history by comparing it
 * with the join time. History is paged from the server through a custom IQ and from the local
 * store through XMessageManager, merged into message_pool by packet ID, while two flags and
 * __updateTime decide which source getHistroyMessage reads next. disConnect saves the LoginConfig
 * to SharedPreferences whenever a config is set.
 */
package com.garbelia.minixmpp.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garbelia.minixmpp.event.MessageItem;
import com.garbelia.minixmpp.iqhandler.MucHistory;
import com.garbelia.minixmpp.iqhandler.MucHistoryError;
import com.garbelia.minixmpp.iqhandler.MucHistoryProvider;
import com.garbelia.minixmpp.iqhandler.RoomMsgFilter;
import com.garbelia.minixmpp.model.IMMessage;
import com.garbelia.minixmpp.model.LoginConfig;
import com.garbelia.minixmpp.service.ReConnectService;
import com.garbelia.minixmpp.task.HeartBeatTask;
import com.garbelia.minixmpp.task.IStatusItem;
import com.garbelia.minixmpp.util.DateUtil;
import com.garbelia.minixmpp.util.LiblogUtils;
import com.garbelia.minixmpp.worker.WorkerJobs;
import com.garbelia.wificlient.QRClient;
import com.qr.client.QRResult;
import com.tencent.isux.tonytony.util.Log;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.Occupant;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.packet.DelayInformation;

public class XmppRoomManager implements IInterfaceSupport {
    /**
     * Lazily created by getInstance and cleared by onDestory, so a later getInstance after
     * teardown builds a fresh, uninitialised manager that needs Initialization again.
     */
    private static XmppRoomManager instance = null;
    // The chat backend; the system property qrmini.chat.url points it elsewhere.
    private static final String CHAT_BACKEND_URL = System.getProperty("qrmini.chat.url", "http://chat-backend.example/api");
    public static final int MAX_PAGE_SIZE = 30;// 每30条获取一次；小于MAX_PAGE_SIZE时自动转为获取本地历史消息，如果本地也无历史记录了则退出历史消息接口
    /**
     * Set only by onLoginAccount from the shared XmppConnectionManager connection, and nulled by
     * the close and reconnect-failure callbacks, so the null checks that guard its users can fail
     * again at any time.
     */
    private XMPPConnection connection = null;
    // 创建一个MultiUserChat
    private MultiUserChat mucchat = null;
    /**
     * The single private chat with the room occupant named after the device serial;
     * createPrivateChat refuses to replace it once it is set.
     */
    private Chat mPrivateChat = null;
    // Message消息包监听
    private ChatPacketListener chatListener = null;

    // 默认展示的会议室
    private String roomId = "xxx-romm";
    /**
     * Join time stamped by joinMultiUserChat. ChatPacketListener treats custom-stamped messages
     * older than this as history, and getHistroyMessage starts paging back from it. It is static,
     * so it outlives the singleton instance.
     */
    private static Date __CurDateTime;
    private Context context = null;
    /**
     * Keyed by the listener's class name, so registering a second listener of the same class
     * replaces the first one.
     */
    private final Map<String, ConnectionListener> xmppConnectionListeners = new HashMap<String, ConnectionListener>();
    // 消息池
    private Map<String, IMMessage> message_pool = new HashMap<String, IMMessage>();
    // 服务器历史消息标记：1表示可能还有，0表示已取完
    private int hasHistroyMessageServerFLAG = 1;
    // 本地历史消息标记：-1未开始，1读取本地，0已取完
    private int hasHistroyMessageLocaleFLAG = -1;
    /**
     * Oldest point reached by history paging. The server and local loaders both move it, and
     * getHistroyMessage uses whichever is earlier, this or the join time, as the next starting
     * stamp.
     */
    private Date __updateTime;

    /**
     * Exists only when isProduct holds at join time; release cancels it and drops the reference.
     */
    private HeartBeatTask mHeartBeatTask = null;
    /**
     * True from a completed onCreateOrJoinRoom until release, destroy or a close,
     * reconnect-failure or close-on-error callback. It makes repeated join calls return 0 without
     * rejoining.
     */
    private boolean isLoginIn = false;

    private QRClient qrClient = null;
    private MessageFilter mMessageFilter;

    /**
     * Must run before any method that touches context or preferences. It also sets the local
     * history flag to 1, whereas a successful join sets it to -1, so the first getHistroyMessage
     * reads the local store if it runs before a join and the server if it runs after one.
     */
    public void Initialization(Context mContext) {
        this.context = mContext;
        preferences = context.getSharedPreferences("eim_login_set", Context.MODE_PRIVATE);
        hasHistroyMessageServerFLAG = 1;
        hasHistroyMessageLocaleFLAG = 1;
        __updateTime = null;

        // The backend client for user counts and version queries; getQRClient rebuilds it on
        // demand if it is missing.
        qrClient = new QRClient(CHAT_BACKEND_URL);
        mMessageFilter = new MessageFilter(mContext, "histroy_message");
    }

    public QRClient getQRClient() {
        if (qrClient == null) {
            qrClient = new QRClient(CHAT_BACKEND_URL);
        }
        return qrClient;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one
     * instance.
     */
    public static XmppRoomManager getInstance() {
        if (instance == null) {
            synchronized (XmppRoomManager.class) {
                if (instance == null) {
                    instance = new XmppRoomManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tears down the connection state and then forgets the singleton, so the next getInstance
     * starts from nothing.
     */
    public void onDestory() {
        destroy();
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Only one listener per concrete class is kept. A later one of the same class overwrites the
     * earlier one, and the close and reconnect callbacks fan out to whatever is stored at that
     * moment.
     */
    public void addConnectionListener(ConnectionListener im) {
        synchronized (xmppConnectionListeners) {
            if (im instanceof ConnectionListener) {
                xmppConnectionListeners.put(im.getClass().getName(), im);
            }
        }
    }

    /**
     * Removes by class name, so any instance of the same class unregisters the stored one, not
     * only the instance passed in.
     */
    public void reMoveConnectionListener(ConnectionListener im) {
        synchronized (xmppConnectionListeners) {
            if (im instanceof ConnectionListener) {
                xmppConnectionListeners.remove(im.getClass().getName());
            }
        }
    }

    /**
     * Called on every successful login path. The same listener object is added to the shared
     * connection each time.
     */
    private void initConnectListener() {
        if (getConnection() != null) {
            Log.e("room", "Connection addConnectionListener ");
            getConnection().addConnectionListener(mConnectionListener);
        }
    }

    /**
     * Sole listener this manager puts on the XMPP connection. Each callback updates isLoginIn and
     * connection, then forwards the event to every listener registered through
     * addConnectionListener while holding that map's lock.
     */
    private ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void connectionClosed() {
            Log.e("room", "connectionClosed ");
            isLoginIn = false;
            // The field is nulled before disConnect runs, so disConnect skips disconnecting and
            // only posts the 259/-1 status event and saves the config.
            connection = null;
            synchronized (xmppConnectionListeners) {
                Set<String> Keys = xmppConnectionListeners.keySet();
                for (String key : Keys) {
                    xmppConnectionListeners.get(key).connectionClosed();
                }
            }
            // Private chats belong to the closed session, so the remote chat map is emptied and
            // getChatSize will report zero afterwards.
            mRemoteChatListeners.clear();
            disConnect();
        }

        @Override
        public void connectionClosedOnError(Exception error) {
            isLoginIn = false;
            Log.e("room", "connectionClosedOnError " + error.getMessage() + "," + error.getLocalizedMessage());
            synchronized (xmppConnectionListeners) {
                Set<String> Keys = xmppConnectionListeners.keySet();
                for (String key : Keys) {
                    xmppConnectionListeners.get(key).connectionClosedOnError(error);
                }
            }

            // Only a message that contains "conflict" triggers disConnect; a timeout is just
            // logged, and any other error leaves reconnection to smack.
            boolean conflict = "stream:error (conflict)".equals(error.getMessage());
            if (error.getMessage() != null && error.getMessage().contains("conflict")) {
                //手机账号被抢登
                disConnect();
            } else if (error.getMessage() != null && error.getMessage().contains("Connection timed out")) {
                //手机账号超时退出
                Log.e("room", "xmpp time out");
            }
        }

        @Override
        public void reconnectingIn(int seconds) {
            Log.e("room", "reconnecting " + seconds);
            synchronized (xmppConnectionListeners) {
                Set<String> Keys = xmppConnectionListeners.keySet();
                for (String key : Keys) {
                    xmppConnectionListeners.get(key).reconnectingIn(seconds);
                }
            }
        }

        @Override
        public void reconnectionFailed(Exception error) {
            isLoginIn = false;
            Log.e("room", "" + error.getLocalizedMessage());
            synchronized (xmppConnectionListeners) {
                Set<String> Keys = xmppConnectionListeners.keySet();
                for (String key : Keys) {
                    xmppConnectionListeners.get(key).reconnectionFailed(error);
                }
            }
            // After smack gives up reconnecting, this manager forgets the connection, so
            // isConnected becomes false and ResumeConnect will log in again from scratch.
            connection = null;
        }

        @Override
        public void reconnectionSuccessful() {
            Log.e("room", "reconnectionSuccessful");
            synchronized (xmppConnectionListeners) {
                Set<String> Keys = xmppConnectionListeners.keySet();
                for (String key : Keys) {
                    xmppConnectionListeners.get(key).reconnectionSuccessful();
                }
            }
        }
    };

    // 启动服务
    @Override
    public void startService() {
        try {
            Intent reConnectService = new Intent(context, ReConnectService.class);
            context.startService(reConnectService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 停止服务
    @Override
    public void stopService() {
        try {
            if (context != null) {
                Intent reConnectService = new Intent(context, ReConnectService.class);
                context.stopService(reConnectService);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs both a joined room object and the isLoginIn flag that onCreateOrJoinRoom sets at the
     * end of a successful join.
     */
    public boolean isLoginRoom() {
        return mucchat != null && isLoginIn;
    }

    /**
     * Cancels the heartbeat and detaches the connection, chat-manager and room message listeners
     * from the current connection. Exceptions are swallowed so destroy can go on. The room itself
     * is not left here.
     */
    public void release() {
        try {
            if (mHeartBeatTask != null) {
                mHeartBeatTask.canelBeatTask();
                mHeartBeatTask = null;
            }
            if (getConnection() != null) {
                if (mConnectionListener != null) {
                    getConnection().removeConnectionListener(mConnectionListener);
                }

                if (mChatManagerListener != null) {
                    getConnection().getChatManager().removeChatListener(mChatManagerListener);
                }

                if (mucchat != null && chatListener != null) {
                    mucchat.removeMessageListener(chatListener);
                }
            }
            isLoginIn = false;
        } catch (Exception e) {
        }
    }

    /**
     * Order matters: the service is stopped and the listeners are detached before leaving the room
     * and disconnecting, so no callback fires into state that is being cleared. After the context
     * is nulled, Initialization is needed again.
     */
    public void destroy() {
        Log.e("Load", "destroy remove all!....");
        stopService();
        try {
            release();
            if (mucchat instanceof MultiUserChat && connection != null) {
                mucchat.leave();
                isLoginIn = false;
            }
        } catch (Exception e) {
            // mucchat is cleared only when release or leave throws; on the normal path it keeps
            // the old room object.
            mucchat = null;
        }
        // Both history flags return to 1, the same values Initialization sets.
        hasHistroyMessageServerFLAG = 1;
        hasHistroyMessageLocaleFLAG = 1;
        disConnect();
        message_pool.clear();
        xmppConnectionListeners.clear();
        context = null;
    }

    // 获取会议室列表
    public List<RoomInfo> getConferenceRoom() {
        // Walks two levels of service discovery: the services hosted by the server, then the rooms
        // each one hosts, and keeps only JIDs with '@' after the first character. It returns null
        // when the first level is empty or an XMPPException occurs.
        ServiceDiscoveryManager sd = new ServiceDiscoveryManager(connection);
        try {
            if (!MultiUserChat.getHostedRooms(connection, connection.getServiceName()).isEmpty()) {
                List<RoomInfo> roomList = new ArrayList<RoomInfo>();
                for (HostedRoom k : MultiUserChat.getHostedRooms(connection, connection.getServiceName())) {
                    for (HostedRoom j : MultiUserChat.getHostedRooms(connection, k.getJid())) {
                        RoomInfo info = MultiUserChat.getRoomInfo(connection, j.getJid());
                        if (j.getJid().indexOf("@") > 0) {
                            roomList.add(info);
                        }
                    }
                }
                return roomList;
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        }
        return null;
    }

    public XMPPConnection getConnection() {
        return connection == null ? null : connection;
    }

    /**
     * The room nickname last used to join. Self-message filtering and isProduct compare against
     * it, and it stays empty until a join has been attempted.
     */
    private String mJoinName = "";

    public String getJoinName() {
        return mJoinName;
    }

    @SuppressWarnings("deprecation")
    private MultiUserChat joinMultiUserChat(String user, String roomsName, String password) {
        if (getConnection() == null) {
            return null;
        }
        try {
            MultiUserChat muc = new MultiUserChat(getConnection(), roomsName + "@conference." + getConnection().getServiceName());
            mJoinName = user;
            if (muc.isJoined()) {
                muc.leave();
            }
            muc.join(user, password);
            Log.e("MultiUserChat", "会议室【" + roomsName + "】" + "加入成功........");
            // The listener is bound to the room's bare JID, which it uses to tell messages from
            // the room itself apart from messages sent by occupants.
            chatListener = new ChatPacketListener(muc.getRoom());
            muc.addMessageListener(chatListener);
            // Recorded right after joining. Messages stamped before this moment count as history,
            // and paging starts from it.
            __CurDateTime = DateUtil.getDate();
            muc.addParticipantStatusListener(participantStatusListener);
            muc.addParticipantListener(new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                    System.out.println(packet.getXmlns() == null ? "null" : packet.getXmlns());
                }
            });
            // Hooks the chat-manager listener so that private chats opened by occupants get
            // registered in mRemoteChatListeners.
            crateInvitationListener();
            mucchat = muc;
            return muc;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MultiUserChat", "会议室【" + roomsName + "】" + "加入失败........");
            // Failure is reported as status 259 with -1 and a message, the same status code that a
            // successful join posts with 0.
            IStatusItem item = new IStatusItem(259, -1);
            item.code_message = "加入群组失败";
            EventBus.getDefault().post(item);
        }
        return null;
    }

    /**
     * Sends a bare available or unavailable presence to the server; it is skipped when there is no
     * connection.
     */
    public void setPresence(boolean online) {
        if (getConnection() != null) {
            getConnection().sendPacket(new Presence(online ? Presence.Type.available : Presence.Type.unavailable));
        }
    }

    // 重新连接服务器
    private void resetConnect() {
        XmppConnectionManager xConnectionManager = XmppConnectionManager.getInstance();
        XMPPConnection xconnection = xConnectionManager.getConnection();
        if (xconnection != null) {
            xconnection.disconnect();
        }
    }

    /**
     * A null argument falls back to the stored mLoginConfig. Room and username must be non-empty
     * and the SN exactly 16 characters. When roomId equals username the account counts as hardware
     * and also needs a licence.
     */
    public boolean isAccountValid(final LoginConfig config) {
        LoginConfig nLoginConfig = config != null ? config : mLoginConfig;
        if (nLoginConfig == null) {
            return false;
        }
        // 检查账号与sn是否合法
        if (TextUtils.isEmpty(nLoginConfig.getRoomId()) || TextUtils.isEmpty(nLoginConfig.getUsername())) {
            Log.e("room", "账号或sn输入有误");
            return false;
        }
        if (TextUtils.isEmpty(nLoginConfig.getSN()) || nLoginConfig.getSN().length() != 16) {
            Log.e("room", "sn不正确");
            return false;
        }
        if (nLoginConfig.getRoomId().equals(nLoginConfig.getUsername()) && TextUtils.isEmpty(nLoginConfig.getLicence())) {
            Log.e("room", "缺少硬件登录必要信息！");
            return false;
        }
        return true;
    }

    /**
     * @return 返回：0：账号验证成功; 3: 账号或密码错误; 4: 账号登录失败; 5:连接失败; 6:参数异常
     */
    public Integer onLoginAccount() {
        // Any account rejected by isAccountValid maps to result code 6 before the network is
        // touched.
        if (!isAccountValid(null)) {
            return 6;
        }

        String username = mLoginConfig.getUsername();
        String password = mLoginConfig.getPassword();
        String serial_number = mLoginConfig.getSN();
        boolean empty = TextUtils.isEmpty(username);
        try {
            // isAccountValid has already rejected an empty username, so this always picks the
            // username and the server account is roomId + "_" + username.
            String loadUser = empty ? serial_number : username;
            XmppConnectionManager xConnectionManager = XmppConnectionManager.getInstance();
            XMPPConnection xconnection = xConnectionManager.getConnection();
            // The connection is shared through XmppConnectionManager, so another caller may
            // already have connected or logged it in. The check and connect() hold the
            // connection's lock, as smack's disconnect() and login() do, so a relogin's disconnect
            // and a late login's connect never overlap.
            boolean connected;
            synchronized (xconnection) {
                connected = xconnection.isConnected();
                if (!connected) {
                    xconnection.connect();
                }
            }
            if (connected) {
                // 如果已经连接的用户名不是要求登录的用户名，则重新连接
                if (!TextUtils.isEmpty(xconnection.getUser())) {
                    // A logged-in JID starts with the account name in any case, as the server
                    // gives it in lower case; for example room "R" and user "u" must begin with
                    // "r_u". Anything else belongs to another account.
                    if (!xconnection.getUser().toLowerCase().startsWith((mLoginConfig.getRoomId() + "_" + loadUser).toLowerCase())) {
                        // Disconnecting makes isConnected false, so the recursive call connects
                        // again and logs in as the configured account. It recurses only while the
                        // connected user belongs to another account.
                        resetConnect();
                        return onLoginAccount();
                    }
                }
            }

            connection = xconnection;
            String user = connection.getUser();
            System.out.println("user:" + user + ": " + loadUser);
            initConnectListener();
            // A stream that is already authenticated as this account returns 0 without logging in
            // again.
            if (!xconnection.isAuthenticated()) {
                xconnection.login(mLoginConfig.getRoomId() + "_" + loadUser, password);
                // Invisible login sends one new unavailable presence per roster entry, addressed
                // to that entry.
                if (mLoginConfig.isNovisible()) {
                    Collection<RosterEntry> rosters = connection.getRoster().getEntries();
                    for (RosterEntry rosterEntry : rosters) {
                        Presence presence = new Presence(Presence.Type.unavailable);
                        presence.setTo(rosterEntry.getUser());
                        connection.sendPacket(presence);
                    }
                }
                // The online flag is set only on a fresh login; disConnect later saves it to
                // preferences as "is_online".
                mLoginConfig.setOnline(true);
                return 0;
            }
            return 0;
        } catch (Exception xee) {
            xee.printStackTrace();
            // Smack errors with code 401 or 403 become 3 (bad credentials), other XMPP errors
            // become 4, and any other exception, such as an I/O failure on connect, becomes 5.
            if (xee instanceof XMPPException) {
                XMPPException xe = (XMPPException) xee;
                final XMPPError error = xe.getXMPPError();
                int errorCode = 0;
                if (error != null) {
                    errorCode = error.getCode();
                }
                if (errorCode == 401) {
                    return 3;
                } else if (errorCode == 403) {
                    return 3;
                } else {
                    return 4;
                }
            } else {
                return 5;
            }
        }
    }

    /**
     * 接收服务器推送信息重连
     */
    public Integer ResumeConnect() {
        // Connects and logs in only when there is no live connection, then always goes on to join
        // the room. It returns the login error code or the join result (0 or -1).
        Integer ret = -1;
        if (!isConnected()) {
            //第一步登录服务器
            ret = onLoginAccount();
            if (ret != 0) {
                System.out.println("onLoginAccount failed!");
                return ret;
            }
        }
        //第二步加入房间
        ret = onCreateOrJoinRoom();
        return ret;
    }

    /*
     * 注册账号
	 * 
	 * @返回为0，表示注册成功，-1表示注册失败，6表示参数异常
	 */
    public int onResgisterAccount(final LoginConfig config) {
        // Validates the argument itself, not the stored config, and needs a live connection; both
        // failures lead to 6 or -1 before anything is sent.
        if (!isAccountValid(config)) {
            return 6;
        }
        boolean regState = false;
        if (getConnection() != null && config instanceof LoginConfig) {
            try {
                Registration reg = new Registration();
                reg.setType(IQ.Type.SET);
                reg.setTo(connection.getServiceName());
                // Falls back to the SN when the username is empty, although isAccountValid has
                // already required a username.
                String number = TextUtils.isEmpty(config.getUsername()) ? config.getSN() : config.getUsername();
                Log.e("Regist", "register " + number);
                // smack 3.2.1 sends the registration fields as its attributes map.
                Map<String, String> attributes = new HashMap<String, String>();
                attributes.put("username", config.getRoomId() + "_" + number);
                attributes.put("password", config.getPassword());
                attributes.put("sn", config.getSN());
                reg.setAttributes(attributes);
                // The collector matches the reply by this request's packet ID and is created
                // before sending, so a fast reply cannot be missed. It is cancelled once
                // nextResult returns or times out.
                PacketFilter filter = new AndFilter(new PacketIDFilter(reg.getPacketID()), new PacketTypeFilter(IQ.class));
                PacketCollector collector = connection.createPacketCollector(filter);
                connection.sendPacket(reg);
                IQ iqResult = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
                collector.cancel();
                // No reply within the smack reply timeout, or any error reply (a 409 conflict
                // included), counts as a failed registration.
                if (iqResult == null) {
                    regState = false;
                    Log.e("RegistActivity", "No response from server.");
                } else if (iqResult.getType() == IQ.Type.RESULT) {
                    regState = true;
                } else if (iqResult.getError().toString().equalsIgnoreCase("conflict(409)")) {
                    Log.e("RegistActivity", "IQ.Type.ERROR: " + iqResult.getError().toString());
                    regState = false;
                } else {
                    Log.e("RegistActivity", "IQ.Type.ERROR: " + iqResult.getError().toString());
                    regState = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("onResgisterAccount failed");
            }

            if (!regState) {
                return -1;
            } else {
                // smack 3.2.1 keeps a failed SASL attempt for the stream's life, so the login
                // that follows the registration goes over a new stream
                resetConnect();
                return 0;
            }
        } else {
            Log.e("Regist", "No response from server.");
            return -1;
        }
    }

    public boolean isConnected() {
        // True only when a connection object exists and reports itself connected.
        return (connection != null && (connection == null || connection.isConnected()));
    }

    /**
     * Asks the room object itself, which can be false even while isLoginIn is still true.
     */
    public boolean hasJoined() {
        if (!isConnected() || mucchat == null) {
            return false;
        }
        return mucchat.isJoined();
    }

    /*
     * 加入房间
	 * 
	 * @return 返回为：-1表示失败，0表示成功
	 */
    public synchronized Integer onCreateOrJoinRoom() {
        if (!isAccountValid(null) || !isConnected()) {
            System.out.println("account check! failed");
            return -1;
        }

        try {
            if (isLoginIn) {
                return 0;
            }
            // The room nickname is roomId + "_" + username, or roomId + "_" + roomId when the
            // username is empty.
            String AccountName = TextUtils.isEmpty(mLoginConfig.getUsername()) ? mLoginConfig.getRoomId() : mLoginConfig.getUsername();
            //加入房间
            MultiUserChat muc = joinMultiUserChat(mLoginConfig.getRoomId() + "_" + AccountName, mLoginConfig.getRoomId(), mLoginConfig.getPassword());
            if (muc == null) {
                return -1;
            }
            // 获取群成员
            if (muc != null) {
                // Opens a private chat with every occupant already present except this client.
                getRoomMembers(muc);
            }
            // 获取历史离线消息
            getOfflineMessage();

            // 设置在线状态
            setPresence(true);
            // Status 259 with 0 and the "joinroom" string are the join-success events for
            // subscribers.
            IStatusItem item = new IStatusItem(259, 0);
            EventBus.getDefault().post(item);
            EventBus.getDefault().post("joinroom");
            // Server flag 1 and local flag -1 make the first getHistroyMessage after a join go to
            // the server. __updateTime is cleared so paging starts again from the new join time.
            hasHistroyMessageServerFLAG = 1;
            hasHistroyMessageLocaleFLAG = -1;
            __updateTime = null;
            isLoginIn = true;
            // The heartbeat runs only for the device identity. An existing task is cancelled first
            // so that only one beat schedule runs.
            if (isProduct()) {
                if (mHeartBeatTask == null) {
                    mHeartBeatTask = new HeartBeatTask();
                } else {
                    mHeartBeatTask.canelBeatTask();
                }
                mHeartBeatTask.startBeatTask();
            }
            System.out.println("account load! sucess");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("account load! failed");
            return -1;
        }
        return 0;
    }

    /**
     * True when the join name equals SN + "_" + SN. Given how the join name is built, that holds
     * when roomId equals SN and the username is empty or equal to SN.
     */
    protected boolean isProduct() {
        if (TextUtils.isEmpty(getProductName()) || TextUtils.isEmpty(getJoinName())) {
            return false;
        }
        return getProductName().equals(getJoinName());
    }

    public String getRoom() {
        return mucchat == null ? null : mucchat.getRoom();
    }

    public Date getLoadDate() {
        return __CurDateTime;
    }

    // 获取实时消息
    public class ChatPacketListener implements PacketListener {
        /**
         * compareDate and compareFrom hold the stamp and sender of the previous message, so only
         * back-to-back duplicates are caught.
         */
        private Date compareDate;
        private String compareFrom;
        private Date _lastDate = new Date(0);
        private String _roomName;

        public ChatPacketListener(String muc_name) {
            super();
            this._roomName = muc_name;
        }

        @Override
        public void processPacket(Packet packet) {
            Message message = (Message) packet;
            String from = message.getFrom();
            System.out.println("message:" + message.getBody() + "," + message.getFrom());
            if (message.getBody() != null) {
                int histroy = 0;
                Date sentDate;
                String jid = "";
                // A standard delay extension marks server-replayed history. The custom xsend
                // extension carries the real sender JID and a stamp, and counts as history only
                // when that stamp is before the join time. A message with neither extension is
                // stamped with the current time.
                DelayInformation inf = (DelayInformation) message.getExtension("x", "jabber:x:delay");
                if (inf != null) {
                    sentDate = inf.getStamp();
                    histroy = 1;
                } else {
                    DefaultPacketExtension cp = (DefaultPacketExtension) message.getExtension("xsend", "muc:send:proproty");
                    if (cp != null) {
                        jid = cp.getValue("from");
                        if (!TextUtils.isEmpty(jid)) {
                            Log.e("xlmns from:", jid);
                        }
                        sentDate = DateUtil.formatXMPPStamp(cp.getValue("stamp"));
                        if (IMMessage.compareTo(sentDate, getLoadDate()) < 0) {
                            histroy = 1;
                        }
                    } else {
                        sentDate = DateUtil.getDate();
                    }
                }
                if (isSameMessage(sentDate, from)) {
                    Log.e("room", "resample message");
                    return;
                }
                // Only live messages move _lastDate and the config's discussion-history time,
                // which disConnect later saves as "histroytime".
                if (histroy == 0) {
                    _lastDate = sentDate;
                    if (mLoginConfig != null) {
                        mLoginConfig.setDiscussionHistory(_lastDate);
                    }
                }
                // Type 0 is a message from the room JID itself. Otherwise it is 1 when the sender
                // nick equals the configured username and 2 for anyone else.
                int msg_type = 0;
                String user = "";
                if (!from.equals(_roomName)) {
                    user = getFromName(from);
                    msg_type = user.equals(mLoginConfig.getUsername()) ? 1 : 2;
                }
                String nick = getProductName();
                // Messages from this client's own nick or from the device identity are dropped
                // before posting.
                if (getJoinName().equals(user) || nick.equals(user)) {
                    Log.e("message", "self message,not do");
                    return;// 自己发的消息不处理
                }
                String time = DateUtil.date2Str(sentDate, "yyyy-MM-dd HH:mm:ss.SSS");
                if (histroy == 1) {
                    Log.e("离线消息：", time + "," + message.getBody());
                    // A history message already recorded by mMessageFilter with the same body and
                    // time is skipped, so replays after a rejoin are not shown twice.
                    if (mMessageFilter.isHistoryReadMessage(message.getBody(), time)) {
                        Log.e("离线消息：", "message,has read");
                        return;
                    }
                    Log.e("离线消息：", "message,not read");
                }
                String messageText = message.getBody();
                IMMessage newMessage = new IMMessage();
                newMessage.setHistroy(histroy);
                newMessage.setMsgType(msg_type);
                newMessage.setStatus(1);
                newMessage.setFromSubJid(jid);
                newMessage.setFromNickName(user);
                newMessage.setContent(messageText);
                newMessage.setTime(time);
                // The packet ID is the millisecond time with its separators removed, so two
                // messages in the same millisecond share an ID and therefore a message_pool key.
                newMessage.setPacketID(formatTimeForID(time));
                newMessage.setRemote(0);
                MessageItem item = new MessageItem(2, newMessage);
                EventBus.getDefault().post(item);
                // Records the message in the filter so that a later replay of it as history is
                // recognised as read.
                mMessageFilter.updateMessage(newMessage);
                String msg = "Receive [" + getFromName(from) + (histroy == 1 ? "] histroy" : "] new") + " message: message=" + message.getBody() + ",time="
                        + DateUtil.date2Str(sentDate);
                Log.e("room", msg);
            }
        }

        /**
         * Returns true only when the stamp and sender both equal the previous message's. Otherwise
         * it stores these as the new comparison pair; a null date is never treated as a duplicate.
         */
        boolean isSameMessage(Date sentDate, String from) {
            if (sentDate != null) {
                if (compareDate == null || sentDate.compareTo(compareDate) != 0 || compareFrom == null || !from.equals(compareFrom)) {
                    compareFrom = from;
                    compareDate = sentDate;
                } else {
                    Log.e("room", "resample message");
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Strips '-', ':' and spaces, so the pattern "yyyy-MM-dd HH:mm:ss.SSS" becomes
     * "yyyyMMddHHmmss.SSS" with the dot kept. Null or empty input gives null.
     */
    private String formatTimeForID(String time) {
        try {
            if (!TextUtils.isEmpty(time)) {
                return time.replace("-", "").replace(":", "").replace(" ", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 同步消息到消息池
    private int SynchronizationMessage(String from, IMMessage newMessage) {
        if (!from.equals(mucchat.getRoom())) {
            if (message_pool.containsKey(newMessage.getPacketID())) {
                Log.e("room", "has saved");
                return 0;
            } else {
                Log.e("room", "新消息 save");
                long primary = XMessageManager.getInstance(context).saveIMMessage(newMessage);
                newMessage.setPrimaryKey((int) primary);
                if (newMessage.getStatus() > -1) {
                    synchronized (message_pool) {
                        message_pool.put(newMessage.getPacketID(), newMessage);
                    }
                }
                return 1;
            }
        }
        return -1;
    }

    public boolean isMessageExist(IMMessage message) {
        return message_pool.containsKey(message.getPacketID());
    }

    /**
     * Reads up to MAX_PAGE_SIZE stored messages from the stamp and sorts them. __updateTime
     * becomes the time of the first sorted entry. Only messages not already pooled are posted, but
     * the returned count includes the duplicates, so 0 means the store returned nothing.
     */
    public int queryLoaclHistroyMessage(String stamp) {
        List<IMMessage> newMsgList = XMessageManager.getInstance(context).getMessageListByFrom(stamp, MAX_PAGE_SIZE);
        List<IMMessage> msgList = new ArrayList<IMMessage>();
        int readCount = 0;
        if (newMsgList != null && newMsgList.size() > 0) {
            Collections.sort(newMsgList);
            printArrayList(newMsgList);
            __updateTime = DateUtil.str2Date(newMsgList.get(0).getTime());
            Map<String, IMMessage> map = new HashMap<String, IMMessage>();
            for (IMMessage message : newMsgList) {
                if (!message_pool.containsKey(message.getPacketID())) {
                    map.put(message.getPacketID(), message);
                    msgList.add(message);
                }
            }
            if (!map.isEmpty()) {
                synchronized (message_pool) {
                    message_pool.putAll(map);
                }
            }
            EventBus.getDefault().post(msgList);
            readCount = newMsgList.size();
        }
        return readCount;
    }

    // 获取消息
    public void loadHistroyMessage(final String stamp, WorkerJobs.WorkersListener<Integer> listener) {
        // Runs the local query on the worker job and hands its count to the listener.
        RoomFileTransferManager.getInstance().getWorkerJob().submit(new WorkerJobs.Job<Integer>() {
            @Override
            public Integer run() {
                return queryLoaclHistroyMessage(stamp);
            }
        }, listener);
    }

    /**
     * Shallow copy taken under the pool lock, so callers can iterate while paging threads keep
     * adding entries.
     */
    public synchronized Map<String, IMMessage> cloneMessages() {
        Map<String, IMMessage> newList = new HashMap<String, IMMessage>();
        synchronized (message_pool) {
            if (message_pool.size() > 0) {
                newList.putAll(message_pool);
            }
        }
        return newList;
    }

    /**
     * Returns the live map itself, not a copy, so callers see and affect later changes.
     */
    public synchronized Map<String, IMMessage> getMessages() {
        Map<String, IMMessage> newList = message_pool;
        return newList;
    }

    public void printArrayList(List<IMMessage> newMsgList) {
        if (newMsgList != null && newMsgList.size() > 0) {
            System.out.println("*********************************");
            for (IMMessage message : newMsgList) {
                Log.e("room message ", message.getString());
            }
            System.out.println("*********************************");
        }
    }

    public void cleanMessage() {
        this.message_pool.clear();
    }

    // 格式化用户名
    public String getFromName(String from) {
        if (TextUtils.isEmpty(getRoom())) {
            return "";
        }
        String name = from.replace(getRoom(), "");
        if (name.indexOf("/") > -1) {
            name = name.replace("/", "").trim();
        }
        return name;
    }

    // 发送信息
    public boolean sendRommMessage(String messageText) {
        LiblogUtils.LogD("room message", mHeartBeatTask != null ? mHeartBeatTask.getBeatTask() : "BeatTask null");
        try {
            if (TextUtils.isEmpty(messageText)) {
                return false;
            }
            if (getConnection() == null || !getConnection().isConnected() || mucchat == null) {
                LiblogUtils.LogE("room message", "not connected server!");
            } else if (mucchat.isJoined()) {
                mucchat.sendMessage(messageText);
                LiblogUtils.LogD("room message", "send room message sucessed!");
                return true;
            } else {
                LiblogUtils.LogE("room message", "not joined room!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends a prepared message, usually one from createRoomMessage, under the same join checks,
     * without the empty-text or connected-state checks.
     */
    public boolean sendRommMessage(Message message) {
        try {
            if (getConnection() != null && mucchat != null && mucchat.isJoined()) {
                mucchat.sendMessage(message);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the local copy of an outgoing message with status 0, history 0 and the current time.
     * The sender nick and sub-JID both come from the config nickname, and the message keeps
     * smack's packet ID.
     */
    public IMMessage obtanIMMessage(int typr, Message msg) {
        IMMessage message = null;
        if (msg != null) {
            message = new IMMessage();
            message.setPacketID(msg.getPacketID());
            message.setHistroy(0);
            message.setMsgType(typr);
            message.setStatus(0);
            message.setFromNickName(getLoginConfig().getNickname());
            message.setFromSubJid(getLoginConfig().getNickname());
            message.setContent(msg.getBody());
            message.setTime(DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
        }
        return message;
    }

    public Message createRoomMessage() {
        return mucchat != null ? mucchat.createMessage() : null;
    }

    // 发送消息提醒
    public boolean sendNotifyMessage(String messageText) {
        boolean sent = false;
        try {
            if (getConnection() != null && mucchat != null) {
                IMMessage newMessage = new IMMessage();
                newMessage.setHistroy(0);
                newMessage.setMsgType(0);
                newMessage.setStatus(0);
                newMessage.setFromSubJid(mucchat.getRoom());
                newMessage.setContent(messageText);
                newMessage.setTime(DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
                EventBus.getDefault().post(newMessage);
            }
            sent = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sent;
    }

    // 断开连接
    public void disConnect() {
        try {
            if (getConnection() != null) {
                getConnection().disconnect();
            }
            IStatusItem item = new IStatusItem(259, -1);
            item.code_message = "网络断开";
            EventBus.getDefault().post(item);
            if (mLoginConfig instanceof LoginConfig) {
                saveLoginConfig(mLoginConfig);
            }
            Log.e("room", "xmpp disconnect");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取小组成员
    public List<String> getRoomMembers(MultiUserChat muc) {
        if (muc == null) {
            return null;
        }
        Log.e("room", "get members");
        List<String> listUser = new ArrayList<String>();
        Iterator<String> its = muc.getOccupants();
        while (its.hasNext()) {
            // 每个成员
            String name = StringUtils.parseResource(its.next());
            Log.e("members", name);
            Occupant occupant = muc.getOccupant(name);
            if (occupant != null) {
                System.out.println(name + " Room " + occupant.getJid());
                System.out.println(name + " Room " + occupant.getNick());
                System.out.println(name + " Room " + occupant.getRole());
                System.out.println(name + " Room " + occupant.getAffiliation());
            }
            listUser.add(name);
            if (!getJoinName().equals(name)) {
                Chat chat = getPrivateChat(muc.getRoom() + "/" + name);
                Log.e("getRoomMembers", "create PrivateChat");
                if (chat != null) {
                    Log.e("getRoomMembers", "create PrivateChat for alredy users");
                } else {
                    Log.e("getRoomMembers", "create PrivateChat failed");
                }
            }
        }
        return listUser;
    }

    /**
     * Returns the rooms the given user reports having joined, or an empty list when that entity
     * does not advertise MUC support.
     */
    public List<String> hasJoinedRooms(String user) {
        List<String> roomList = new ArrayList<String>();
        boolean supports = MultiUserChat.isServiceEnabled(connection, user);
        if (supports) {
            Iterator<String> joinedRooms = MultiUserChat.getJoinedRooms(connection, user);
            while (joinedRooms.hasNext()) {
                String room = joinedRooms.next();
                roomList.add(room);
                System.out.println(user + " has joined Room " + room);
            }
        }
        return roomList;
    }

    /**
     * Worker job that fetches one server history page. The time must already be in the XMPP UTC
     * stamp form that getHistroyMessage builds.
     */
    public class DownRoomMessageTask implements WorkerJobs.Job<Integer> {
        private int _pageNum = 0;
        private int _pageSize = 0;
        private String _time = "";

        public DownRoomMessageTask(String time, int pageNum, int pageSize) {
            this._pageNum = pageNum;
            this._pageSize = pageSize;
            this._time = time;
        }

        @Override
        public Integer run() {
            return getHistroyRoomMessageFromServer(_time, _pageNum, _pageSize);
        }
    }

    // 获取服务器消息记录
    private Integer getHistroyRoomMessageFromServer(String time, int pageNum, int pageSize) {

        try {
            LoginConfig mLoginConfig = getInstance().getLoginConfig();
            String RoomId = mLoginConfig.getRoomId();
            String password = mLoginConfig.getPassword();
            String userName = mLoginConfig.getRoomId() + "_" + mLoginConfig.getUsername();

            // Page numbers start at 1, so page 1 of size 30 asks for slots 0 through 29 inclusive
            // and page 2 for slots 30 through 59.
            int fromIndex = (pageNum - 1) * pageSize;

            // Registers the provider that parses the history reply for this user name before the
            // request goes out; each call registers it again for the same element and namespace.
            ProviderManager.getInstance().addIQProvider("query", "muc:getter:history", new MucHistoryProvider(userName));

            RoomMsgFilter f = new RoomMsgFilter();
            f.setUsername(userName);
            f.setStamp(time);
            f.setRoomId(RoomId);
            f.setRoomPassword(password);
            f.setBeginSlot(fromIndex);
            f.setEndSlot(fromIndex + pageSize - 1); //包含结束索引

            PacketFilter filter = new AndFilter(new PacketIDFilter(f.getPacketID()), new PacketTypeFilter(IQ.class));
            Connection connection = XmppConnectionManager.getInstance().getConnection();
            PacketCollector collector = connection.createPacketCollector(filter);
            connection.sendPacket(f);
            MucHistory re = (MucHistory) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            collector.cancel();
            List<IMMessage> list = new ArrayList<IMMessage>();
            List<IMMessage> msglist = new ArrayList<IMMessage>();
            // A missing reply leaves re null, so the call below throws and the outer catch returns
            // 0.
            if (re.isOK()) {
                list.addAll(re.getMucMessageList());
                if (list.size() == 0) {
                    return 0;
                }
                Collections.sort(list);
                try {
                    Map<String, IMMessage> cools = getInstance().cloneMessages();
                    boolean _updateFlag = false;
                    for (int i = 0; i < list.size(); i++) {
                        IMMessage message = list.get(i);
                        XMessageManager mMessageManger = XMessageManager.getInstance(getContext());
                        int primary = (int) mMessageManger.saveIMMessage(message);
                        // Only messages the store accepted (key not negative) with a status not
                        // negative count. Among those, new packet IDs are cloned into the pool and
                        // posted, and the first one already known pins __updateTime at its time.
                        if (primary >= 0 && message.getStatus() >= 0) {
                            if (!cools.containsKey(message.getPacketID())) {
                                IMMessage msg = message.clone();
                                msg.setPrimaryKey(primary);
                                synchronized (message_pool) {
                                    message_pool.put(msg.getPacketID(), msg);
                                }
                                msglist.add(msg);
                            } else if (!_updateFlag) {
                                _updateFlag = true;
                                __updateTime = DateUtil.str2Date(list.get(i).getTime());
                            }
                        }
                    }
                    // When every message on the page was new, __updateTime moves to the first
                    // entry after sorting.
                    if (!_updateFlag) {
                        __updateTime = DateUtil.str2Date(list.get(0).getTime());
                    }
                    EventBus.getDefault().post(msglist);
                    return msglist.size();
                } catch (Exception exc) {

                } finally {
                    list.clear();
                }
            } else {
                MucHistoryError me = re.getMucHistoryError();
                if (me != null) {
                    System.out.println("err code:" + me.getErrCode() + ",err:" + me.getErrContent());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sends on the single device private chat; false when that chat has not been created or
     * sending throws.
     */
    public boolean sendPrivateMessage(String text) {
        boolean sent = false;
        if (mPrivateChat != null) {
            try {
                mPrivateChat.sendMessage(text);
                sent = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return sent;
    }

    /**
     * One step of history paging per call. Both flags at 0 means no history is left, and an empty
     * list is posted. Local flag 1 reads the store, otherwise the server. After a join (-1/1): a
     * short server page sets local to 1, a local read of 0 sets local to 0, and a later short
     * server page sets the server flag to 0.
     */
    public void getHistroyMessage() {
        int pageNum = 1;
        if (hasHistroyMessageLocaleFLAG == 0 && hasHistroyMessageServerFLAG == 0) {
            System.out.println("Local&Server=" + hasHistroyMessageLocaleFLAG + "&" + hasHistroyMessageServerFLAG);
            EventBus.getDefault().post(new ArrayList<IMMessage>());
            return;
        }
        if (__updateTime == null) {
            __updateTime = getLoadDate();
        }
        // Paging goes back from the earlier of __updateTime and the join time, so it never starts
        // after the join.
        Date date = DateUtil.compareTo(__updateTime, getLoadDate()) < 0 ? __updateTime : getLoadDate();
        if (hasHistroyMessageLocaleFLAG == 1) {
            System.out.println("Load Local Message Date:" + DateUtil.date2Str(date));
            loadHistroyMessage(DateUtil.date2Str(date), new WorkerJobs.WorkersListener<Integer>() {
                @Override
                public void onWorkersDone(Integer result) {
                    // Only a completely empty local read ends local paging. A short but non-empty
                    // page leaves the flag at 1.
                    if (result == 0) {
                        EventBus.getDefault().post(new ArrayList<IMMessage>());
                        hasHistroyMessageLocaleFLAG = 0;
                    }
                }
            });
        } else {
            String stamp = DateUtil.date2XMPP_UTC(date); //获取历史消息会话
            System.out.println("Load Message Date:" + DateUtil.date2Str(date));
            if (RoomFileTransferManager.getInstance().getWorkerJob() != null) {
                RoomFileTransferManager.getInstance().getWorkerJob().submitFileTransferWorkers(new DownRoomMessageTask(stamp, pageNum, MAX_PAGE_SIZE),
                        new WorkerJobs.WorkersListener<Integer>() {
                            @Override
                            public void onWorkersDone(Integer result) {
                                // Fewer than 30 results counts as a short page. With the local
                                // flag still -1 it switches paging to the store; with the local
                                // flag at 0 it ends server paging. An empty page also posts an
                                // empty list so the UI stops waiting.
                                if (result < MAX_PAGE_SIZE) {
                                    if (hasHistroyMessageLocaleFLAG < 0) {
                                        hasHistroyMessageLocaleFLAG = 1;
                                    } else if (hasHistroyMessageLocaleFLAG == 0) {
                                        hasHistroyMessageServerFLAG = 0;
                                    }
                                    if (result == 0) {
                                        EventBus.getDefault().post(new ArrayList<IMMessage>());
                                    }
                                }
                            }
                        });
            }
        }
    }

    private void getOfflineMessage() {
    }

    @Override
    public void isExit(final Activity activity) {
        // The neutral button finishes the given activity and the negative button only dismisses
        // the dialog.
        new AlertDialog.Builder(activity).setTitle("确定退出吗?").setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public boolean hasInternetConnected() {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager != null) {
            NetworkInfo network = conManager.getActiveNetworkInfo();
            if (network != null && network.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean validateInternet() {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager != null) {
            NetworkInfo[] info = conManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasLocationGPS() {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    @Override
    public boolean hasLocationNetWork() {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return mLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void checkMemoryCard() {

    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return null;
    }

    @Override
    public boolean getUserOnlineState() {
        return preferences.getBoolean("is_online", true);
    }

    @Override
    public void setUserOnlineState(boolean isOnline) {
        preferences.edit().putBoolean("is_online", isOnline).commit();
    }

    protected SharedPreferences preferences;

    @Override
    public SharedPreferences getLoginUserSharedPre() {
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences("eim_login_set", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    @Override
    public void saveLoginConfig(final LoginConfig loginConfig) {
        mLoginConfig = loginConfig;
        if (getLoginUserSharedPre() != null) {
            preferences.edit().putString("xmpp_host", loginConfig.getXmppHost()).commit();
            preferences.edit().putInt("xmpp_port", loginConfig.getXmppPort()).commit();
            preferences.edit().putString("xmpp_service_name", loginConfig.getXmppServiceName()).commit();
            preferences.edit().putString("username", loginConfig.getUsername()).commit();
            preferences.edit().putString("roomname", loginConfig.getRoomId()).commit();
            preferences.edit().putString("nick_name", loginConfig.getNickname()).commit();
            preferences.edit().putString("password", loginConfig.getPassword()).commit();
            preferences.edit().putString("mucpwd", loginConfig.getPassword()).commit();
            preferences.edit().putBoolean("isAutoLogin", loginConfig.isAutoLogin()).commit();
            preferences.edit().putBoolean("isNovisible", loginConfig.isNovisible()).commit();
            preferences.edit().putBoolean("isRemember", loginConfig.isRemember()).commit();
            preferences.edit().putBoolean("is_online", loginConfig.isOnline()).commit();
            preferences.edit().putBoolean("isFirstStart", loginConfig.isFirstStart()).commit();
            preferences.edit().putString("histroytime", DateUtil.date2Str(loginConfig.getDiscussionHistory())).commit();
            preferences.edit().putString("access_token", loginConfig.getToken()).commit();
            preferences.edit().putString("openid", loginConfig.getOPENID()).commit();
            preferences.edit().putString("devicesn", loginConfig.getSN()).commit();
            preferences.edit().putString("user_header.url", loginConfig.getUserHeader()).commit();
        } else {
            System.out.println("存储配置信息失败");
        }
    }

    private LoginConfig mLoginConfig;

    @Override
    public LoginConfig getLoginConfig() {
        return mLoginConfig;
    }

    @Override
    public void saveLoginConfig(String key, Object value) {
        if (value instanceof Integer) {
            getLoginUserSharedPre().edit().putInt(key, (Integer) value).commit();
        }
        if (value instanceof String) {
            getLoginUserSharedPre().edit().putString(key, value.toString()).commit();
        }
        if (value instanceof Long) {
            getLoginUserSharedPre().edit().putLong(key, (Long) value).commit();
        }
        if (value instanceof Boolean) {
            getLoginUserSharedPre().edit().putBoolean(key, (Boolean) value).commit();
        }
        if (value instanceof Float) {
            getLoginUserSharedPre().edit().putFloat(key, (Float) value).commit();
        }
    }

    @Override
    public Object getLoginConfig(String key, Object value) {
        Object retVal = null;
        if (value instanceof Integer) {
            retVal = getLoginUserSharedPre().getInt(key, (Integer) value);
        }
        if (value instanceof String) {
            retVal = getLoginUserSharedPre().getString(key, value.toString());
        }
        if (value instanceof Long) {
            retVal = getLoginUserSharedPre().getLong(key, (Long) value);
        }
        if (value instanceof Boolean) {
            retVal = getLoginUserSharedPre().getBoolean(key, (Boolean) value);
        }
        if (value instanceof Float) {
            retVal = getLoginUserSharedPre().getFloat(key, (Float) value);
        }
        return retVal;
    }


    /**
     * Returns the current private-chat count immediately. When it is zero, a background query for
     * the backend's user count posts status 258 with arg1 one less than that count, not below
     * zero: a count of 3 gives 2, and a count of 0 or a failed query (-1) gives 0.
     */
    public int getChatSize() {
        int count = mRemoteChatListeners.size();
        if (count == 0) {
            RoomFileTransferManager.getInstance().getWorkerJob().submitWorkers(new WorkerJobs.Job<Void>() {
                @Override
                public Void run() {
                    QRResult result = getQRClient().getWechatUserCount();
                    int c = -1;
                    if (result.isRet()) {
                        c = (Integer) result.getResult();
                    }
                    Log.e("room", "binder count:" + c);
                    IStatusItem item = new IStatusItem(258, 0);
                    item.arg1 = c >= 1 ? c - 1 : 0;
                    EventBus.getDefault().post(item);
                    return null;
                }
            }, null);
        }
        return count;
    }

    /**
     * Sends the JSON to each registered private chat in key order. The loop stops at the first
     * chat whose participant is this client's own join name, and chats after it are not sent to.
     */
    public void sendCallBackRemoteMessage(String json) {
        if (mRemoteChatListeners == null || mRemoteChatListeners.size() <= 0) {
            return;
        }
        Log.e("BackRemoteMessage", "" + mRemoteChatListeners.size());
        if (isConnected()) {
            for (Chat chat : mRemoteChatListeners.values()) {
                String from = getFromName(chat.getParticipant());
                if (!from.equals(getJoinName())) {
                    Log.e("BackRemoteMessage", "getParticipant:" + chat.getParticipant() + ",send to " + (json != null ? json : ""));
                    try {
                        chat.sendMessage(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
            }
        } else {
            Log.e("BackRemoteMessage", "server has disconnected");
        }
    }

    /**
     * Device identity nickname, the SN joined to itself with "_", for example SN "ABCD" gives
     * "ABCD_ABCD"; null when the SN is empty.
     */
    private String getProductName() {
        return TextUtils.isEmpty(mLoginConfig.getSN()) ? null : mLoginConfig.getSN() + "_" + mLoginConfig.getSN();
    }

    /**
     * Creates the device private chat once, addressed to room/SN_SN. It returns false when one
     * already exists or no config is set, and true only when a chat object results.
     */
    public boolean createPrivateChat(MessageListener listener) {
        if (mPrivateChat != null || mLoginConfig == null) {
            return false;
        }
        if (getProductName() != null) {
            String wifiQname = getRoom() + "/" + getProductName();
            LiblogUtils.LogI("room", wifiQname);
            mPrivateChat = mucchat.createPrivateChat(wifiQname, listener);
            if (mPrivateChat != null) {
                LiblogUtils.LogI("room", "mPrivateChat=" + mPrivateChat.toString());
            }
        }
        return mPrivateChat != null;
    }

    // 房间成员状态监听
    private ParticipantStatusListener participantStatusListener = new ParticipantStatusListener() {

        @Override
        public void voiceRevoked(String participant) {

        }

        @Override
        public void voiceGranted(String participant) {

        }

        @Override
        public void ownershipRevoked(String participant) {

        }

        @Override
        public void ownershipGranted(String participant) {

        }

        @Override
        public void nicknameChanged(String participant, String newNickname) {
            Log.e("room", "nickname " + participant + "," + newNickname);
            sendNotifyMessage(participant + " changed to " + newNickname);
        }

        @Override
        public void moderatorRevoked(String participant) {

        }

        @Override
        public void moderatorGranted(String participant) {

        }

        @Override
        public void membershipRevoked(String participant) {

        }

        @Override
        public void membershipGranted(String participant) {

        }

        @Override
        public void left(String participant) {
            // The stored chat is keyed by nickname, so the nickname is derived from the occupant
            // JID before removing it.
            String user = getFromName(participant);
            removeRemoteChatListener(user);
            sendNotifyMessage(getFromName(user) + " 离开了");
            Log.e("room", "left " + participant);
            EventBus.getDefault().post(getFromName(participant) + " 离开了");
            // Refreshing the count after every join or leave lets the backend count query run when
            // the last private chat goes away.
            getChatSize();
        }

        @Override
        public void kicked(String participant, String actor, String reason) {
            sendNotifyMessage(participant + "," + actor + "," + reason);
        }

        @Override
        public void joined(String participant) {
            String username = getFromName(participant);
            // A private chat is opened with every newcomer except the device identity, which is
            // reached through createPrivateChat instead.
            if (!username.equals(getProductName())) {
                Chat chat = getPrivateChat(participant);
                if (chat == null) {
                    Log.e("room", "joined " + participant + ",create private failed");
                } else {
                    Log.e("room", "joined " + participant + ",create private sucess");
                }
            }
            sendNotifyMessage(getFromName(participant) + "进来了");
            Log.e("room", "joined " + participant);
            EventBus.getDefault().post(getFromName(participant) + "进来了");
            getChatSize();
        }

        @Override
        public void banned(String participant, String actor, String reason) {

        }

        @Override
        public void adminRevoked(String participant) {

        }

        @Override
        public void adminGranted(String participant) {

        }
    };

    /**
     * Nickname to private Chat. The skip-list map keeps keys sorted and allows the close callback
     * to clear it while senders iterate.
     */
    private ConcurrentSkipListMap<String, Chat> mRemoteChatListeners = new ConcurrentSkipListMap<String, Chat>();

    private void addRemoteChatListener(String key, Chat mchat) {
        Log.e(getRoom(), "create chat for " + key);
        // Stores the chat unless the key is this client's own join name. An empty key is still
        // stored, and an existing entry for the same key is replaced.
        if (TextUtils.isEmpty(key) || !key.equals(getJoinName())) {
            synchronized (this) {
                if (mRemoteChatListeners.containsKey(key)) {
                    mRemoteChatListeners.remove(key);
                }
                mRemoteChatListeners.put(key, mchat);
            }
        } else {
            Log.e(getRoom(), "create chat not allow:" + key);
        }
    }

    /**
     * Relies on mucchat already being set; it is used only after joinMultiUserChat has assigned
     * it.
     */
    private Chat getPrivateChat(String jid) {
        return mucchat.createPrivateChat(jid, null);
    }

    private void removeRemoteChatListener(String jid) {
        synchronized (this) {
            if (mRemoteChatListeners.containsKey(jid)) {
                Log.e(getRoom(), "destroy chat for " + jid);
                mRemoteChatListeners.remove(jid);
            }
        }
    }

    /*
     * ChatManagerListener 远程来客事件监听，加入到mRemoteChatListeners中
     */
    private ChatManagerListener mChatManagerListener = new ChatManagerListener() {
        @Override
        public void chatCreated(Chat chat, boolean arg1) {
            Log.e("ChatManager", "chatCreated " + chat.getParticipant() + "," + chat.getThreadID() + ",arg1=" + arg1);
            // Each new private chat gets a listener that forwards only live messages; delayed ones
            // carrying the delay extension are dropped.
            chat.addMessageListener(new MessageListener() {
                @Override
                public void processMessage(Chat chat, Message message) {
                    DelayInformation inf = (DelayInformation) message.getExtension("x", "jabber:x:delay");
                    if (inf == null) {
                        notifyRemoteMessage(message);
                    }
                }
            });
            // Registered under the sender's nickname, so a later chat with the same occupant
            // replaces the earlier entry.
            addRemoteChatListener(getFromName(chat.getParticipant()), chat);
            getChatSize();
        }

    };

    /**
     * Adds the same listener object to the connection's chat manager; release removes it again.
     */
    public void crateInvitationListener() {
        if (getConnection() != null) {
            getConnection().getChatManager().addChatListener(mChatManagerListener);
        }
    }

    /*
     * 远程消息事件监听
     */
    public void notifyRemoteMessage(Message message) {
        System.out.println("mucRoom:" + mucchat.getRoom());
        System.out.println("notifyRemoteMessage:" + message.getFrom() + ",body=" + message.getBody() + ",xml=" + message.toXML() + ",packedid=" + message.getPacketID());
        // Self-sent and empty-bodied messages, which include heartbeats, are dropped before
        // posting.
        String user = getFromName(message.getFrom());
        if (getJoinName().equals(user)) {
            Log.e("RemoteMessage", "self message,not do");
            return;
        }
        if (TextUtils.isEmpty(message.getBody())) {
            Log.e("RemoteMessage", "empty heart message,not do");
            return;
        }
        String nick = user;
        try {
            // The nick is the text after the first '_', for example "R_alice" gives "alice";
            // without '_' the index is -1, so the whole name is kept.
            nick = nick.substring(nick.indexOf("_") + 1);
            Log.e("RemoteMessage", "nick=" + nick);
        } catch (Exception e) {
        }
        IMMessage newMessage = new IMMessage();
        newMessage.setHistroy(0);
        newMessage.setMsgType(0);
        newMessage.setFromSubJid(user);
        newMessage.setFromNickName(nick);
        newMessage.setContent(message.getBody());
        newMessage.setTime(null);
        // With a null time, formatTimeForID returns null, so the remote message is posted as
        // MessageItem type 1 without a time or packet ID.
        newMessage.setPacketID(formatTimeForID(null));
        newMessage.setRemote(1);
        MessageItem item = new MessageItem(1, newMessage);
        EventBus.getDefault().post(item);
    }

    /**
     * Runs the backend version query on the worker job and returns the result to the listener.
     */
    public void getVersionInfo(WorkerJobs.WorkersListener<QRResult> listener) {
        RoomFileTransferManager.getInstance().getWorkerJob().submitWorkers(new WorkerJobs.Job<QRResult>() {
            @Override
            public QRResult run() {
                return getQRClient().queryVersionInfo();
            }
        }, listener);
    }

    /**
     * EventBus convention handler for IStatusItem on the main thread; its body does nothing.
     */
    public void onEventMainThread(IStatusItem item) {

    }
}
