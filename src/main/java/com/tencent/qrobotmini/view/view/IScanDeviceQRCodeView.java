package com.tencent.qrobotmini.view.view;

import android.view.View;

/**
 * 扫描设备二维码view接口
 * <p/>
 */
public interface IScanDeviceQRCodeView {

    /**
     * 设置一个扫码二维码点击事件的回调
     *
     * @param listener 点击监听器
     */
    void setScanQRCodeClickListener(View.OnClickListener listener);

    /**
     * 显示错误信息
     *
     * @param msg 显示的信息
     */
    void showErrorMsg(String msg);
}
