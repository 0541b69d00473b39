/*
 * Installs a single image-loading task processor into AsyncImageLoader, chosen by which of the two
 * static init methods runs first. checkState lets only one such call succeed per process, and any
 * later call to either method throws. The Universal Image Loader variant starts the ImageLoader
 * singleton lazily, on the first posted task, using that task view's application context. It then
 * passes each task's URI to ImageLoader and relays the start, progress, failure and cancel
 * callbacks back to the task. Pause and resume are forwarded to the ImageLoader singleton.
 */
package com.tencent.qrobotmini.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.tencent.qrobotmini.base.view.asyncimage.AsyncImageLoader;
import com.tencent.qrobotmini.base.view.asyncimage.IAsyncImageTask;
import com.tencent.qrobotmini.base.view.asyncimage.SimpleIAsyncImageTaskProcessor;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

class AsyncImageInitializer {

	/**
	 * Shared by both init methods and guarded by checkState. It is set once and never reset, so a
	 * second initialisation attempt in the same process always fails.
	 */
	private static volatile boolean hasInitialized = false;

	private AsyncImageInitializer() {
	}

	/**
	 * The processor is stored in AsyncImageLoader, so it must be installed before any image task
	 * is posted.
	 */
	static void initWithSimpleIAsyncImageTaskProcessor(){
		checkState();

		AsyncImageLoader.setAsyncImageTaskProcessor(new SimpleIAsyncImageTaskProcessor());
	}

	static void initWithUniversalImageLoader() {
		checkState();

		AsyncImageLoader.setAsyncImageTaskProcessor(new AsyncImageLoader.IAsyncImageTaskProcessor() {

			// Read and set only on the onPostTask path, so the first posted task pays the
			// ImageLoader set-up cost.
			private boolean isUniversalImageLoaderInitialized = false;
			private ImageSize mImageSize = null;
			// Holds each task from posting until a terminal callback; remove(Object) drops the
			// first equal entry.
			private List<IAsyncImageTask> mTaskStack = new LinkedList<>();
			// Caches decoded images in memory and on disk, and applies EXIF orientation when
			// decoding.
			private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
					considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
			private ImageDecoder imageDecoder = new ImageDecoder() {
				@Override
				public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
					return null;
				}
			};

			private void initUniversalImageLoader(Context context) {
				ImageLoaderConfiguration builder =
						new ImageLoaderConfiguration.Builder(context).imageDecoder(new ImageDecoder() {
							@Override
							public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
								return null;
							}
						}).build();
				// Priority NORM_PRIORITY - 2 gives 5 - 2 = 3 for loader threads. The disk cache is
				// capped at 50 * 1024 * 1024 = 52,428,800 bytes, cached files get MD5 names, and
				// LIFO processing starts the most recently requested image first.
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().imageDecoder(imageDecoder).build();

				// ImageLoader must be initialised before loadImage is called, so the flag is set
				// only after init returns.
				ImageLoader.getInstance().init(config);
				isUniversalImageLoaderInitialized = true;

			}

			@Override
			public void onPostTask(final IAsyncImageTask task) {
				if (!isUniversalImageLoaderInitialized) {
					// Uses the application context so the process-wide ImageLoader does not keep
					// the view's activity alive.
					initUniversalImageLoader(task.getView().getContext().getApplicationContext());
				}
				mTaskStack.add(task);
				ImageLoader.getInstance().loadImage(task.getUri(), mImageSize, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Reports (0, 0) because the total size is not yet known when loading
						// starts.
						task.onDownloadProgressUpdate(0, 0);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Each terminal callback removes the task first, so the list never keeps a
						// finished task.
						mTaskStack.remove(task);
						task.onFail(failReason.getCause());
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						mTaskStack.remove(task);
						ImageLoader.getInstance().getDiscCache().get(imageUri);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						mTaskStack.remove(task);
						task.onCancel();
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						task.onDownloadProgressUpdate(current, total);
					}
				});
			}

			@Override
			public void onPause(boolean exceptMemoryCache) {
				ImageLoader.getInstance().pause();
			}

			@Override
			public void onResume() {
				ImageLoader.getInstance().resume();
			}
		});
	}

    /**
     * Synchronized so that two concurrent first calls cannot both see false before the flag is
     * set.
     */
    private synchronized static void checkState() {
        if(hasInitialized){
            throw new IllegalStateException("已经初始化了!!!");
        }
        hasInitialized = true;
    }
}
