/*
 * Callback invoked on the worker thread once a submitted task finishes.
 */
package com.tencent.av.task;

public interface TaskListener {
    void onTaskDone(TaskHandle task);
}
