package com.tencent.av.task;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs jobs on a thread pool. Each job must take a permit from firstPool before it runs.
 */
public class TaskExecutor {
    public static final CancelToken NO_CANCEL = new NoCancel();
    private final Executor executor;
    PermitPool firstPool;
    PermitPool secondPool;

    public TaskExecutor() {
        this(4, 8);
    }

    public TaskExecutor(int paramInt1, int paramInt2) {
        // Two permits each, so at most two jobs execute at once, whatever the thread count.
        this.firstPool = new PermitPool(2);
        this.secondPool = new PermitPool(2);
        this.executor = new ThreadPoolExecutor(paramInt1, paramInt2, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new PriorityThreadFactory("thread-pool", 10));
    }

    public TaskHandle submit(Job paramJob) {
        return submit(paramJob, null);
    }

    public TaskHandle submit(Job paramJob, TaskListener paramTaskListener) {
        TaskRunnable localTaskRunnable = new TaskRunnable(paramJob, paramTaskListener);
        this.executor.execute(localTaskRunnable);
        return localTaskRunnable;
    }

    public static abstract interface CancelToken {
    }

    public static abstract interface Job<T> {
        public abstract T execute(CancelToken paramCancelToken);
    }

    private static class NoCancel implements TaskExecutor.CancelToken {
    }

    private static class PermitPool {
        public int permits;

        public PermitPool(int paramInt) {
            this.permits = paramInt;
        }
    }

    private class TaskRunnable<T> implements TaskHandle, TaskExecutor.CancelToken, Runnable {
        private boolean done;
        private TaskExecutor.Job<T> job;
        private TaskListener listener;
        /**
         * Set only while acquirePermit is working on a pool, and null otherwise.
         */
        private TaskExecutor.PermitPool pool;
        private T result;
        private int slot;
        private volatile boolean cancelled;

        public TaskRunnable(TaskExecutor.Job<T> paramJob, TaskListener paramTaskListener) {
            this.job = paramJob;
            this.listener = paramTaskListener;
        }

        // Blocks until a permit is taken from the pool; returns false if the task was cancelled
        private boolean acquirePermit(TaskExecutor.PermitPool paramPermitPool) {
            // The cancel flag is checked again after every wakeup. A cancel that arrives while the
            // task waits therefore ends the loop at the next notify.
            for (; ; ) {
                synchronized (this) {
                    boolean bool = this.cancelled;
                    if (bool) {
                        this.pool = null;
                        return false;
                    }
                    this.pool = paramPermitPool;
                }
                synchronized (paramPermitPool) {
                    if (paramPermitPool.permits > 0) {
                        paramPermitPool.permits = (-1 + paramPermitPool.permits);
                    } else {
                        try {
                            // Interruption is ignored, and the loop checks the cancel flag and
                            // permits again.
                            paramPermitPool.wait();
                        } catch (InterruptedException localInterruptedException) {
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

        private PermitPool poolForSlot(int paramInt) {
            if (paramInt == 1) return TaskExecutor.this.firstPool;
            if (paramInt == 2) return TaskExecutor.this.secondPool;
            return null;
        }

        private void releasePermit(PermitPool paramPermitPool) {
            synchronized (paramPermitPool) {
                paramPermitPool.permits = (1 + paramPermitPool.permits);
                // notifyAll wakes every waiter. Each one rechecks permits, so only as many as were
                // freed go on.
                paramPermitPool.notifyAll();
                return;
            }
        }

        // Releases the permit of the current slot and takes one for the new slot (0 means none)
        public boolean switchSlot(int paramInt) {
            // The old permit is released before the new one is taken, so a task never holds two.
            // Slot is zeroed in between, so a failed acquire leaves it holding nothing.
            PermitPool localPermitPool1 = poolForSlot(this.slot);
            if (localPermitPool1 != null) releasePermit(localPermitPool1);
            this.slot = 0;
            // Slot values other than 1 and 2 map to no pool, and the switch then always succeeds.
            PermitPool localPermitPool2 = poolForSlot(paramInt);
            if (localPermitPool2 != null) {
                if (!acquirePermit(localPermitPool2)) return false;
                this.slot = paramInt;
            }
            return true;
        }

        public void run() {
            T localObject = null;
            // A cancelled task skips the job, and its result stays null.
            if (switchSlot(1)) {
                try {
                    if (this.job != null)
                        localObject = this.job.execute(this);
                } catch (Throwable localThrowable) {
                    // A throwing job is logged and produces a null result. It still gets marked
                    // done.
                    Log.w("Worker", "Exception in running a job", localThrowable);
                }
            }
            synchronized (this) {
                // Returns the firstPool permit so a waiting task can start.
                switchSlot(0);
                this.result = localObject;
                this.done = true;
                notifyAll();
            }
            // The listener is called outside the lock, after done is set.
            if (this.listener != null)
                this.listener.onTaskDone(this);
        }
    }
}
