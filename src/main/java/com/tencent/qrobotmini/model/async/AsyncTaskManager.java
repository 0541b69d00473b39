package com.tencent.qrobotmini.model.async;

import android.os.Handler;
import android.os.Looper;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 简单的异步线程池
 */
public class AsyncTaskManager {

	/**
	 * Each task runs its delay and doInBackground on a pool thread, then hands the result to
	 * doOnForeground on the main looper.
	 */
	public static abstract class AbsAsyncTask<T> extends Thread {

		/** 任务优先级 - 最高 0 , 话不多说！ */
		public static final int PRIORITY_LEVEL_HIGH = 0;

		/** 任务优先级 - 中央 10 , 一般 */
		public static final int PRIORITY_LEVEL_CENTRAL = 10;

		/** 任务优先级 - 最低 20 , 爱嗒不嗒 */
		public static final int PRIORITY_LEVEL_LOW = 20;

		/** 任务优先级 - 默认优先级别 */
		private int mPriorityLevel = PRIORITY_LEVEL_CENTRAL;

		/** 延迟执行数值 */
		private long mDelayValue = 0;

		/** 正在执行本任务的线程 */
		private volatile Thread mRunner;

		/** 任务已取消 */
		private volatile boolean mCancelled;

		@Override
		public void run() {
			mRunner = Thread.currentThread();
			if(mCancelled) {
				mRunner = null;
				return;
			}

			// The delay happens on the pool thread, so a delayed task keeps one of the pool's
			// workers busy while it sleeps.
			executeDelayTask(); // 延迟执行任务
			if(mCancelled || Thread.currentThread().isInterrupted()) {
				mRunner = null;
				return;
			}

			final T result = doInBackground();
			mRunner = null;

			// 在前台执行
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					doOnForeground(result);
				}
			});

		}

		// //////////////////////////////
		//
		// 公用方法
		//
		// //////////////////////////////

		/**
		 * 任务执行回调
		 *
		 * @return 任务结果
		 */
		public abstract T doInBackground();

		/**
		 * 主线程执行回调
		 */
		public void doOnForeground(T result) {

		}

		/**
		 * 设置延迟执行数值
		 *
		 * @param delayValue 延迟执行数值
		 */
		public void setDelayValue(long delayValue) {
			mDelayValue = delayValue;
		}

		/**
		 * 设置优先级别
		 *
		 * @param level 优先级别
		 */
		public void setPriorityLevel(int level) {
			mPriorityLevel = level;
		}

		/**
		 * 获取优先级别
		 *
		 * @return 任务优先级别
		 */
		public int getPriorityLevel() {
			return mPriorityLevel;
		}

		/**
		 * 任务执行过程取消
		 */
		public void doCancelTask() {
			mCancelled = true;
			Thread runner = mRunner;
			if(runner != null) {
				runner.interrupt();
			}
		}

		// //////////////////////////////
		//
		// 私有方法
		//
		// //////////////////////////////

		/**
		 * 执行延迟任务
		 */
		private void executeDelayTask() {
			if(mDelayValue > 0) {
				try {
					// An interrupt during the sleep is logged and the interrupt status restored,
					// so run skips doInBackground.
					sleep(mDelayValue);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
		}

	}

	// //////////////////////////////
	//
	// 进程池
	//
	// //////////////////////////////

	/** 默认线程池容量 */
	private static final int DEFAULT_THREAD_COUNT = 5;

	/** 默认队列容量 */
	private static final int DEFAULT_QUEUE_AMOUNT = 11;

	/** 线程池容量 */
	private int mThreadCount = DEFAULT_THREAD_COUNT;

	/** 线程池对象 */
	private ThreadPoolExecutor mAsyncTaskPool;

	/** 队列 */
	private BlockingQueue<Runnable> mAsyncTaskQueue;

	/** 任务排序策略 */
	private Comparator<Runnable> mPriorityCompare = new Comparator<Runnable>() {
		@Override
		public int compare(Runnable lhs, Runnable rhs) {
			// Lower numbers run first. This never returns 0, so equal levels have no guaranteed
			// order. Every queued Runnable must be an AbsAsyncTask, or this cast throws.
			return ((AbsAsyncTask<?>) lhs).getPriorityLevel() < ((AbsAsyncTask<?>) rhs).getPriorityLevel() ? -1 : 1; // 读取任务所指定的优先级别
		}
	};

	// 单例对象
	private static volatile AsyncTaskManager instance;

	/**
	 * 创建线程池管理者
	 *
	 * @return 线程池管理者
	 */
	public static AsyncTaskManager newInstance() {
		return new AsyncTaskManager();
	}

	/**
	 * 创建线程池管理者
	 *
	 * @param threadCount 线程池数量
	 * @return 线程池管理者
	 */
	public static AsyncTaskManager newInstance(int threadCount) {
		return new AsyncTaskManager(threadCount);
	}

	/**
	 * 获取单例
	 *
	 * @return 单例对象
	 */
	public static AsyncTaskManager getInstance() {
		return getInstance(DEFAULT_THREAD_COUNT);
	}

	/**
	 * 获取单例
	 *
	 * @param threadCount 线程池容量
	 * @return 单例对象
	 */
	public static AsyncTaskManager getInstance(int threadCount) {
		// threadCount only takes effect when the instance is first created; later calls return the
		// existing instance whatever count they pass.
		if (instance == null) {
			synchronized (AsyncTaskManager.class) {
				if(instance == null) {
					instance = new AsyncTaskManager(threadCount);
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化线程池
	 *
	 * @param threadCount 指定线程池容量大小
	 */
	private AsyncTaskManager(int threadCount) {

		// 记录线程池容量
		mThreadCount = threadCount;

		// 任务的优先级，优先级高的，优先执行
		RejectedExecutionHandler rejectedExecutionHandler = new ThreadPoolExecutor.AbortPolicy(); // 线程池拒绝策略
		// 11 is only the initial capacity. PriorityBlockingQueue is unbounded, so the pool never
		// grows past threadCount and AbortPolicy only fires after shutdown.
		mAsyncTaskQueue = new PriorityBlockingQueue<Runnable>(
				DEFAULT_QUEUE_AMOUNT,
				mPriorityCompare);

		// Core and max are equal, so the pool size is fixed; the zero keep-alive has no effect
		// because core threads do not time out by default.
		mAsyncTaskPool = new ThreadPoolExecutor(
				threadCount, // 核心线程数
				threadCount, // 最大线程数
				0,
				TimeUnit.SECONDS,
				mAsyncTaskQueue, // 设定优先级队列
				rejectedExecutionHandler); // 线程池拒绝策略

	}

	private AsyncTaskManager() {
		this(DEFAULT_THREAD_COUNT);
	}

	/**
	 * 执行异步操作
	 *
	 * @param asyncTask 任务实体
	 */
	public void doAsyncTask(AbsAsyncTask asyncTask) {
		// Once this pool is shut down or released it rejects tasks, so the task goes to the
		// singleton, which a fresh manager replaces only if it is missing or shut down; this object
		// stays shut down.
		if(mAsyncTaskPool == null || mAsyncTaskPool.isShutdown()) {
			doCancelAll(); // 取消所有的任务
			AsyncTaskManager target;
			synchronized (AsyncTaskManager.class) {
				if(instance == null || instance.mAsyncTaskPool == null || instance.mAsyncTaskPool.isShutdown()) {
					instance = new AsyncTaskManager(mThreadCount);
				}
				target = instance;
			}
			// 已关闭的线程池会拒绝任务，交给新建的线程池执行
			target.mAsyncTaskPool.execute(asyncTask);
			return;
		}
		mAsyncTaskPool.execute(asyncTask);
	}

	/**
	 * 取消所有正在进行的任务；停止并取消正在执行的任务和队列中的任务(它并不会等待正在执行的任务执行完成，只会发出停止信息).
	 */
	public void doCancelAll() {
		// Pending tasks are dropped before shutdownNow interrupts the running ones; after this,
		// execute on this pool is rejected.
		if(mAsyncTaskQueue != null) {
			mAsyncTaskQueue.clear(); // 取消队列所有任务
		}
		if(mAsyncTaskPool != null && !mAsyncTaskPool.isShutdown()) {
			mAsyncTaskPool.shutdownNow();
		}
	}

	/**
	 * 销毁单例对象，同时会清空任务队列，这意味着将下次再使用时，会重新开辟新的进程池与任务队列。
	 */
	public void doInstanceRelease() {
		// If this is the singleton, the next getInstance call builds a new pool and queue.
		doCancelAll();
		this.mAsyncTaskQueue = null;
		this.mAsyncTaskPool = null;
		synchronized (AsyncTaskManager.class) {
			if(instance == this) {
				instance = null;
			}
		}
	}

}
