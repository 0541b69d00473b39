/*
 * Named tag for events. EventCenter compares only getName, so sources with equal names act as one.
 */
package com.tencent.qrobotmini.utils.event;

/**
 * 事件来源，按名字区分，如 "levelup"、"network"、"homecount"。
 */
public class EventSource {

    private final String name;

    public EventSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
