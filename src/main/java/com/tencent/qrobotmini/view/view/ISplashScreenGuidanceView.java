package com.tencent.qrobotmini.view.view;

import android.view.View;

/**
 * 引导界面view接口
 * <p/>
 */
public interface ISplashScreenGuidanceView {

    /**
     * 点击操作
     *
     * @param listener 点击监听器
     */
    void setStartOnClickListener(View.OnClickListener listener);

}
