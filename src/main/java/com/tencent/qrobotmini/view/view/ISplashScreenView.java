package com.tencent.qrobotmini.view.view;

/**
 * 启动界面view接口
 * <p/>
 */
public interface ISplashScreenView {

    /**
     * 设置启动界面显示图标的res
     *
     * @param resId 图标res
     */
    void setIconResource(int resId);

    /**
     * 设置启动界面显示文字的res
     *
     * @param resId 文字信息的res
     */
    void setTextResource(int resId);

}
