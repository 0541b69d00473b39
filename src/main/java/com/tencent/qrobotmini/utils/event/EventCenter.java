/*
 * Keeps a list of registrations, each tying an observer to a source name and a set of event
 * numbers. On post, it delivers the event to every registration that matches. UI registrations are
 * run later on the main looper through a Handler. Others run synchronously on the posting thread
 * before post returns. A copy-on-write list lets post iterate while other threads add or remove
 * observers.
 */
package com.tencent.qrobotmini.utils.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局事件中心：观察者按来源名与事件号注册，post 时分发给匹配的观察者。
 */
public class EventCenter {

    public static final EventCenter instance = new EventCenter();

    private static class Registration {
        final EventObserver observer;
        final String name;
        final int[] whats;
        final boolean ui;

        Registration(EventObserver observer, String name, int[] whats, boolean ui) {
            this.observer = observer;
            this.name = name;
            this.whats = whats;
            this.ui = ui;
        }

        boolean matches(Event event) {
            // Matching is by name string, not by EventSource instance, so separate sources with
            // the same name reach the same observers. An event with a null source throws here.
            if (!name.equals(event.source.getName())) {
                return false;
            }
            for (int w : whats) {
                if (w == event.what) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Iteration sees a snapshot, so removing entries inside the loops in removeObserver and post
     * does not throw ConcurrentModificationException.
     */
    private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 在主线程通知（onEventMainThread） */
    public void addUIObserver(EventObserver observer, EventSource source, int... whats) {
        addUIObserver(observer, source.getName(), whats);
    }

    public void addUIObserver(EventObserver observer, String name, int... whats) {
        // Registering the same observer twice adds two entries, and a matching event then reaches
        // it twice.
        registrations.add(new Registration(observer, name, whats, true));
    }

    /** 在发送事件的线程通知（onEventPostThread） */
    public void addObserver(EventObserver observer, String name, int... whats) {
        registrations.add(new Registration(observer, name, whats, false));
    }

    public void removeObserver(EventObserver observer) {
        // Removes every registration of this observer, compared by identity rather than equals.
        for (Registration r : registrations) {
            if (r.observer == observer) {
                registrations.remove(r);
            }
        }
    }

    public void post(EventSource source, int what) {
        post(source, what, null);
    }

    public void post(EventSource source, int what, Object params) {
        final Event event = new Event(what, params, source);
        for (final Registration r : registrations) {
            if (!r.matches(event)) {
                continue;
            }
            // Main-thread delivery is queued. It happens after post returns and still runs if
            // removeObserver is called in between.
            if (r.ui) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        r.observer.onEventMainThread(event);
                    }
                });
            } else {
                // Runs inline. An exception from the observer propagates out of post and skips the
                // remaining registrations.
                r.observer.onEventPostThread(event);
            }
        }
    }
}
