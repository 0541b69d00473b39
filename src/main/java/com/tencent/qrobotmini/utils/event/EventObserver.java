/*
 * Callback interface for EventCenter. Its shown dispatch calls only the first two methods.
 */
package com.tencent.qrobotmini.utils.event;

/**
 * 事件观察者：addUIObserver 注册的在主线程收到 onEventMainThread，
 * addObserver 注册的在发送线程收到 onEventPostThread。
 */
public interface EventObserver {

    public void onEventMainThread(Event event);

    public void onEventPostThread(Event event);

    public void onEventBackgroundThread(Event event);
}
