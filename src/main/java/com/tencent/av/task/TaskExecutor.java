/*
 * Runs submitted jobs on a background thread pool. Each job is wrapped in a TaskRunnable, which
 * serves both as the handle returned to the caller and as the cancel token passed to the job.
 * Before executing, a task takes a permit from firstPool, which holds two, so with the shown calls
 * at most two jobs run at once while other worker threads block. Afterwards the permit is
 * released, the result and the done flag are set under the task's lock, and the listener is told.
 */
package com.tencent.av.task;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public static final CancelToken NO_CANCEL = new NoCancel();
    private final Executor executor;
    PermitPool firstPool;
    PermitPool secondPool;

    public TaskExecutor() {
        this(4, 8);
    }

    public TaskExecutor(int corePoolSize, int maximumPoolSize) {
        this.firstPool = new PermitPool(2);
        this.secondPool = new PermitPool(2);
        // Because the queue is unbounded, ThreadPoolExecutor never grows past corePoolSize; extra
        // tasks wait in the queue instead.
        this.executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new PriorityThreadFactory("thread-pool", Process.THREAD_PRIORITY_BACKGROUND));
    }

    public TaskHandle submit(Job job) {
        return submit(job, null);
    }

    public TaskHandle submit(Job job, TaskListener listener) {
        TaskRunnable task = new TaskRunnable(job, listener);
        this.executor.execute(task);
        return task;
    }

    public static abstract interface CancelToken {
    }

    public static abstract interface Job<T> {
        public abstract T execute(CancelToken token);
    }

    private static class NoCancel implements TaskExecutor.CancelToken {
    }

    private static class PermitPool {
        public int permits;

        public PermitPool(int permits) {
            this.permits = permits;
        }
    }

    private class TaskRunnable<T> implements TaskHandle, TaskExecutor.CancelToken, Runnable {
        private boolean done;
        private TaskExecutor.Job<T> job;
        private TaskListener listener;
        private TaskExecutor.PermitPool pool;
        private T result;
        /**
         * Pool currently held: 1 for firstPool, 2 for secondPool, 0 for none.
         */
        private int slot;
        private volatile boolean cancelled;

        public TaskRunnable(TaskExecutor.Job<T> job, TaskListener listener) {
            this.job = job;
            this.listener = listener;
        }

        // Blocks until a permit is taken from the pool; returns false if the task was cancelled
        private boolean acquirePermit(TaskExecutor.PermitPool permitPool) {
            // Loops because a wakeup does not guarantee a permit: another waiter may take it
            // first, or wait may end through an interrupt.
            for (; ; ) {
                synchronized (this) {
                    if (this.cancelled) {
                        this.pool = null;
                        return false;
                    }
                    this.pool = permitPool;
                }
                // Permits are counted under the pool's own monitor, and wait releases that monitor
                // so that releasePermit can add one.
                synchronized (permitPool) {
                    if (permitPool.permits > 0) {
                        permitPool.permits--;
                    } else {
                        try {
                            permitPool.wait();
                        } catch (InterruptedException e) {
                        }
                        continue;
                    }
                }
                synchronized (this) {
                    this.pool = null;
                }
                return true;
            }
        }

        private PermitPool poolForSlot(int slot) {
            if (slot == 1) return TaskExecutor.this.firstPool;
            if (slot == 2) return TaskExecutor.this.secondPool;
            return null;
        }

        private void releasePermit(PermitPool permitPool) {
            synchronized (permitPool) {
                permitPool.permits++;
                // Wakes every waiter; all but one find no permit and wait again.
                permitPool.notifyAll();
            }
        }

        // Releases the permit of the current slot and takes one for the new slot (0 means none)
        public boolean switchSlot(int newSlot) {
            PermitPool oldPool = poolForSlot(this.slot);
            if (oldPool != null) releasePermit(oldPool);
            // The slot is cleared before acquiring, so a failed acquire leaves the task holding
            // nothing.
            this.slot = 0;
            PermitPool newPool = poolForSlot(newSlot);
            if (newPool != null) {
                if (!acquirePermit(newPool)) return false;
                this.slot = newSlot;
            }
            return true;
        }

        public void run() {
            T result = null;
            // Example: with two jobs already running, a third blocks here until one of them
            // releases its firstPool permit.
            if (switchSlot(1)) {
                try {
                    if (this.job != null)
                        result = this.job.execute(this);
                } catch (Throwable t) {
                    Log.w("Worker", "Exception in running a job", t);
                }
            }
            synchronized (this) {
                // Switching to slot 0 only releases the held permit; if the first switch failed,
                // the slot is already 0 and nothing is released.
                switchSlot(0);
                this.result = result;
                this.done = true;
                notifyAll();
            }
            // The listener runs on the worker thread after done is set, outside the task's lock.
            if (this.listener != null)
                this.listener.onTaskDone(this);
        }
    }
}
