package com.tencent.qrobotmini.model.support.asynctask;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按级别排队的线程池
 *
 * Queued tasks must be LevelFutureTasks: the queue orders them by level, lowest first. The pool
 * runs a fixed number of threads, and the queue is unbounded, so a task is refused only once the
 * pool is shut down; the LevelRejectedExecutionHandler, if set, is told then.
 */
public class LevelThreadPoolExecutor extends ThreadPoolExecutor {

    public LevelThreadPoolExecutor(int threadCount, final LevelRejectedExecutionHandler handler) {
        super(threadCount, threadCount, 0L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        if (handler != null) {
            setRejectedExecutionHandler(new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    handler.rejectedExecution(r, (LevelThreadPoolExecutor) executor);
                }
            });
        }
    }

    /**
     * Queues the task by its level.
     */
    public void execute(LevelFutureTask<?> task) {
        super.execute(task);
    }
}
