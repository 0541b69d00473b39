/*
 * Static entry point that forwards image loading, pausing and resuming to a single processor held
 * in a static field. setAsyncImageTaskProcessor must be called before post, pause or resume. Each
 * of those three throws NullPointerException while no processor is set.
 */
package com.tencent.qrobotmini.base.view.asyncimage;

public class AsyncImageLoader {

	private static final String NULL_POINTER_MESSAGE = "please invoke AsyncImageLoader.setAsyncImageTaskProcessor(IAsyncImageTaskProcessor) first!!!";

	private AsyncImageLoader() {

	}

	private static IAsyncImageTaskProcessor mImageTaskProcessor;

	/**
	 * 异步加载图片
	 *
	 * @param task
	 */
	public static void post(IAsyncImageTask task) {
		if (mImageTaskProcessor == null) {
			throw new NullPointerException(NULL_POINTER_MESSAGE);
		}
		mImageTaskProcessor.onPostTask(task);
	}

	/**
	 * 暂停加载图片
	 *
	 * @param exceptMemoryCache 忽略内存缓存
	 */
	public static void pause(boolean exceptMemoryCache) {
		if (mImageTaskProcessor == null) {
			throw new NullPointerException(NULL_POINTER_MESSAGE);
		}
		mImageTaskProcessor.onPause(exceptMemoryCache);

	}

	/**
	 * 恢复加载图片
	 */
	public static void resume() {
		if (mImageTaskProcessor == null) {
			throw new NullPointerException(NULL_POINTER_MESSAGE);
		}
		mImageTaskProcessor.onResume();
	}


	/**
	 * Replaces the processor for all later calls. Passing null makes the three forwarding methods
	 * throw again.
	 */
	public static void setAsyncImageTaskProcessor(IAsyncImageTaskProcessor imageTaskProcessor) {
		mImageTaskProcessor = imageTaskProcessor;
	}

	public interface IAsyncImageTaskProcessor {
		void onPostTask(IAsyncImageTask asyncImageTask);

		void onPause(boolean exceptMemoryCache);

		void onResume();
	}
}
