/*
 * Joins the five grow-up view contracts into one and adds a click listener for showing all
 * rewards.
 */
package com.tencent.qrobotmini.view.interfaces;

import android.view.View;

public interface IGrowUpView extends IGrowUpUseTimeView, IGrowUpHadAdvanceView, IGrowUpHadLearnView, IGrowUpLevelView, IGrowUpRewardView {

    // 显示全部奖励点击
    void setAllRewardClickListener(View.OnClickListener listener);

}
