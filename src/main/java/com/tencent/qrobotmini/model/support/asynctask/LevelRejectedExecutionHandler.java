/*
 * Callback given a refused task and the LevelThreadPoolExecutor that refused it.
 */
package com.tencent.qrobotmini.model.support.asynctask;

public interface LevelRejectedExecutionHandler {

    void rejectedExecution(Runnable r, LevelThreadPoolExecutor executor);
}
