package com.tencent.qrobotmini.model.bridge.remote;

/**
 * 当前模块的App接收故事机发布Xmpp包的业务处理逻辑
 */
public interface ICommandReceiveManager {
    /**
     * 频道接收包以json方式传输,收到一个包,则给一个回调
     *
     * @param s 能判断出大体命令,及具体执行逻辑
     */
    void onHandler(String s);
}
