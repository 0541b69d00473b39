/*
 * Receives the fetched device icon for WifiDeviceBindActivity and sets the bitmap directly on the
 * ImageView given at construction.
 */
package com.tencent.device.appsdk.activites;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.device.appsdk.TDUtil;

class WifiIconCallback implements TDUtil.IGetDeviceIconCallback {

    final WifiDeviceBindActivity activity;
    final ImageView imageView;

    WifiIconCallback(WifiDeviceBindActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onComplete(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
