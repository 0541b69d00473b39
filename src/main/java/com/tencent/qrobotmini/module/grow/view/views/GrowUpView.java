/*
 * Builds the growth page from child views in one inflated layout and passes each IGrowUpView
 * setter to the child that handles it. Range values go to the advance view, learned content to the
 * learn view, and level values to the level view; reward data and the chooser go to the reward
 * view, and use time goes to the use-time view. The casts require that the layout's views with
 * these ids implement the matching interfaces, otherwise construction throws ClassCastException.
 * The class keeps no data of its own.
 */
package com.tencent.qrobotmini.module.grow.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.module.grow.R;

import java.util.List;

public class GrowUpView extends LinearLayout implements IGrowUpView {

    private IGrowUpUseTimeView mGrowUpUseTimeView;
    private IGrowUpHadLearnView mGrowUpHadLearnView;
    private IGrowUpHadAdvanceView mGrowUpHadAdvanceView;
    private IGrowUpLevelView mGrowUpLevelView;
    private IGrowUpRewardView mGrowUpRewardView;
    private Button mAllRewardClick;

    public GrowUpView(Context context) {
        super(context);
        initViewPager();
    }

    public GrowUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    public GrowUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewPager();
    }

    /**
     * All setters dereference the fields assigned here, so this must complete in every
     * constructor.
     */
    private void initViewPager() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_grow_up_main, this);
        mGrowUpUseTimeView = (IGrowUpUseTimeView) this.findViewById(R.id.grow_up_main_usetime);
        mGrowUpHadLearnView = (IGrowUpHadLearnView) this.findViewById(R.id.grow_up_main_hadlearn);
        mGrowUpHadAdvanceView = (IGrowUpHadAdvanceView) this.findViewById(R.id.grow_up_main_advancerange);
        mGrowUpLevelView = (IGrowUpLevelView) this.findViewById(R.id.grow_up_main_level);
        mGrowUpRewardView = (IGrowUpRewardView) this.findViewById(R.id.grow_up_main_reward);
        mAllRewardClick = (Button) this.findViewById(R.id.grow_up_main_check_all_reward);
    }

    @Override
    public void setAllRange(int allRange) {
        mGrowUpHadAdvanceView.setAllRange(allRange);
    }

    @Override
    public void setAdvanceRange(int advanceRange) {
        mGrowUpHadAdvanceView.setAdvanceRange(advanceRange);
    }

    @Override
    public void setCurrentRange(int curentRange) {
        mGrowUpHadAdvanceView.setCurrentRange(curentRange);
    }

    @Override
    public void setLearnedContent(List<LearnedContent> learnedContents) {
        mGrowUpHadLearnView.setLearnedContent(learnedContents);
    }

    @Override
    public void setCurLevel(int curLevel) {
        // Each level setter triggers a redraw of the level ring, because the level view
        // invalidates its drawing view on every call.
        mGrowUpLevelView.setCurLevel(curLevel);
    }

    @Override
    public void setNeedRate(float needRate) {
        mGrowUpLevelView.setNeedRate(needRate);
    }

    @Override
    public void setNeedHour(int needHour) {
        mGrowUpLevelView.setNeedHour(needHour);
    }

    @Override
    public void setRewardEntity(IGrowUpRewardData entities) {
        mGrowUpRewardView.setRewardEntity(entities);
    }

    @Override
    public void setRewardChooseListener(OnRewardChooseListener onRewardChooseListener) {
        mGrowUpRewardView.setRewardChooseListener(onRewardChooseListener);
    }

    @Override
    public void setUseTime(float userTime) {
        mGrowUpUseTimeView.setUseTime(userTime);
    }

    @Override
    public void setAllRewardClickListener(View.OnClickListener listener) {
        // The listener goes on the button directly, not on the reward view.
        mAllRewardClick.setOnClickListener(listener);
    }

}
