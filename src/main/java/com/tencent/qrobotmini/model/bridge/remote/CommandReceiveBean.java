/*
 * Generic operation and value pair, serialized by RemoteBatteryModel to build outgoing commands.
 */
package com.tencent.qrobotmini.model.bridge.remote;

/**
 * 每个json都有一个命令
 */
@SuppressWarnings("SpellCheckingInspection")
public class CommandReceiveBean<T> {
    public String operation;
    public T value;
}
