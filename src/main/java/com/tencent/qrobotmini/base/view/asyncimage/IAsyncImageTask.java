package com.tencent.qrobotmini.base.view.asyncimage;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.InputStream;

/**
 * One image request. The processor calls onDecodeImageStream on a background thread and closes the
 * stream itself. It passes null to onDisplay when no image was decoded, and rejects an empty
 * getUri().
 */
public interface IAsyncImageTask {

    /**
     * 获取资源文件Uri
     * @return
     */
    String getUri();

    /**
     * 获取展示图片的View
     * @return
     */
    View getView();

    /**
     * 下载开始时会回调此函数
     */
    void onDownloadStart();

    /**
     * 下载失败会回调此函数
     * @param e
     */
    void onFail(Throwable e);

    /**
     * 开始显示图片时会在这里回调
     * @param drawable
     */
    void onDisplay(Drawable drawable);

    /**
     * 该函数返回一个PlaceHolder的图片资源id, 返回0代表不显示PlaceHolder
     * @return
     */
    int getImageResourceIdForLoading();

    /**
     * 该函数返回加载失败显示的图片资源id
     * @return
     */
    int getImageResourceIdForFail();

    /**
     * 当取消下载的时候会回调这里，以便外部清理资源
     */
    void onCancel();

    /**
     * 当下载数据的进度变化时会触发
     * @param read
     * @param total
     */
    void onDownloadProgressUpdate(long read, long total);

    /**
     * 当图片文件下载成功后，会将InputStream传递给onDecodeImageStream（）处理
     * 需要子类处理对应的图片解码操作
     */
    Drawable onDecodeImageStream(InputStream fis);

}
