/*
 * Runs AbsAsyncTask jobs on a fixed-size ThreadPoolExecutor whose waiting queue is a
 * PriorityBlockingQueue ordered by each task's priority level, with lower levels first.
 * getInstance hands out a shared manager, while newInstance builds an independent pool. Each task
 * sleeps for its optional delay, runs doInBackground on a pool thread, then posts the result to
 * the main looper for doOnForeground. doCancelTask flags and interrupts a single task, and
 * doCancelAll clears the queue and shuts the pool down, after which doAsyncTask rebuilds a pool
 * before submitting.
 */
package com.tencent.qrobotmini.model.support.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步任务管理中心<br>
 * 所有异步任务队列会进入这里<br>
 */
public class AsyncTaskManager {

    /**
     * Shared manager, set by getInstance, replaced when doAsyncTask rebuilds a shut-down pool, and
     * cleared by doInstanceRelease.
     */
    private static AsyncTaskManager instance;

    private int mThreadCount = DEFAULT_THREAD_COUNT;

    private static final int DEFAULT_QUEUE_AMOUNT = 11;

    private static final int DEFAULT_THREAD_COUNT = 5;

    private Comparator<Runnable> mPriorityCompare = new Comparator<Runnable>() {

        @Override
        public int compare(Runnable lhs, Runnable rhs) {
            // Both sides are cast, so every queued Runnable must be an AbsAsyncTask. A HIGH task
            // (0) compared with a LOW task (20) gives -1, so the HIGH task leaves the queue first.
            return ((AbsAsyncTask) lhs).getPriorityLevel() < ((AbsAsyncTask) rhs).getPriorityLevel() ? -1 : 1;
        }
    };

    private BlockingQueue<Runnable> mAsyncTaskQueue;

    private ThreadPoolExecutor mAsyncTaskPool;

    /**
     * 默认使用5个线程
     */
    public static AsyncTaskManager getInstance() {
        return getInstance(DEFAULT_THREAD_COUNT);
    }

    /**
     * 使用指定线程数量来进行实例创建
     * 
     * @param amount 线程数量
     */
    public static AsyncTaskManager getInstance(int amount) {
        // The amount only matters when the shared manager is first built; later calls return the
        // existing manager whatever amount they pass.
        if (instance == null) {
            synchronized (AsyncTaskManager.class) {
                if (instance == null) {
                    instance = new AsyncTaskManager(amount);
                }
            }
        }
        return instance;
    }

    /**
     * 获取实例, 并创建默认线程数量的线程池
     */
    public static AsyncTaskManager newInstance() {
        return new AsyncTaskManager();
    }

    /**
     * 获取指定线程数量的实例
     * 
     * @param amount 需要创建的线程数量
     */
    public static AsyncTaskManager newInstance(int amount) {
        return new AsyncTaskManager(amount);
    }

    /**
     * 类的初始化方法<br>
     * 默认只有5个线程进行执行操作
     */
    private AsyncTaskManager() {
        this(DEFAULT_THREAD_COUNT);
    }

    /**
     * 初始化指定线程数量<br>
     * 对一些线程要求特别低的池子可以选择更小的数量进行初始化
     */
    private AsyncTaskManager(int amount) {
        mThreadCount = amount;
        ThreadPoolExecutor.AbortPolicy handler = new ThreadPoolExecutor.AbortPolicy();
        mAsyncTaskQueue = new PriorityBlockingQueue<Runnable>(DEFAULT_QUEUE_AMOUNT, mPriorityCompare);
        // Core and maximum sizes are both amount. While fewer than amount threads exist, the
        // executor gives a task straight to a new thread, so priority ordering only applies to
        // tasks waiting once every thread is busy. The queue is unbounded, so the abort policy
        // only rejects tasks after shutdown.
        mAsyncTaskPool = new ThreadPoolExecutor(amount, amount, 0L, TimeUnit.SECONDS, mAsyncTaskQueue, handler);
    }

    /**
     * 抽象异步任务, 只有继承了该异步任务才可以使用本manager的异步任务队列<br>
     * 使用优先队列据传入的泛型参数进行回调
     * 
     * @param <T>
     */
    public static abstract class AbsAsyncTask<T> extends Thread {
        /**
         * 优先级最高,即最先执行的
         */
        public static final int PRIORITY_LEVEL_HIGH = 0;

        /**
         * 中等优先级
         */
        public static final int PRIORITY_LEVEL_CENTRAL = 10;

        /**
         * 最低优先级
         */
        public static final int PRIORITY_LEVEL_LOW = 20;

        private int mPriorityLevel = PRIORITY_LEVEL_CENTRAL;

        private long mDelayValue = 0;

        private final Object mCancelLock = new Object();

        private volatile boolean mCancelled;

        /**
         * Pool thread running this task, or null before it starts and after it ends; guarded by
         * mCancelLock so doCancelTask interrupts only a running task.
         */
        private Thread mWorker;

        /**
         * 在后台执行操作
         */
        @Override
        public void run() {
            // The flag check and the worker record share one lock. A concurrent doCancelTask
            // therefore either lands first, so the task returns here, or sees mWorker set and
            // interrupts it.
            synchronized (mCancelLock) {
                if (mCancelled) {
                    return;
                }
                mWorker = Thread.currentThread();
            }
            try {
                executeDelayTask();
                // executeDelayTask restores the interrupt flag, so a task cancelled during its
                // delay stops here before doInBackground.
                if (mCancelled || Thread.currentThread().isInterrupted()) {
                    return;
                }
                final T result = doInBackground();
                // doOnForeground runs on the main looper rather than on the pool thread.
                Handler uihandler = new Handler(Looper.getMainLooper());
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doOnForeground(result);
                    }
                });
            } finally {
                // Clearing the worker keeps a later doCancelTask from interrupting this pool
                // thread while it runs another task.
                synchronized (mCancelLock) {
                    mWorker = null;
                }
            }

        }

        /**
         * 设置当前异步任务的延时执行时间,在当前任务真实开始执行前的sleep时间
         * 
         * @param delayTimeMilli 当前需要延时的时间,单位毫秒
         */
        public void setDelayValue(long delayTimeMilli) {
            mDelayValue = delayTimeMilli;
        }

        /**
         * 设置异步任务的优先级<br>
         * 会根据传入的level整型值进行排序,值越小优先级越大<br>
         * 所以level为0的优先级最大,应该最先执行
         * 
         * @param level
         */
        public void setPriorityLevel(int level) {
            mPriorityLevel = level;
        }

        /**
         * 继承该类必须实现doInBackground<br>
         * 传递的泛型是在doOnForeground中需要进行操作的数据
         */
        abstract public T doInBackground();

        /**
         * 如果需要实现结束后主线程进行操作,则实现该类<br>
         * 该方法为空实现,有需求是执行强制转型进行处理<br>
         * 如果无需实现doOnForeground则无需传入泛型参数
         * 
         * @param data
         */
        public void doOnForeground(T data) {
        }

        /**
         * 返回当前异步任务的优先级<br>
         */
        public int getPriorityLevel() {
            return mPriorityLevel;
        }

        /**
         * 取消当前任务的执行
         */
        public void doCancelTask() {
            synchronized (mCancelLock) {
                mCancelled = true;
                if (mWorker != null) {
                    mWorker.interrupt();
                }
            }
        }

        /**
         * 执行延时任务, 即获取当前需求进行延时并进行sleep
         */
        private void executeDelayTask() {
            if (mDelayValue > 0) {
                try {
                    // sleep is Thread's static method, so it pauses the pool thread running this
                    // task, not the AbsAsyncTask's own thread.
                    sleep(mDelayValue);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * 派发异步任务使其进入异步操作队列进行执行
     * 
     * @param task 需要派发的异步任务,需要继承AbsAsyncTask
     */
    public void doAsyncTask(AbsAsyncTask task) {
        // A null pool follows doInstanceRelease, and a shut-down pool follows doCancelAll. In
        // either case a new manager is built, and this object and the shared manager both use its
        // queue and pool from then on.
        if (mAsyncTaskPool == null || mAsyncTaskPool.isShutdown()) {
            // 如果关闭或回收了线程池, 则进行回收并重新初始化
            doCancelAll();
            instance = new AsyncTaskManager(mThreadCount);
            mAsyncTaskQueue = instance.mAsyncTaskQueue;
            mAsyncTaskPool = instance.mAsyncTaskPool;
        }
        mAsyncTaskPool.execute(task);
    }

    /**
     * 取消当前任务队列的所有将要在后台异步执行的任务<br>
     */
    public void doCancelAll() {
        if (mAsyncTaskQueue != null) {
            // Queued tasks are dropped first. shutdownNow then interrupts running workers, and the
            // pool accepts nothing more until doAsyncTask rebuilds it.
            mAsyncTaskQueue.clear();
        }
        if (mAsyncTaskPool != null && !mAsyncTaskPool.isShutdown()) {
            mAsyncTaskPool.shutdownNow();
        }
    }

    /**
     * 主动回收本类
     */
    public void doInstanceRelease() {
        doCancelAll();
        // After release a task given to this object goes to a new shared pool, as after a shutdown.
        mAsyncTaskPool = null;
        mAsyncTaskQueue = null;
        instance = null;
    }

}
