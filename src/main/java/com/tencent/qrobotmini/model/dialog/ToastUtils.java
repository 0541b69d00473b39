package com.tencent.qrobotmini.model.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具
 *
 * Callable from any thread: the toast is posted to the main looper.
 */
public class ToastUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void postToastShort(final Context context, final String text) {
        // Null or empty text shows nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
