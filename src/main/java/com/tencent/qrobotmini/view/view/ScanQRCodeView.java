/*
 * Hosts the QR scanning screen. It inflates a layout holding the viewfinder QRCodeView plus
 * photo-album and flash-light icons. Callers attach click handlers to the two icons and reach the
 * viewfinder through getQRCodeView. All three children are looked up once, when the view is
 * constructed.
 */
package com.tencent.qrobotmini.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.R;

/**
 * 扫描二维码view实现
 * <p>
 */
public class ScanQRCodeView extends LinearLayout implements IScanQRCodeView {

    /**
     * The log tag reads QRCodeView, although this class's setters are what log with it.
     */
    private static final String TAG = "QRCodeView";
    private ImageView mPhotoAlbumView;
    private ImageView mFlashLightView;
    private QRCodeView mQRCodeView;

    public ScanQRCodeView(Context context) {
        super(context);
        loadInitLayout();
    }

    public ScanQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitLayout();
    }

    public ScanQRCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitLayout();
    }

    private void loadInitLayout() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_scan_qrcode_layout, this);

        mPhotoAlbumView = (ImageView) findViewById(R.id.qrcode_photo_album_icon_view);
        mFlashLightView = (ImageView) findViewById(R.id.qrcode_flash_light_icon_view);
        mQRCodeView = (QRCodeView) findViewById(R.id.viewfinder_view);
    }

    @Override
    public void setPhotoAlbumClickListener(View.OnClickListener listener) {
        // A null listener only logs a debug line, and the icon keeps its current listener.
        if (listener == null) {
            Log.d(TAG, "Set photo album click listener can not be null.");
        } else {
            mPhotoAlbumView.setOnClickListener(listener);
        }
    }

    @Override
    public void setFlashLightClickListener(View.OnClickListener listener) {
        // Same rule as the album icon: null is logged and ignored.
        if (listener == null) {
            Log.d(TAG, "Set flash light click listener can not be null.");
        } else {
            mFlashLightView.setOnClickListener(listener);
        }
    }

    @Override
    public QRCodeView getQRCodeView() {
        // Returns the viewfinder found during inflation. It is null only if the layout lacks
        // viewfinder_view.
        return mQRCodeView;
    }
}
