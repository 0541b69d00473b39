/*
 * Runs onBackHandler in the task's background step and passes the outcome to onPostHandler. The
 * outcome is wrapped in a Result that holds either the data or the exception and its message.
 */
package com.tencent.qrobotmini.model.business.listen;

import com.tencent.qrobotmini.model.support.asynctask.AsyncTask;

/**
 * Description: 简化AsyncTask流程
 */
abstract class SimpleAsyncTask<DATA> extends AsyncTask<Void, Void, SimpleAsyncTask.Result<DATA>> {

    /**
     * Created on first use and then reused, so every run of this task object fills the same
     * Result.
     */
    private Result<DATA> mResult;

    public SimpleAsyncTask() {
        super();
    }

    public SimpleAsyncTask(int taskId) {
        super(taskId);
    }

    @Override
    protected void onPostExecute(SimpleAsyncTask.Result<DATA> result) {
        onPostHandler(result);
    }

    @Override
    protected Result doInBackground(Void... params) {
        try {
            DATA data = onBackHandler();
            getResult().result = data;
            getResult().exception = null;
            getResult().errorMsg = null;
        } catch (Exception ex) {
            getResult().result = null;
            getResult().exception = ex;
            getResult().errorMsg = "SimpleAsyncTask error : " + ex.getMessage();
            ex.printStackTrace();
        }
        return getResult();
    }

    private Result<DATA> getResult() {
        if (mResult == null) {
            synchronized (Result.class) {
                if (mResult == null) {
                    mResult = new Result<DATA>();
                }
            }
        }
        return mResult;
    }

    /**
     * 子线程，耗时运行
     */
    abstract DATA onBackHandler();

    /**
     * 主线程，结束返回
     */
    abstract void onPostHandler(Result<DATA> result);


    protected static class Result<DATA> {
        DATA result;
        Exception exception;
        String errorMsg;
    }
}
