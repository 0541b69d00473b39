/*
 * Gson target for incoming messages: an operation name plus a value of any shape T.
 */
package com.tencent.qrobotmini.model.bridge.remote.comm;

/**
 *
 * 用于构建接收指令的json的bean
 * @param <T>
 */
public class CommandReceiveBean<T> {
    public T value;
    public String operation;
}
