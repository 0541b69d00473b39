package com.garbelia.minixmpp.worker;

/**
 * Wraps jobs the same way as WorkerJob, but sends them to ThreadWorkers, which has several
 * separate routes.
 */
public class WorkerJobs {
    private static final String TAG = WorkerJobs.class.getName();

    public WorkerJobs() {
    }

    public interface WorkersListener<T> {

        void onWorkersDone(T result);
    }

    public interface Job<T> {

        T run();
    }

    public <T> void submit(final  Job<T> job) {
        submit(job, null);
    }

    /**
     * Uses executeOnWorkers, the same route as submitWorkers.
     */
    public <T> void submitQuery(final  Job<T> job, final WorkersListener<T> listener) {
        // Wrap the job and the listener in a worker object
        Worker<T> w = new Worker<T>(job, listener);
        ThreadWorkers.executeOnWorkers(w);
    }

    public <T> void shutdownQuery() {
        ThreadWorkers.shutdownQueryWorkers();
    }

    public <T> void submit(final  Job<T> job, final WorkersListener<T> listener) {
        // Wrap the job and the listener in a worker object
        Worker<T> w = new Worker<T>(job, listener);
        ThreadWorkers.executeOnSubThread(w);
    }

    /**
     * Takes a worker from obtainWorker, so that same instance can later be passed to remove.
     */
    public <T> void submit(final Worker<T> w) {

        ThreadWorkers.executeOnSubThread(w);
    }
    public <T> void remove(final Worker<T> w) {

        ThreadWorkers.shutdownSubThread(w);
    }
    public <T> Worker<T> obtainWorker(final Job<T> job, final WorkersListener<T> listener) {
        // Wrap the job and the listener in a worker object
        Worker<T> w = new Worker<T>(job, listener);
        return w;
    }

    public <T> void submitWorkers(final Job<T> job, final WorkersListener<T> listener) {
        // Wrap the job and the listener in a worker object
        Worker<T> w = new Worker<T>(job, listener);
        ThreadWorkers.executeOnWorkers(w);
    }

    public <T> void removeWorkers(final Worker<T> w) {
        ThreadWorkers.shutdownWorkers(w);
    }

    /**
     * With no argument this calls clearOnWorkers instead of acting on a single worker.
     */
    public <T> void removeWorkers() {
        ThreadWorkers.clearOnWorkers();
    }

    public <T> void submitFileTransferWorkers(final Job<T> job, final WorkersListener<T> listener) {
        // Wrap the job and the listener in a worker object
        Worker<T> w = new Worker<T>(job, listener);
        ThreadWorkers.executeDownloadWorkers(w);
    }

    public class Worker<T> implements Runnable {

        private Job<T> mJob;
        private WorkersListener<T> mListener;

        public Worker(Job<T> job, WorkersListener<T> listener) {
            mJob = job;
            mListener = listener;
        }

        /**
         * A job's exception is printed and swallowed. The listener then gets null, the same as for
         * a job that returns null, and runs on this worker's thread.
         */
        @Override
        public void run() {
            T result = null;
            try {
                result = mJob.run();
            } catch (Exception e) {
                System.out.println(TAG + " Exception in running a job,"+e.getLocalizedMessage());
            }
            if (mListener != null) {
                mListener.onWorkersDone(result);

            }
        }
    }

}
