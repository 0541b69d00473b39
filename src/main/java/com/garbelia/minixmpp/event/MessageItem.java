package com.garbelia.minixmpp.event;

/**
 * EventBus 消息事件: what 1 为遥控私聊消息, 2 为房间消息; obj 为 IMMessage
 */
public class MessageItem {

    public int what;
    public Object obj;

    public MessageItem(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "MessageItem{what=" + what + ", obj=" + obj + "}";
    }
}
