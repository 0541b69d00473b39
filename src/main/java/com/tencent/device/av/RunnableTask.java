/*
 * Adapts a plain Runnable into a TaskExecutor job. Executing the job runs the Runnable and always
 * returns true, whatever the cancel token holds.
 */
package com.tencent.device.av;

import com.tencent.av.task.TaskExecutor;

class RunnableTask implements TaskExecutor.Job {
    final SharpVideoController owner;
    final Runnable task;

    RunnableTask(SharpVideoController videoController, Runnable runnable) {
        this.owner = videoController;
        this.task = runnable;
    }

    @Override
    public Object execute(TaskExecutor.CancelToken token) {
        return runTask(token);
    }

    /**
     * Any exception thrown by the Runnable propagates out of execute unchanged.
     */
    public Boolean runTask(TaskExecutor.CancelToken token) {
        this.task.run();
        return true;
    }
}
