/*
 * Static forwarding point for view analytics: callers report plain events and timed spans, and
 * each call goes to the listener registered last. Two independent slots hold one event listener
 * and one time listener. Registering replaces the previous listener and unregistering sets the
 * slot back to null. Each reporting method checks its slot first and throws NullPointerException
 * when it is empty, so registration must happen before any report.
 */
package com.tencent.qrobotmini.base.view.report;

import java.util.Properties;

public class ViewReport {

    /**
     * Held statically for the life of the process and read on every report; null means no listener
     * is registered.
     */
    private static OnViewEventListener mEventListener = null;
    private static OnViewTimeListener mTimeListener = null;

    /**
     * The private constructor allows only static use.
     */
    private ViewReport() {
    }

    public static void registerViewEventListener(OnViewEventListener listener) {
        ViewReport.mEventListener = listener;
    }

    public static void registerViewTimeListener(OnViewTimeListener listener) {
        ViewReport.mTimeListener = listener;
    }

    public static void unregisterViewEventListener() {
        ViewReport.mEventListener = null;
    }

    public static void unregisterViewTimeListener() {
        ViewReport.mTimeListener = null;
    }

    /**
     * Called first by each event method, so a report made with no listener registered throws
     * instead of being silently dropped.
     */
    private static void checkEventListenerNull() {
        if (ViewReport.mEventListener == null) {
            throw new NullPointerException("Your Application.class must invoke ViewReporter.registerViewEventListener(OnViewEventListener) first");
        }
    }

    private static void checkTimeListenerNull() {
        if (ViewReport.mTimeListener == null) {
            throw new NullPointerException("Your Application.class must invoke ViewReporter.registerViewTimeListener(OnViewTimeListener) first");
        }
    }

    public static void event(String eventId) {
        checkEventListenerNull();
        ViewReport.mEventListener.onViewEvent(eventId);
    }

    public static void event(String eventId, Properties keyValue) {
        checkEventListenerNull();
        ViewReport.mEventListener.onViewEvent(eventId, keyValue);
    }

    /**
     * A call with only an eventId resolves to event(String), not this varargs overload, because
     * Java prefers the non-varargs match.
     */
    public static void event(String eventId, String... args) {
        checkEventListenerNull();
        ViewReport.mEventListener.onViewEvent(eventId, args);
    }

    /**
     * Start and end are forwarded separately. Nothing here pairs a start with its end; matching
     * them by eventId is up to the listener.
     */
    public static void timeStart(String eventId) {
        checkTimeListenerNull();
        ViewReport.mTimeListener.onViewTimeStart(eventId);
    }

    public static void timeEnd(String eventId) {
        checkTimeListenerNull();
        ViewReport.mTimeListener.onViewTimeEnd(eventId);
    }

    public static void timeStart(String eventId, Properties keyValue) {
        checkTimeListenerNull();
        ViewReport.mTimeListener.onViewTimeStart(eventId, keyValue);
    }

    public static void timeEnd(String eventId, Properties keyValue) {
        checkTimeListenerNull();
        ViewReport.mTimeListener.onViewTimeEnd(eventId, keyValue);
    }

    public static void timeStart(String eventId, String... args) {
        checkTimeListenerNull();
        ViewReport.mTimeListener.onViewTimeStart(eventId, args);
    }

    public static void timeEnd(String eventId, String... args) {
        checkTimeListenerNull();
        ViewReport.mTimeListener.onViewTimeEnd(eventId, args);
    }

    /**
     * Implemented by the host to receive events; each overload matches one of the event methods
     * above.
     */
    public interface OnViewEventListener {

        void onViewEvent(String eventId);
        void onViewEvent(String eventId, Properties keyValue);
        void onViewEvent(String eventId, String... args);

    }

    /**
     * Receives the timeStart and timeEnd calls; each overload matches one forwarding method.
     */
    public interface OnViewTimeListener {

        void onViewTimeStart(String eventId);
        void onViewTimeEnd(String eventId);
        void onViewTimeStart(String eventId, Properties keyValue);
        void onViewTimeEnd(String eventId, Properties keyValue);
        void onViewTimeStart(String eventId, String... args);
        void onViewTimeEnd(String eventId, String... args);

    }

}
