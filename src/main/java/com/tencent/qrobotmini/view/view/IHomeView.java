/*
 * Contract for the home screen. It covers backgrounds, tab fragments, title bar buttons and
 * states, the tag colour and the battery level.
 */
package com.tencent.qrobotmini.view.view;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.tencent.qrobotmini.module.listen.view.view.IListenTagView;

import java.util.List;

/**
 * @brief 首页主界面
 */

public interface IHomeView {
    void setViewBackground(String backgroundurl);

    /**
     * Takes a bitmap with an identifier, which HomeView passes on together to AsyncBulrImageUtil.
     */
    void setViewBackground(String identifier, Bitmap bitmap);

    void setViewBackground(int color);

    /**
     * The fragments, their names and the manager hosting them are handed on together to the listen
     * tag view.
     */
    void setViewFragments(List<Fragment> fragments, List<String> name, FragmentManager fm);

    void setOnSelectClickListener(IListenTagView.OnSelectClickListener listener);

    void setSettingOnClickListener(View.OnClickListener listener);

    void setSearchOnClickListener(View.OnClickListener listener);

    void setTagBackgroundColor(int color);

    void setSearchVisible(int value);

    void setPlayingStatus(int value, boolean isPlay);

    void setPlayingOnClickListener(View.OnClickListener listener);

    void setBatteryProgress(int progress);
}
