/*
 * Loads each image with its own AsyncTask, checking a shared memory cache first, then a shared
 * disk cache, and downloading into the disk cache only when both miss. onPause only sets flags.
 * Tasks posted while paused show their placeholder and wait on a stack, and tasks already running
 * carry on. onResume clears the flag and starts every queued task. Both caches are static, so all
 * processor instances share them. Callbacks reach the UI thread either through AsyncTask's own
 * methods or through View.post.
 */
package com.tencent.qrobotmini.base.view.asyncimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.tencent.qrobotmini.base.view.asyncimage.cache.DiskLruCacheHelper;
import com.tencent.qrobotmini.base.view.asyncimage.cache.ImageLruCache;
import com.tencent.qrobotmini.base.view.asyncimage.cache.Md5FileNameLruCache;
import com.tencent.qrobotmini.base.view.asyncimage.download.Downloader;
import com.tencent.qrobotmini.base.view.asyncimage.download.IDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Stack;

/**
 * 异步加载图片的实现类
 */
public class SimpleIAsyncImageTaskProcessor implements AsyncImageLoader.IAsyncImageTaskProcessor {

    /**
     * Created lazily from the first posted task's view, using its application context, and then
     * shared by every later task.
     */
    private IDownloader mDownloader;
    /**
     * Holds the tasks posted while paused. onResume pops from it, so the most recently posted task
     * is loaded first.
     */
    private Stack<IAsyncImageTask> mTaskStack = new Stack<IAsyncImageTask>();

    private boolean isPaused = false;
    private boolean mExceptMemoryCache = false;

    @Override
    public void onPostTask(IAsyncImageTask asyncImageTask) {
        if (mDownloader == null) {
            mDownloader = new Downloader(asyncImageTask.getView().getContext().getApplicationContext());
        }

        // While paused, only the placeholder is shown (resource id 0 means none), and the task is
        // queued instead of started, unless memory cache is excepted and already holds the image.
        if (!isPaused || (mExceptMemoryCache && ImageLoaderAsyncTask.sImageCache.get(
                asyncImageTask.getClass().getName() + asyncImageTask.getUri()) != null)) {
            // The memory-cache key checked above is built the same way as in doInBackground (task
            // class name plus uri). A hit there means this task finishes without touching disk or
            // network.
            new ImageLoaderAsyncTask(asyncImageTask, mDownloader).execute();
        } else {
            // show placeholder first
            int placeHolderImageResourceId = asyncImageTask.getImageResourceIdForLoading();
            if (placeHolderImageResourceId != 0) {
                Drawable drawable = asyncImageTask.getView().getResources()
                        .getDrawable(placeHolderImageResourceId);
                asyncImageTask.onDisplay(drawable);
            }

            mTaskStack.add(asyncImageTask);
        }
    }

    @Override
    public void onPause(boolean exceptMemoryCache) {
        mExceptMemoryCache = exceptMemoryCache;
        isPaused = true;
    }

    @Override
    public void onResume() {
        isPaused = false;
        // Each popped task is constructed here. A queued task with an empty uri therefore throws
        // IllegalArgumentException at this point, and any tasks still below it stay on the stack.
        while (!mTaskStack.empty()) {
            IAsyncImageTask task = mTaskStack.pop();
            new ImageLoaderAsyncTask(task, mDownloader).execute();
        }
    }

    /**
     * Runs one load off the UI thread: memory cache, then disk cache, then download into the disk
     * cache and read it back. The result is handed to onDisplay on the UI thread.
     */
    private static class ImageLoaderAsyncTask extends AsyncTask<Void, Long, Drawable> {

        /**
         * One eighth of the VM heap limit; for example, 256 MB gives 32 MB. It is compared against
         * the byte counts from ImageLruCache.sizeOf.
         */
        private static final int MAX_CACHE_MEMORY_BYTES = (int) Runtime.getRuntime().maxMemory() / 8;
        /**
         * Upper entry count for sFileNameCache, which turns a uri into the key used for the disk
         * cache.
         */
        private static final int MAX_CACHE_FILE_NAME_COUNT = 256;
        private static ImageLruCache sImageCache = new ImageLruCache(MAX_CACHE_MEMORY_BYTES);
        private static Md5FileNameLruCache sFileNameCache = new Md5FileNameLruCache(
                MAX_CACHE_FILE_NAME_COUNT);


        private IAsyncImageTask mImageTask;
        private IDownloader mDownloader;

        public ImageLoaderAsyncTask(IAsyncImageTask imageTask, IDownloader downloader) {
            mImageTask = imageTask;
            mDownloader = downloader;
            // Checked up front because the uri builds both cache keys, so an empty one is rejected
            // before any work is scheduled.
            if (TextUtils.isEmpty(mImageTask.getUri())) {
                String exception = "uri can not be empty, " + this.toString();
                throw new IllegalArgumentException(exception);
            }
        }

        @Override
        protected Drawable doInBackground(Void... params) {

            String uri = mImageTask.getUri();
            // Prefixing the task class name keeps entries separate when two task types decode the
            // same uri differently.
            String key = mImageTask.getClass().getName() + uri;
            Drawable drawable = sImageCache.get(key);
            if (drawable == null) {
                // not in memory cache, try the disk cache
                Context context = mImageTask.getView().getContext();
                InputStream inputStream = getImageStreamFromDiskCache(context, uri);
                if (inputStream == null) {
                    // download from internet
                    download(uri);
                    // The image is read back from disk rather than from the network stream, so
                    // decoding always goes through the cached entry. If the download failed, this
                    // is null and the method returns null.
                    inputStream = getImageStreamFromDiskCache(context, uri);
                }

                if (inputStream != null) {
                    drawable = mImageTask.onDecodeImageStream(inputStream);
                    if (drawable != null) {
                        sImageCache.put(key, drawable);
                    }
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            return drawable;
        }

        /**
         * Returns a stream over value 0 of the entry keyed by sFileNameCache's name for the uri.
         * Returns null when the entry is absent or the cache cannot be opened.
         */
        private InputStream getImageStreamFromDiskCache(Context context, String uri) {
            InputStream inputStream = null;
            // create file name by uri
            String fileName = sFileNameCache.get(uri);

            DiskLruCache diskLruCache;
            DiskLruCache.Snapshot snapshot = null;
            try {
                diskLruCache = DiskLruCacheHelper.get(context);
                snapshot = diskLruCache.get(fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (snapshot != null) {
                inputStream = snapshot.getInputStream(0);
            }
            return inputStream;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            mImageTask.onDownloadProgressUpdate(values[0],values[1]);
        }

        @Override
        protected void onCancelled() {
            mImageTask.onCancel();
        }

        @Override
        protected void onPostExecute(Drawable s) {
            // Runs on the UI thread. s is null when neither cache nor download produced a
            // decodable image, and it is passed through unchanged.
            mImageTask.onDisplay(s);
        }


        /**
         * Streams the response into a disk cache entry. Progress is reported once at the start,
         * about once a second at most while reading, and once at the end.
         */
        private void download(String uri) {
            notifyTaskDownloadStart();

            DiskLruCache diskLruCache;
            final Context context = mImageTask.getView().getContext();

            // create file name by uri
            String fileName = sFileNameCache.get(uri);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            DiskLruCache.Editor editor = null;
            try {
                diskLruCache = DiskLruCacheHelper.get(context);
                editor = diskLruCache.edit(fileName);
                outputStream = editor.newOutputStream(0);
                inputStream = mDownloader.getStream(uri);
                // available() is taken as the total, and every progress pair is (bytes read so
                // far, that total).
                long totalSize = inputStream.available();
                long totalReadSizeCount = 0;
                byte[] buffer = new byte[1024 * 4];
                long lastTime = System.currentTimeMillis();
                publishProgress(0L,totalSize);
                while (true) {
                    int n = inputStream.read(buffer);
                    if (n == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, n);
                    totalReadSizeCount += n;
                    // With a 4 KB buffer, many reads can pass between updates. For example, a read
                    // 1001 ms after the last report publishes progress, but one at exactly 1000 ms
                    // does not.
                    if (System.currentTimeMillis() - lastTime > 1000) {
                        lastTime = System.currentTimeMillis();
                        publishProgress(totalReadSizeCount, totalSize);
                    }
                }
                // commit makes the entry visible to getImageStreamFromDiskCache, and flush writes
                // the cache journal.
                editor.commit();
                DiskLruCacheHelper.get(context).flush();
                publishProgress(totalReadSizeCount, totalSize);

            } catch (IOException e) {
                e.printStackTrace();
                if (editor != null) {
                    try {
                        // Discards the partially written entry so a later read does not find
                        // truncated data.
                        editor.abort();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                notifyTaskFail(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        /**
         * Failure and start callbacks are posted to the view's thread because download runs inside
         * doInBackground.
         */
        private void notifyTaskFail(final Throwable e) {
            mImageTask.getView().post(new Runnable() {
                @Override
                public void run() {
                    mImageTask.onFail(e);
                }
            });
        }

        private void notifyTaskDownloadStart() {
            mImageTask.getView().post(new Runnable() {
                @Override
                public void run() {
                    mImageTask.onDownloadStart();
                }
            });
        }
    }
}
