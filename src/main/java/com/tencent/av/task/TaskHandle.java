/*
 * Handle for a submitted task, returned by TaskExecutor.submit.
 */
package com.tencent.av.task;

public interface TaskHandle {
}
