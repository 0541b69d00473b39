/*
 * Runs a Job on a background thread through ThreadManager.executeOnSubThread and passes its result
 * to an optional listener. A job that throws is logged and reported to the listener as a null
 * result. The listener is called on the worker's thread, not on the caller's.
 */
package com.tencent.qrobotmini.app;

import com.tencent.qrobotmini.utils.LogUtility;

public class WorkerJob {
    private static final String TAG = "WorkerJob";
    public WorkerJob(){
    }

    public <T> void submit(Job<T> job){
        submit(job, null);
    }

    public <T> void submit(Job<T> job, WorkerListener<T> listener){
        Worker<T> w = new Worker<T>(job, listener);
        ThreadManager.executeOnSubThread(w);
    }

    /**
     * Pairs one job with its listener. result starts null, so the listener is still called after a
     * failed job.
     */
    private class Worker<T> implements Runnable{
        private Job<T> mJob;
        private WorkerListener<T> mListener;
        public Worker(Job<T> job, WorkerListener<T> listener){
            mJob = job;
            mListener = listener;
        }

        @Override
        public void run() {
            T result = null;
            try {
                result = mJob.run();
            }catch (Exception e){
                LogUtility.e(TAG, "Exception in running a job", e);
            }
            if(mListener != null){
                mListener.onWorkerDone(result);
            }
        }
    }
    public interface Job<T>{
        public T run();
    }

    public interface WorkerListener<T>{
        public void onWorkerDone(T result);
    }

}
