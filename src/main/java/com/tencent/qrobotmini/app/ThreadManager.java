/*
 * Provides app-wide threads: lazily created Handlers for the main looper and for two dedicated
 * looper threads, plus a growing pool for background work and a fixed pool of three for network
 * work. The handler getters are synchronized, so each handler and its thread is created once even
 * under concurrent first calls.
 */
package com.tencent.qrobotmini.app;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程：主线程、子线程、文件线程的 Handler，以及后台任务与网络任务的线程池。
 */
public class ThreadManager {

    private static Handler sMainHandler;
    private static Handler sSubHandler;
    private static Handler sFileHandler;
    /**
     * Starts a new thread when all are busy and reuses idle ones, so background tasks never wait
     * behind each other.
     */
    private static final ExecutorService SUB_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * At most three network tasks run at once; further ones wait in the pool's queue.
     */
    private static final ExecutorService NETWORK_EXECUTOR = Executors.newFixedThreadPool(3);

    public static synchronized Handler getMainThreadHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static synchronized Handler getSubThreadHandler() {
        if (sSubHandler == null) {
            sSubHandler = newThreadHandler("SubThread");
        }
        return sSubHandler;
    }

    public static synchronized Handler getFileThreadHandler() {
        if (sFileHandler == null) {
            sFileHandler = newThreadHandler("FileThread");
        }
        return sFileHandler;
    }

    public static void executeOnSubThread(Runnable run) {
        SUB_EXECUTOR.execute(run);
    }

    public static void executeOnNetWorkThread(Runnable run) {
        NETWORK_EXECUTOR.execute(run);
    }

    /**
     * Messages posted to such a handler run one at a time, in order, on that named thread.
     */
    private static Handler newThreadHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        // getLooper blocks until the started thread has prepared its looper, which is why start
        // must come first.
        return new Handler(thread.getLooper());
    }
}
