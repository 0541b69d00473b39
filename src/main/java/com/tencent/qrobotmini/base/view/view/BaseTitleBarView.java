/*
 * Title bar that inflates one layout into this LinearLayout and exposes its buttons, titles and
 * indicators through setters. Three title views share one slot: setTitleText, setLeftTitleText and
 * setCenterTitle each show their own view and hide the other two, so the last one called wins. The
 * play area is one container that serves both as a play-list button and as an animated playing
 * indicator. All views are looked up once during construction, so every setter assumes the
 * inflated layout contains the matching ids.
 */
package com.tencent.qrobotmini.base.view.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.base.view.R;
import com.tencent.qrobotmini.base.view.widget.RoundProgressHeadPortraltView;

public class BaseTitleBarView extends LinearLayout implements IBaseTitleBarView
{

    /**
     * mAddView is found by title_bar_func_2 and mDeleteView by title_bar_func_1.
     */
    private ImageButton mAddView;
    private ImageButton mDeleteView;

    private LinearLayout mSeachView;

    private LinearLayout mPlayView;

    private ImageButton mVolumnView;

    private ImageButton mSettingView;

    private ImageButton mBackView;
    /**
     * Holds the back click listener. setBackVisible changes only mBackView, not this view.
     */
    private View mBackCallView;

    private TextView mCallTextView;
    private TextView mAllCenterTitle;

    private ImageButton mPlayIconView;

    private RoundProgressHeadPortraltView mLogoView;
    private TextView mTitleView;
    private TextView mLeftTitleView;
    /**
     * Replaced with a drawable loaded fresh on each setPlayingVisible call.
     */
    private AnimationDrawable mAnimationDrawable;

    public BaseTitleBarView(Context context)
    {
        super(context);
        loadInitView();
    }

    public BaseTitleBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadInitView();
    }

    @TargetApi(11)
    public BaseTitleBarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadInitView();
    }

    /**
     * Order matters here: params are set before inflating, and every findViewById must come after
     * the inflate into this view.
     */
    private void loadInitView()
    {
        // 初始化LayoutParams参数
        initLayoutParam();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the layout's children under this view, which is why
        // this view's own findViewById finds them.
        inflater.inflate(R.layout.custom_commen_title, this);
        mAddView = (ImageButton) findViewById(R.id.title_bar_func_2);
        mDeleteView = (ImageButton) findViewById(R.id.title_bar_func_1);
        mVolumnView = (ImageButton) findViewById(R.id.title_bar_volumn);
        mSettingView = (ImageButton) findViewById(R.id.title_bar_setting);
        mBackView = (ImageButton) findViewById(R.id.ico_back_btn);
        mPlayIconView = (ImageButton) findViewById(R.id.tabbar_play_icon);
        mPlayView = (LinearLayout) findViewById(R.id.title_bar_play);
        mSeachView = (LinearLayout) findViewById(R.id.title_bar_search);
        mLogoView = (RoundProgressHeadPortraltView) findViewById(R.id.app_logo);
        mLeftTitleView = (TextView) findViewById(R.id.leftTitleName);
        mTitleView = (TextView) findViewById(R.id.ivTitleName);
        mCallTextView = (TextView) findViewById(R.id.back_text_view);
        mAllCenterTitle = (TextView) findViewById(R.id.all_center_title);
        mBackCallView = (View) findViewById(R.id.back_view);
        // 设置样式
        setTitleBarViewImager();
    }

    private void setTitleBarViewImager()
    {
        Drawable mSeachDrawable = getContext().getResources().getDrawable(R.drawable.title_bar_search_icon);
    }

    private void setImageViewForDrawable(ImageButton mSeachView, Drawable drawable)
    {
        mSeachView.setImageDrawable(drawable);
    }

    /**
     * Wrap content on both axes. When this view is inflated from XML inside a parent, the parent
     * sets its own params after the constructor, and those replace these.
     */
    private void initLayoutParam()
    {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
    }

    /**
     * titleBar title value Set
     * 
     * @param value
     * 
     */
    @Override
    public void setTitleText(String value)
    {
        // Hides the left and all-centre titles so that only this title shows.
        mLeftTitleView.setVisibility(View.GONE);
        mAllCenterTitle.setVisibility(GONE);
        mTitleView.setVisibility(VISIBLE);
        mTitleView.setText(value);
    }

    /**
     * titleBar  the left  title value Set
     * 
     * @param value
     * 
     */
    @Override
    public void setLeftTitleText(String value)
    {
        mTitleView.setVisibility(View.GONE);
        mAllCenterTitle.setVisibility(GONE);
        mLeftTitleView.setVisibility(VISIBLE);
        mLeftTitleView.setText(value);
    }

    /**
     * titleBar  the Center  title value Set
     * 
     * @param value
     * 
     */
    @Override
    public void setCenterTitle(String value)
    {
        mTitleView.setVisibility(View.GONE);
        mAllCenterTitle.setVisibility(VISIBLE);
        mLeftTitleView.setVisibility(View.GONE);
        mAllCenterTitle.setText(value);
    }

    /**
     * titleView  the left back Icon
     * 
     * @param value
     * 
     */
    @Override
    public void setBackIcon(Drawable value)
    {
        mBackView.setImageDrawable(value);
    }

    /**
     * Like the other set...Visible methods, this takes a View visibility constant (VISIBLE,
     * INVISIBLE or GONE) and passes it straight through.
     */
    @Override
    public void setBackVisible(int visible)
    {
        mBackView.setVisibility(visible);
    }

    @Override
    public void setBackClickListener(OnClickListener l)
    {
        // The listener goes on mBackCallView, not on the back icon, so clicks on that view still
        // reach it after the icon is hidden.
        mBackCallView.setOnClickListener(l);
    }

    @Override
    public void setBackTextVisible(int visible)
    {
        mCallTextView.setVisibility(visible);
    }

    @Override
    public void setAddVisible(int visible)
    {
        mAddView.setVisibility(visible);
    }

    @Override
    public void setAddOnClickListener(OnClickListener l)
    {
        mAddView.setOnClickListener(l);
    }

    @Override
    public void setDeleteVisible(int visible)
    {
        mDeleteView.setVisibility(visible);
    }

    @Override
    public void setDelelteOnClickListener(OnClickListener l)
    {
        mDeleteView.setOnClickListener(l);
    }

    @Override
    public void setPlayListVisible(int visible)
    {
        mPlayView.setVisibility(visible);
        // Also resets the icon to the static list image, replacing any animation set by
        // setPlayingVisible.
        mPlayIconView.setImageResource(R.drawable.title_bar_music_list_button);
    }

    @Override
    public void setPlayListOnClickListener(OnClickListener l)
    {
        mPlayView.setOnClickListener(l);
    }

    /**
     * 设置播放状态的动画图标
     * 
     * @param visible
     * @param isPaly
     */
    @Override
    public void setPlayingVisible(int visible, boolean isPaly)
    {
        // Loads the animation drawable from resources on each call and sets it on mPlayIconView
        // before starting or stopping it, so start and stop act on the drawable just set.
        mAnimationDrawable = (AnimationDrawable) this.getResources().getDrawable(R.anim.volume_anim);
        mPlayView.setVisibility(visible);
        mPlayIconView.setImageDrawable(mAnimationDrawable);
        if (isPaly)
            mAnimationDrawable.start();
        else
            mAnimationDrawable.stop();
    }

    @Override
    public void setPlayingOnClickListener(OnClickListener l)
    {
        // Uses the same mPlayView as setPlayListOnClickListener, so whichever of the two is called
        // last holds the listener.
        mPlayView.setOnClickListener(l);
    }

    @Override
    public void setVolumnVisible(int visible)
    {
        mVolumnView.setVisibility(visible);
    }

    @Override
    public void setVolumnOnClickListener(OnClickListener l)
    {
        mVolumnView.setOnClickListener(l);
    }

    @Override
    public void setSettingVisible(int visible)
    {
        mSettingView.setVisibility(visible);
    }

    @Override
    public void setSettingOnClickListener(OnClickListener l)
    {
        mSettingView.setOnClickListener(l);
    }

    @Override
    public void setSearchVisible(int visible)
    {
        mSeachView.setVisibility(visible);
    }

    @Override
    public void setSearchOnClickListener(OnClickListener l)
    {
        mSeachView.setOnClickListener(l);
    }

    @Override
    public void setIconVisible(int visible)
    {
        mLogoView.setVisibility(visible);
    }

    @Override
    public void setIconBattery(int battery)
    {
        // The battery value is passed unchanged to the logo view's progress, with no range check
        // here.
        mLogoView.setViewProgress(battery);
    }
}
