/*
 * Contract between a family-info settings view and its controller. The view reports field taps
 * through plain click listeners, and the controller answers by opening the matching input dialog
 * or pushing data in. The finish callback hands back the collected values. SetPageFamilyViewData
 * carries the edited fields as strings, while FamilyRecyclerViewData describes each member listed
 * in the group.
 */
package com.tencent.qrobotmini.model.setting.view.views;

import android.view.View;

import java.util.List;

public interface ISetPageFamilyInfoView {

    /**
     * 家人的信息数据封装类
     */
    public static class SetPageFamilyViewData {
        /**
         * 设备名
         */
        public String deviceName;

        /**
         * 邮件地址
         */
        public String relationEmail;

        /**
         * 宝宝生日
         */
        public String babyBirthday;

        /**
         * 宝宝性别
         */
        public String babySex;

        /**
         * 身份角色
         */
        public String familyRole;
    }

    /**
     * 家人在群组里的信息数据封装类
     */
    public static class FamilyRecyclerViewData {
        /**
         * 家人昵称
         */
        public String nickName;

        /**
         * 家人头像地址
         */
        public String headPortraitUrl;

        /**
         * 家人身份角色
         */
        public String familyRole;
    }

    /**
     * 当点击完成后, 需要将家人的信息数据传递给外部
     */
    public static interface OnFinishClickListener {
        /**
         * Receives the view's current field values when the user confirms.
         */
        void onFinish(SetPageFamilyViewData viewData);
    }

    public void setDeviceNameClickListener(View.OnClickListener listener);

    public void setFamilyEmailClickListener(View.OnClickListener listener);

    public void setFamilyBabyBirthdayClickListener(View.OnClickListener listener);

    public void setFamilyBabySexClickListener(View.OnClickListener listener);

    public void setFamilyRoleClickListener(View.OnClickListener listener);

    /**
     * 此方法需要外部传入点击事件的处理回调函数：
     * 当界面被点击了完成后,向外汇报.
     * */
    public void setFamilyInfoFinishClickListener(OnFinishClickListener listener);


    public void setFamilyViewData(SetPageFamilyViewData familyViewData);

    public void showDeviceNameInputDialog();

    public void showEmailInfoDialog();

    public void showBirthdayInfoDialog();

    /**
     * data holds the choices the dialog offers; the role dialog below takes its options the same
     * way.
     */
    public void showSexInfoDialog(String[] data);

    public void showRoleInfoDialog(String[] data);

    /**
     * 此方法需要外部设置List<FamilyRecyclerViewData>数据源信息.
     * */
    public void setFamilyRecyclerViewData(List<FamilyRecyclerViewData> familyRecyclerViewData);
}
