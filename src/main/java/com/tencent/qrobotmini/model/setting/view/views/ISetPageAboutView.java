package com.tencent.qrobotmini.model.setting.view.views;

import android.view.View;

/**
 * View contract for the about page; each setter binds one entry's click handler.
 */
public interface ISetPageAboutView {

    /**
     * 意见反馈被点击
     *
     * @param listener 事件监听器
     */
    public void setFeedbackClickListener(View.OnClickListener listener);

    /**
     * 关于 App 介绍被点击
     */
    void setAboutAppIntroduceClickListener(View.OnClickListener listener);


    /**
     * 关于 GarbeLia 规格被点击
     */
    void setGarbeliaSpecificationClickListener(View.OnClickListener listener);


    /**
     * 分享被点击
     */
    void setSharedActionClickListener(View.OnClickListener listener);
}
