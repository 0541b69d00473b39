/*
 * Defines the default image-loading callbacks for one view and one uri. The constructor tags the
 * view with the uri. Each later task built for the same view replaces that tag, so the view's tag
 * always names the most recent request. The decode step turns the downloaded stream into a
 * drawable, or a placeholder when there is no stream. The display step applies the drawable only
 * if the view's tag still equals this task's uri. The other progress and outcome callbacks only
 * log, and only while isDebug is set. Subclasses override the decode step to reshape the image.
 */
package com.tencent.qrobotmini.base.view.asyncimage.commontasks;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.R;
import com.tencent.qrobotmini.base.view.asyncimage.IAsyncImageTask;

import java.io.InputStream;

/**
 * 基础的Drawable异步加载任务处理封装类，负责View的Drawable设置，url标记，参数输入等基础方法
 */
public class BaseAsyncImageTask implements IAsyncImageTask {

    private static final String TAG = "BaseAsyncImageTask";

    protected final View mView;

    protected final String mUri;

    /**
     * Zero means no loading image was given; the two-argument constructor passes zero for both
     * resource ids.
     */
    private int mLoadingImageResId = 0;

    private int mFailImageResId = 0;

    /** 调试模式开关 */
    protected boolean isDebug = true;

    /**
     * 初始化AsyncImageTask，每个view仅支持一个任务即当前任务
     *
     * @param view    为可承载Drawable的view
     * @param uri     任务的唯一标识
     */
    public BaseAsyncImageTask(View view, String uri, int loadingImageResId, int failImageResId) {
        if (view == null) {
            throw new NullPointerException("view == null");
        }

        // The view's plain tag is claimed for the uri. A non-String tag belongs to some other use
        // and is rejected rather than overwritten. An existing String tag is treated as an earlier
        // task's uri and replaced.
        Object tag = view.getTag();
        if (tag != null && !(tag instanceof String)) {
            throw new IllegalStateException("view.setTag(Object) is reserved for uri, consider setTag(int, Object) instead");
        }

        mLoadingImageResId = loadingImageResId;
        mFailImageResId = failImageResId;

        mView = view;
        mUri = uri;
        // From here on, the view's tag names this task as the view's current request, and
        // onDisplay checks against it.
        mView.setTag(mUri);
    }

    public BaseAsyncImageTask(View view, String uri) {
        this(view, uri, 0, 0);
    }

    @Override
    public final View getView() {
        return mView;
    }

    @Override
    public final String getUri() {
        return mUri;
    }

    @Override
    public int getImageResourceIdForLoading() {
        return mLoadingImageResId;
    }

    @Override
    public int getImageResourceIdForFail() {
        return mFailImageResId;
    }

    @Override
    public String toString() {
        return "BaseAsyncImageTask{" +
                "mView=" + mView +
                ", mUri='" + mUri + '\'' +
                '}';
    }

    @Override
    public void onDownloadStart() {
        if (isDebug) {
            Log.d("BaseAsyncImageTask", "onDownloadStart():" + this);
        }
    }

    @Override
    public void onDownloadProgressUpdate(long currentLength, long totleLength) {

        if (isDebug) {
            // A total length of zero or less means the size is unknown, so only a warning is
            // logged. For example, 512 of 2048 bytes logs "25.0% download".
            if (totleLength > 0) {
                Log.d(TAG, String.format("%.1f%% download for %s", currentLength * 100f / totleLength, this));
            } else {
                Log.w(TAG, String.format("can not get download file stream length for uri: %s", mUri));
            }
        }
    }

    @Override
    public void onCancel() {
        if (isDebug) {
            Log.i(TAG, "onCancel():" + this);
        }
    }

    @Override
    public void onFail(Throwable throwable) {
        if (isDebug) {
            Log.w(TAG, throwable.getMessage(), throwable);
        }
    }

    @Override
    public Drawable onDecodeImageStream(InputStream inputStream) {
        Drawable drawable;
        // A null stream falls back to a bundled cover image. Otherwise the bytes are decoded as-is
        // into a BitmapDrawable.
        if (inputStream == null) {
            drawable = getView().getResources().getDrawable(R.drawable.album_index_cover);
        } else {
            Bitmap decodedBitmap = BitmapFactory.decodeStream(inputStream);
            drawable = new BitmapDrawable(mView.getResources(), decodedBitmap);
        }
        return drawable;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onDisplay(Drawable drawable) {
        // If another task has since re-tagged this view with a different uri, this result is stale
        // and is dropped. TextUtils.equals also treats two null values as equal.
        if (TextUtils.equals((CharSequence) mView.getTag(), mUri)) {
            // An ImageView gets the drawable as its content; any other view gets it as its
            // background.
            if (mView instanceof ImageView) {
                ((ImageView) mView).setImageDrawable(drawable);
            } else {
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mView.setBackground(drawable);
                } else {
                    mView.setBackgroundDrawable(drawable);
                }
            }
        }
    }
}
