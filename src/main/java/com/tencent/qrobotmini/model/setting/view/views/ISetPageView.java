package com.tencent.qrobotmini.model.setting.view.views;

import android.view.View;

/**
 * View contract for the main settings page. Each row's behaviour is supplied from outside through
 * these setters.
 */
public interface ISetPageView {
    /**
     * 设置选项打开的监听器
     */
    public static interface OnNetworkRemindListener {
        /**
         * 选中/取消选中对应的处理方法
         *
         * @param isChecked 是否选中
         */
        public void onChangeNetworkRemind(boolean isChecked);
    }

    /**
     * 设置账户名和头像
     *
     * @param userName 用户名
     * @param imageUrl 头像地址(本地路径,网络路径等)
     */
    public void setUserInfo(String userName, String imageUrl);

    /**
     * 设置流量提醒打开按钮的选中状态
     *
     * @param isOpen   打开状态
     */
    public void setNetworkCheckBox(boolean isOpen);

    /**
     * The listener is called with the new state each time the checkbox changes.
     */
    public void setNetworkCheckBoxListener(OnNetworkRemindListener listener);

    /**
     * 设置灯光按钮的点击监听
     *
     * @param listener 点击监听
     */
    public void setLightClickListener(View.OnClickListener listener);

    /**
     * 设置连接新设备按钮的点击监听
     *
     * @param listener 点击监听器
     */
    public void setNewDeviceClickListener(View.OnClickListener listener);

    /**
     * 设置新的WIFI配置点击监听器
     *
     * @param listener 点击监听器
     */
    void setNewWifiClickListnener(View.OnClickListener listener);

    /**
     * 设置关于信息的查看点击监听
     *
     * @param listener 点击监听
     */
    public void setAboutInfoClickListener(View.OnClickListener listener);

    /**
     * 设置系统升级布局按钮的监听.
     */
    void setNewVersionClickListener(View.OnClickListener listener);

    public void setUpdateClickListener(View.OnClickListener listener);

    void setDownLocaltionClickListener(View.OnClickListener listener);

    /**
     * locationTitle is shown as-is on the download location row.
     */
    void setDownLocationTitle(String locationTitle);

    void setUserLogoutClickListener(View.OnClickListener listener);

    void setFamilyInfoClickListener(View.OnClickListener listener);

    /**
     * 设置语言切换点击监听.
     */
    void setLanguageClickListener(View.OnClickListener listener);
}
