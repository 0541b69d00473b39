/*
 * Runs a SimpleAsyncTask by calling its execute directly, with no queue of its own.
 */
package com.tencent.qrobotmini.model.business.listen;

class AsyncTaskQuque {

    public static <T> void execute(SimpleAsyncTask<T> asyncTask) {
        asyncTask.execute();
    }
}
