/*
 * Combines the five growth sub-view contracts into one and adds a listener for the all-rewards
 * action. GrowUpView implements it by passing each call to its child views.
 */
package com.tencent.qrobotmini.module.grow.view.views;

import android.view.View;

public interface IGrowUpView extends IGrowUpUseTimeView, IGrowUpHadAdvanceView, IGrowUpHadLearnView, IGrowUpLevelView, IGrowUpRewardView {

    void setAllRewardClickListener(View.OnClickListener listener);

}
