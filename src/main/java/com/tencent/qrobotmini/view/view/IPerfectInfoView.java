package com.tencent.qrobotmini.view.view;

import android.view.View;

/**
 * 完善信息view接口
 * <p/>
 */
public interface IPerfectInfoView {

    /**
     * 共享角色点击事件
     *
     * @param listener 点击回调监听器
     */

    void setFamilyClickListener(View.OnClickListener listener);

    /**
     * 设置邮箱点击事件
     *
     * @param listener 点击回调监听器
     */
    void setEamilClickListener(View.OnClickListener listener);

    /**
     * 设置宝宝生日点击事件
     *
     * @param listener 点击回调监听器
     */
    void setBabyBirthdayClickListener(View.OnClickListener listener);

    /**
     * 设置宝宝性别点击监听
     *
     * @param listener 点击回调监听器
     */
    void setBabySexClickListener(View.OnClickListener listener);

    /**
     * 设置完成按钮点击事件
     *
     * @param listener 点击回调监听器
     */
    void setOnFinishClickListener(OnFinishClickListener listener);

    /**
     * 设置用户信息
     *
     * @param figureurl 头像地址URL
     * @param userName  用户名
     */
    void setUserInfo(String figureurl, String userName);

    /**
     * 设置角色文本
     *
     * @param roleText 角色文本
     */
    void setRoleText(String roleText);

    /**
     * 显示角色选择信息的Dialog
     *
     * @param roles  角色 array
     * @param listener 角色选择回调
     */
    void showRoleInfoDialog(String[] roles, OnSelectRoleDialogListener listener);

    /**
     * 去掉角色选择的Dialog
     */
    void dismissRoleInfoDialog();

    /**
     * 显示邮箱信息的Dialog
     */
    void showEmailInfoDialog();

    /**
     * 显示生日信息Dialog
     */
    void showBirthdayInfoDialog();

    /**
     * 显示性别信息Dialog
     *
     * @param resources 性别array
     */
    void showSexInfoDialog(String[] resources);

    /**
     * 用户角色选择回调监听接口
     */
    interface OnSelectRoleDialogListener {
        /**
         * 被selectRole用户选择
         *
         * @param roleText 用户输入文本
         */
        void onSelectRole(String roleText);
    }

    /**
     * 完成点击回调监听接口
     */
    interface OnFinishClickListener {
        /**
         * 完成点击后的回调
         */
        void onFinish(ViewData viewData);
    }


    /**
     * Data that PerfectInfoView collects when Finish is clicked. Each field is the raw text shown
     * on screen, and consult is always true there. Birthday is "year-month-day" with no zero
     * padding, for example "2015-3-7".
     */
    class ViewData {
        public boolean consult;
        public String sex;
        public String birthday;
        public String email;
        public String role;
    }
}
