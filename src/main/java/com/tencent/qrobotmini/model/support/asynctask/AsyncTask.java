package com.tencent.qrobotmini.model.support.asynctask;

import android.os.Handler;
import android.os.Looper;

import com.tencent.isux.tonytony.util.Log;

import java.util.concurrent.Callable;

/**
 * 带优先级的异步任务, 用法同 android.os.AsyncTask
 *
 * doInBackground runs on a shared LevelThreadPoolExecutor, where a lower priority value runs
 * first; onPostExecute then runs on the main looper with the result.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final String TAG = "AsyncTask";

    /**
     * 最高优先级, 最先执行
     */
    public static final int PRIORITY_LEVLE_HIGHT = 0;

    private static final int PRIORITY_LEVLE_NORMAL = 10;

    private static final int THREAD_COUNT = 5;

    private static final LevelThreadPoolExecutor sExecutor = new LevelThreadPoolExecutor(THREAD_COUNT,
            new LevelRejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, LevelThreadPoolExecutor executor) {
                    Log.w(TAG, "task rejected: " + r);
                }
            });

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final int mPriority;

    public AsyncTask() {
        this(PRIORITY_LEVLE_NORMAL);
    }

    public AsyncTask(int priority) {
        mPriority = priority;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    /**
     * Queues the task and returns at once.
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        sExecutor.execute(new LevelFutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                final Result result;
                try {
                    result = doInBackground(params);
                } catch (RuntimeException e) {
                    // The future would keep the exception to itself; log it so it is seen.
                    Log.e(TAG, "doInBackground failed", e);
                    throw e;
                }
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
                return result;
            }
        }, mPriority) {
        });
        return this;
    }
}
