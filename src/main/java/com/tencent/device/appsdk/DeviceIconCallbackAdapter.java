package com.tencent.device.appsdk;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

/**
 * Adapts UrlImageViewHelper's callback to IGetDeviceIconCallback and passes on only the bitmap.
 * TDUtil builds it only with a non-null callback.
 */
final class DeviceIconCallbackAdapter implements UrlImageViewCallback {
    final TDUtil.IGetDeviceIconCallback callback;

    DeviceIconCallbackAdapter(TDUtil.IGetDeviceIconCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoaded(ImageView viewToSet, Bitmap bmp, String url, boolean loadedFromCache) {
        callback.onComplete(bmp);
    }
}
