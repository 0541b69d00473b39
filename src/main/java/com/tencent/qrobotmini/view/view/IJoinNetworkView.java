package com.tencent.qrobotmini.view.view;

/**
 * 加入网络view接口
 * <p/>
 */
public interface IJoinNetworkView {

    /**
     * 显示加入进度条
     */
    void showProgressBar();

    /**
     * 去掉加入进度条
     */
    void dismissProgressBar();

    /**
     * 显示错误msg
     *
     * @param msg 提示内容
     */
    void showErrorMsg(String msg);

    /**
     * 显示tips
     *
     * @param msg 提示内容
     */
    void showTipsMsg(String msg);

    /**
     * 设置加入网络的点击事件
     *
     * @param listener 点击回调监听器
     */
    void setOnJoinNetworkClickListener(OnJoinNetworkClickListener listener);

    /**
     * 设置wifi SSID
     *
     * @param ssid Wifi SSID
     */
    void setWifiSSID(String ssid);

    /**
     * 加入网络点击事件回调监听器
     */
    interface OnJoinNetworkClickListener {
        /**
         * 加入网络
         *
         * @param ssid            Wifi SSID
         * @param wifiPasswordKey Wifi 密钥
         */
        void onJoinNetworkClick(String ssid, String wifiPasswordKey);
    }
}
