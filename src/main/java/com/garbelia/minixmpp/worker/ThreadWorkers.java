package com.garbelia.minixmpp.worker;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * WorkerJobs 的线程
 *
 * Three routes: a pool of workers for queries and other jobs, one sub thread that runs jobs in
 * order, and one thread for file transfers. A job still queued can be taken back.
 */
public class ThreadWorkers {

    private static final int WORKER_COUNT = 3;

    private static final ThreadPoolExecutor sWorkers = newExecutor(WORKER_COUNT);
    private static final ThreadPoolExecutor sDownloadWorkers = newExecutor(1);
    private static Handler sSubThreadHandler;

    private static ThreadPoolExecutor newExecutor(int threads) {
        return new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    private static synchronized Handler getSubThreadHandler() {
        if (sSubThreadHandler == null) {
            HandlerThread thread = new HandlerThread("minixmpp-sub");
            thread.start();
            sSubThreadHandler = new Handler(thread.getLooper());
        }
        return sSubThreadHandler;
    }

    public static void executeOnWorkers(Runnable r) {
        sWorkers.execute(r);
    }

    /**
     * Takes back one queued worker job; a running one goes on.
     */
    public static void shutdownWorkers(Runnable r) {
        sWorkers.remove(r);
    }

    /**
     * Drops every worker job still queued.
     */
    public static void clearOnWorkers() {
        sWorkers.getQueue().clear();
    }

    /**
     * Queries share the worker pool, so this drops every queued worker job.
     */
    public static void shutdownQueryWorkers() {
        clearOnWorkers();
    }

    public static void executeOnSubThread(Runnable r) {
        getSubThreadHandler().post(r);
    }

    public static void shutdownSubThread(Runnable r) {
        getSubThreadHandler().removeCallbacks(r);
    }

    public static void executeDownloadWorkers(Runnable r) {
        sDownloadWorkers.execute(r);
    }
}
