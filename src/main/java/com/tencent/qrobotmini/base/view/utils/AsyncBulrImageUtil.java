/*
 * Runs BlurImageUtil.blur on an AsyncTask worker thread and hands the result to a listener in
 * onPostExecute, on the main thread. Each call starts a new task.
 */
package com.tencent.qrobotmini.base.view.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class AsyncBulrImageUtil {
    private static final String TAG = "AsyncBulrImageUtil";

    /**
     * The key and bitmap go unchanged to BlurImageUtil.blur. The listener must be non-null,
     * because it is called with the result.
     */
    public void bulr(final String key, final Bitmap bitmap, final OnBulrImagerListener listener) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return BlurImageUtil.blur(key, bitmap);
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                listener.onBulr(bm);
            }
        }.execute();
    }

    public interface OnBulrImagerListener {
        void onBulr(Bitmap bm);
    }
}
