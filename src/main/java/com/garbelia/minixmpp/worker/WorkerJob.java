/*
 * Runs caller-supplied jobs off the calling thread. Each submit method wraps a Job and an optional
 * WorkerListener in a Worker runnable and passes it to a ThreadManager method. Worker.run calls
 * the job and then gives its result to the listener, if one is set. obtainWorker builds a Worker
 * without scheduling it, so the caller keeps the instance and can later pass it to submitWorker or
 * removeWorker.
 */
package com.garbelia.minixmpp.worker;

public class WorkerJob {
    private static final String TAG = WorkerJob.class.getName();

    public WorkerJob() {
    }

    public interface WorkerListener<T> {

        void onWorkerDone(T result);
    }

    public interface Job<T> {

        T run();
    }

    public <T> void submit(final Job<T> job) {
        // No listener is attached, so the job's result is dropped once run returns.
        submit(job, null);
    }

    public <T> void submit(final Job<T> job, final WorkerListener<T> listener) {
        // Wrap the job and the listener in a worker object
        Worker<T> w = new Worker<T>(job, listener);
        ThreadManager.executeOnSubThread(w);
    }

    public <T> void submitWorker(final Worker<T> w) {
        ThreadManager.executeOnSubThread(w);
    }

    public <T> void removeWorker(final Worker<T> w) {
        ThreadManager.executeRemoveSubThread(w);
    }

    public <T> Worker<T> obtainWorker(final Job<T> job, final WorkerListener<T> listener) {
        // Wrap the job and the listener in a worker object
        Worker<T> w = new Worker<T>(job, listener);
        return w;
    }

    public <T> void submitNetwork(final  Job<T> job, final WorkerListener<T> listener) {
        // Wrap the job and the listener in a worker object
        Worker<T> w = new Worker<T>(job, listener);
        ThreadManager.executeOnNetWorkThread(w);
    }

    public <T> void submitWorkerThread(final  Job<T> job, final WorkerListener<T> listener) {
        // Wrap the job and the listener in a worker object
        Worker<T> w = new Worker<T>(job, listener);
        // This is the same executeOnNetWorkThread call that submitNetwork makes.
        ThreadManager.executeOnNetWorkThread(w);
    }

    /**
     * Worker is an inner class, so creating one needs an enclosing WorkerJob instance.
     */
    public class Worker<T> implements Runnable {

        private Job<T> mJob;
        private WorkerListener<T> mListener;

        public Worker(Job<T> job, WorkerListener<T> listener) {
            mJob = job;
            mListener = listener;
        }

        @Override
        public void run() {
            T result = null;
            try {
                result = mJob.run();
            } catch (Exception e) {
                System.out.println(TAG + " Exception in running a job,"+e.getLocalizedMessage());
            }
            // If the job throws, result stays null and the listener is still called, so listeners
            // must accept a null result.
            if (mListener != null) {
                mListener.onWorkerDone(result);

            }
        }
    }

}
