package com.tencent.qrobotmini.view.view;

import android.view.View;

import com.tencent.device.appsdk.DeviceInfo;

import java.util.List;

/**
 * 设备搜索view接口
 * <p/>
 */
public interface ISearchDevicesView {

    /**
     * 设置二维码按钮点击事件的回调
     *
     * @param listener view监听器
     */
    void setOnQRCodeButtonClickListener(View.OnClickListener listener);

    /**
     * 渲染设备列表
     *
     * @param data 设备列表数据源
     */
    void renderDeviceList(List<DeviceInfo> data);

    /**
     * 设定用户操作行为后的回调
     *
     * @param listener 设备选中监听回调器
     */
    void setOnDeviceSelectListener(OnDeviceSelectListener listener);

    /**
     * 显示警告消息
     *
     * @param msg 提示内容
     */
    void showWarningMsg(String msg);

    /**
     * 显示一般提示
     *
     * @param msg 提示内容
     */
    void showTipsMsg(String msg);

    /**
     * 显示设备操作的Dialog
     *
     */
    void showDeviceOperationDialog(String message, OnDialogConfirmListener listener);

    /**
     * Dialog点击接口
     */
    interface OnDialogConfirmListener {
        /**
         * Called when the dialog opened by showDeviceOperationDialog is confirmed, on the listener
         * passed in that same call.
         */
        void onDialogConfirm();
    }

    /**
     * device select回调接口
     */
    interface OnDeviceSelectListener {

        /**
         * 设备选中后的回调
         *
         * @param data 被选中的设备信息
         */
        void onDeviceSelect(DeviceInfo data);
    }

}
