/*
 * Builds the growth screen by inflating one layout that holds five child views, and routes each
 * IGrowUpView call to one of them. Children are held by interface type: time used, learned
 * content, progress range, level and rewards. The view does no work of its own; each setter passes
 * its argument straight to the matching child, and the "check all rewards" button only receives
 * the click listener it is given.
 */
package com.tencent.qrobotmini.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.view.interfaces.IGrowUpHadAdvanceView;
import com.tencent.qrobotmini.view.interfaces.IGrowUpHadLearnView;
import com.tencent.qrobotmini.view.interfaces.IGrowUpLevelView;
import com.tencent.qrobotmini.view.interfaces.IGrowUpRewardView;
import com.tencent.qrobotmini.view.interfaces.IGrowUpUseTimeView;
import com.tencent.qrobotmini.view.interfaces.IGrowUpView;

import java.util.List;

/**
 * 成长View
 *      IGrowUpView
 */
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
     * Each cast needs the view with that id in the inflated layout to implement the interface it
     * is cast to; otherwise it throws ClassCastException when the view is constructed.
     */
    private void initViewPager() {
        LayoutInflater.from(getContext()).inflate(R.layout.buletooth_grow_up_main, this);
        mGrowUpUseTimeView = (IGrowUpUseTimeView) findViewById(R.id.grow_up_main_usetime);//已使用时长
        mGrowUpHadLearnView = (IGrowUpHadLearnView) findViewById(R.id.grow_up_main_hadlearn);//学习视图
        mGrowUpHadAdvanceView = (IGrowUpHadAdvanceView) findViewById(R.id.grow_up_main_advancerange);//进步范围
        mGrowUpLevelView = (IGrowUpLevelView) findViewById(R.id.grow_up_main_level);//用户等级
        mGrowUpRewardView = (IGrowUpRewardView) findViewById(R.id.grow_up_main_reward);//奖励
        mAllRewardClick = (Button) findViewById(R.id.grow_up_main_check_all_reward);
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
    public void setLearnedContent(List<IGrowUpHadLearnView.LearnedContent> learnedContents) {
        mGrowUpHadLearnView.setLearnedContent(learnedContents);
    }

    @Override
    public void setCurLevel(int curLevel) {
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
    public void setRewardEntity(List<IGrowUpRewardView.RewardEntity> entities) {
        mGrowUpRewardView.setRewardEntity(entities);
    }

    @Override
    public void setRewardChooseListener(IGrowUpRewardView.OnRewardChooseListener onRewardChooseListener) {
        mGrowUpRewardView.setRewardChooseListener(onRewardChooseListener);

    }

    @Override
    public void setUseTime(float userTime){
        mGrowUpUseTimeView.setUseTime(userTime);
    }

    @Override
    public void setAllRewardClickListener(View.OnClickListener listener){
        mAllRewardClick.setOnClickListener(listener);
    }
}
