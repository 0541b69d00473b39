package com.tencent.qrobotmini.base.view.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * @description: 试听ui 基类接口
 *
 */
public interface IBaseTrialPageView {

    /**
     * 设置正式图层。
     *
     * @param dataSource 图片数据源。
     */
    public void setFormalImages(List<Drawable> dataSource);

    /**
     * 设置试听标题。
     *
     * @param trialTitle
     */
    public void setTrailTitle(String trialTitle);

    /**
     * 设置试听语句标题。
     *
     * @param contextTitle
     */
    public void setTrailAbout(String contextTitle);

    /**
     * 设置试听文本语句内容.
     *
     * @param context 试听语句。
     */
    public void setTrailContext(String context);

    /**
     * 设置LookUnlock页面最底部
     */
    public void setScrollToBottom();

    /**
     * 设置unlock按钮的事件监听
     *
     * @param listerner listener
     */
    public void setOnLookUnlockClickListener(View.OnClickListener listerner);

    /**
     * In BaseTrailTrialView each of these three setters attaches the listener to one button area
     * of the trial layout. A later call replaces the earlier listener.
     */
    public void setOnSharedPackageClickListener(View.OnClickListener listener);

    public void setOnHaveGarbeliaClickListener(View.OnClickListener listener);

    public void setOnUnlockFeatrureClickListener(View.OnClickListener listener);
}
