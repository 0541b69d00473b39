/*
 * Receives the fetched device icon for BindActivity and puts the bitmap straight into the
 * ImageView given at construction, replacing the placeholder.
 */
package com.tencent.device.appsdk.activites;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.device.appsdk.TDUtil;

class BindIconCallback implements TDUtil.IGetDeviceIconCallback {
    final BindActivity activity;
    final ImageView imageView;

    BindIconCallback(BindActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onComplete(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
