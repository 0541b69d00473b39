package com.tencent.device.appsdk;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.a.a.p;

/**
 * Adapts the image loader callback to IGetDeviceIconCallback and passes on only the bitmap. TDUtil
 * builds it only with a non-null callback.
 */
final class DeviceIconCallbackAdapter implements p {
    final TDUtil.IGetDeviceIconCallback callback;

    DeviceIconCallbackAdapter(TDUtil.IGetDeviceIconCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(ImageView viewToSet, Bitmap bmp, String url, boolean loadedFromCache) {
        callback.onComplete(bmp);
    }
}
