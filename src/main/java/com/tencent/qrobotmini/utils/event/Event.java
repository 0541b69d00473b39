/*
 * Immutable value that EventCenter hands to observers. params is null when post is given none.
 */
package com.tencent.qrobotmini.utils.event;

/**
 * 一次事件：事件号、参数与来源。
 */
public class Event {

    public final int what;
    public final Object params;
    public final EventSource source;

    public Event(int what, Object params, EventSource source) {
        this.what = what;
        this.params = params;
        this.source = source;
    }
}
