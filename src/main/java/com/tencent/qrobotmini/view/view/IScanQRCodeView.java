/*
 * Declares the scan screen's hooks: click handlers for the album and flash-light icons, plus
 * access to the viewfinder QRCodeView.
 */
package com.tencent.qrobotmini.view.view;

import android.view.View;

/**
 * view的接口
 * <p/>
 */
public interface IScanQRCodeView {

    void setPhotoAlbumClickListener(View.OnClickListener listener);

    void setFlashLightClickListener(View.OnClickListener listener);

    QRCodeView getQRCodeView();
}
