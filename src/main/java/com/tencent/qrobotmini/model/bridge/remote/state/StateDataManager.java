/*
 * Keeps the process-wide data shared by the XMPP action states: a queue of pending command JSON
 * strings, the state-change listeners, the login parameters and the application Context.
 * addSendCommand adds a command and keeps at most one per operation. The sender reads the queue
 * through getCommandSet and drops sent commands with removeCommands. Both sets are
 * CopyOnWriteArraySet, so each loop walks a snapshot and removing entries during a loop does not
 * throw.
 */
package com.tencent.qrobotmini.model.bridge.remote.state;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qrobotmini.model.bridge.remote.IRemoteRegisterModel;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class StateDataManager {
    /** 单例 */
    private static volatile StateDataManager instance;

    /** 处理的命令 */
    private Set<String> mCommandSet;
    /** 接受服务状态变化通知的观察者（只在定义后注册的才生效） */
    private Set<IXmppActionState.OnXmppStateChangeListener> mOnXmppStateChangeListenerSet;
    /** xmpp登录的参数 */
    private IRemoteRegisterModel.RegiterParam mRegiterParam;
    /** 引用的程序ApplicationContext */
    private Context mContext;

    /**
     * Double-checked locking on the volatile field; only the first call builds the sets and reads
     * the Context.
     */
    public static StateDataManager getInstance() {
        if (instance == null) {
            synchronized (StateDataManager.class) {
                if (instance == null) {
                    instance = new StateDataManager();
                }
            }
        }
        return instance;
    }

    private StateDataManager() {
        mCommandSet = new CopyOnWriteArraySet<>();
        mOnXmppStateChangeListenerSet = new CopyOnWriteArraySet<>();
        // This may still be null this early; getContext asks again later.
        mContext = ApplicationContextManager.getInstance().getApplicationContext();

    }

    public Context getContext() {
        if (mContext == null) {
            mContext = ApplicationContextManager.getInstance().getApplicationContext();
        }
        return mContext;
    }

    /**
     * 获得服务状态变化通知监听的容器（只在定义后注册的才生效）
     */
    public Set<IXmppActionState.OnXmppStateChangeListener> getOnXmppStateChangeListenerSet() {
        if (mOnXmppStateChangeListenerSet == null) {
            mOnXmppStateChangeListenerSet = new CopyOnWriteArraySet<>();
        }
        return mOnXmppStateChangeListenerSet;
    }

    /**
     * 增加Command命令，替换掉相同operation的旧命令
     */
    public void addSendCommand(String command) {
        // Null or empty commands are ignored.
        if (!TextUtils.isEmpty(command)) {
            // Each stored command is parsed again on every add so its operation can be compared
            // with the new one's.
            AbsXmppActionState.ActionClassBean bean = SimpleGsonTool.getEntity(command,
                    AbsXmppActionState.ActionClassBean.class);
            for (String json : mCommandSet) {
                AbsXmppActionState.ActionClassBean commandBean = SimpleGsonTool.getEntity(json,
                        AbsXmppActionState.ActionClassBean.class);
                // Example: the queue holds a "move" command v1; adding "move" v2 removes v1 and
                // then adds v2, so only the newest command per operation is sent.
                if (TextUtils.equals(bean.operation, commandBean.operation)) {
                    mCommandSet.remove(json);
                }
            }
            // If the new string equals the one just removed, it is simply added back, so it is
            // never duplicated.
            mCommandSet.add(command);
        }
    }

    /**
     * 获取Command容器
     * 
     * @return 命令的容器
     */
    public Set<String> getCommandSet() {
        // Returns the live set, so changes made by callers change the queue itself.
        return mCommandSet;
    }

    /**
     * 移除一些命令
     * 
     * @param sendSuccessCommand 发送成功的命令
     */
    public void removeCommands(Set<String> sendSuccessCommand) {
        // Strings not in the queue are skipped without error.
        if (mCommandSet != null && sendSuccessCommand != null) {
            for (String json : sendSuccessCommand) {
                mCommandSet.remove(json);
            }
        }
    }

    /**
     * 设置（保存）一个XMPP登录参数
     */
    public void setRegiterParam(IRemoteRegisterModel.RegiterParam regiterParam) {
        mRegiterParam = regiterParam;
        if (mRegiterParam != null) {
            // Blanks the nickname on the stored object; because the field keeps the caller's
            // reference, the caller's object changes too.
            mRegiterParam.nikename = "";
        }
    }

    /**
     * 获取当前的XMPP登录参数
     */
    public IRemoteRegisterModel.RegiterParam getRegiterParam() {
        return mRegiterParam;
    }
}
