/*
 * Wraps each subclass's content in a shared title-bar layout and connects the bar's controls to
 * overridable hooks. Both setContentView overloads inflate the bar layout, insert the content into
 * its panel, and then call init. init looks up the back area, two function buttons, a settings
 * button and a search button, and sends their clicks to empty protected methods that subclasses
 * override. The icons come from the onGet...ResourceId methods. A subclass that calls
 * setShowPlayBar before onStart gets a now-playing button that onStart registers with PlayManager
 * and onStop unregisters. View fields such as titleView stay null until setContentView runs, so
 * setTitle, setupLeftView and the icon setters depend on it having run first.
 */
package com.tencent.qrobotmini.app;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.activity.LoginBaseActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.media.IPlayListener;
import com.tencent.qrobotmini.media.PlayManager;
import com.tencent.qrobotmini.utils.JumpHelper;
import com.tencent.qrobotmini.utils.MTAReport;

import java.lang.reflect.Method;

/**
 * 长方形统一标题栏界面
 */
public class TitleBarActivity extends LoginBaseActivity {
    protected float mDensity;

    protected View backView;
    protected ImageView backArrow;
    protected TextView titleView;

    protected ImageButton mFristFunc; // 第一个功能按钮
    protected ImageButton mSecondFunc; // 第二个功能按钮
    protected ImageButton mSeachFunc;
    private ImageButton mSettingBtn; // 单个设置按钮

    /**
     * Read by both onStart and onStop, so it must be set before onStart and kept unchanged until
     * onStop for listener registration and removal to match.
     */
    protected boolean mIsShowPlayBar = false; // 是否显示播放栏
    private ImageButton mPlayBar; // 正在播放
    private AnimationDrawable mPlayAnim;

    /**
     * Its only use is as the report event id, concatenated into the string "100" in the play
     * button's click handler.
     */
    private static final int PLAY_BAR_ID = 100;


    public void setShowPlayBar() {
        this.mIsShowPlayBar = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the bar layout with no parent, adds the inflated content to the panel, and sets the
     * whole tree as the window content. init must come after super.setContentView because its
     * findViewById calls search the window. Calling this again repeats init and attaches listeners
     * to the newly inflated views.
     */
    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.buletooth_tabbar_activity, null);
        LinearLayout linear = (LinearLayout) view.findViewById(R.id.buletooth_tabbar_panel);
        View viewContent = inflater.inflate(layoutResID, null);
        linear.addView(viewContent);
        super.setContentView(view);

        mDensity = getResources().getDisplayMetrics().density;

        init(getIntent());
    }

    /**
     * Does the same wrapping for an already built view. The view must not already have a parent,
     * because addView rejects a child that is attached elsewhere.
     */
    @Override
    public void setContentView(View view) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewPanel = inflater.inflate(R.layout.buletooth_tabbar_activity, null);
        LinearLayout linear = (LinearLayout) viewPanel.findViewById(R.id.buletooth_tabbar_panel);
        linear.addView(view);
        super.setContentView(viewPanel);

        mDensity = getResources().getDisplayMetrics().density;

        init(getIntent());
    }

    /**
     * Clearing the window background after the content is set leaves only the layouts' own
     * backgrounds to draw.
     */
    public void setContentViewNoBackground(int layoutResID) {
        setContentView(layoutResID);

        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Runs once per setContentView call, in a fixed order: layer setup, then the back area, then
     * the buttons. Every lookup expects the bar layout's ids to be present; otherwise a button
     * field stays null and the following setImageResource call throws.
     */
    protected void init(Intent data) {

        setLayerType(findViewById(R.id.rlCommenTitle));

        onCreateBackView();

        createFirstFunc();
        createSecondFunc();
        createSettingBtn();

        createSeachBtn();
    }

    /**
     * Hidden buttons use GONE rather than INVISIBLE, so they give up their space in the bar.
     */
    protected void setupFuncBtn(boolean firstShow, boolean secondShow, boolean thirdShow){
        if(firstShow){
            mFristFunc.setVisibility(View.VISIBLE);
        }else{
            mFristFunc.setVisibility(View.GONE);
        }
        if(secondShow){
            mSecondFunc.setVisibility(View.VISIBLE);
        }else{
            mSecondFunc.setVisibility(View.GONE);
        }
    }

    /**
     * Neither this nor showSeach has a matching hide method in this class.
     */
    public void showSetting(){
        mSettingBtn.setVisibility(View.VISIBLE);
    }

    public void showSeach(){
        mSeachFunc.setVisibility(View.VISIBLE);
    }

    /**
     * The icon comes from the public getSearchResourceId, so a subclass can replace it. A click
     * calls onFirstSearch, which does nothing unless overridden.
     */
    private void createSeachBtn(){
        mSeachFunc = (ImageButton) findViewById(R.id.title_bar_search_);
        mSeachFunc.setImageResource(getSearchResourceId());
        mSeachFunc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFirstSearch();
            }
        });
    }

    protected void onFirstSearch(){

    }

    /**
     * The icon and the click both dispatch to overridable methods, so subclasses change the
     * behaviour without touching the view lookup.
     */
    private void createFirstFunc(){
        mFristFunc = (ImageButton)
                findViewById(R.id.title_bar_func_1);
        mFristFunc.setImageResource(onGetFirstResourceId());
        mFristFunc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFirstFuncClick();
            }
        });
    }

    private void createSecondFunc(){
        mSecondFunc = (ImageButton)
                findViewById(R.id.title_bar_func_2);
        mSecondFunc.setImageResource(onGetSecondResourceId());
        mSecondFunc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSecondFuncClick();
            }
        });
    }

    private void createSettingBtn(){
        mSettingBtn = (ImageButton) findViewById(R.id.title_bar_setting);
        mSettingBtn.setImageResource(onGetSettingResourceId());
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettingClick();
            }
        });
    }

    /**
     * The default click hooks are empty, so a button left visible without an override does nothing
     * when tapped.
     */
    protected void onFirstFuncClick(){
    }

    protected void onSecondFuncClick(){

    }

    protected void onThirdFuncClick() {

    }

    protected void onSettingClick(){

    }

    protected int onGetSettingResourceId(){
        return R.drawable.title_bar_set_button;
    }

    /**
     * The first and second slots share the same default drawable until a subclass overrides one of
     * them.
     */
    protected int onGetFirstResourceId(){
        return R.drawable.title_bar_volume;
    }

    protected int onGetSecondResourceId(){
        return R.drawable.title_bar_volume;
    }

    /**
     * Replaces the icon set during init. mFristFunc is null before setContentView, so calling this
     * earlier throws.
     */
    public void setFirstFuncResourceId(int resId){
        this.mFristFunc.setImageResource(resId);
    }

    public void setSecondFuncResourceId(int resId){
        this.mSecondFunc.setImageResource(resId);
    }

    /**
     * The click handler goes on backView rather than on the arrow, so the whole back area is the
     * touch target. The method returns the arrow, and init does not use the returned value.
     */
    protected View onCreateBackView() {
        titleView = (TextView) findViewById(R.id.ivTitleName);
        backArrow = (ImageView) findViewById(R.id.ico_back_btn);
        backView = (View) findViewById(R.id.back_view);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftViewClick();
            }
        });
        return backArrow;
    }

    /**
     * onBackPressed also routes here, so overriding this method changes both the bar's back area
     * and the hardware back key.
     */
    protected void onLeftViewClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onLeftViewClick();
    }

    /**
     * Updates the bar's text view and then the platform title. titleView is null until
     * setContentView, so an earlier call throws.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        super.setTitle(title);
    }

    /**
     * Hiding the arrow also makes backView non-clickable. This comes after init has set the
     * listener, so the hidden area cannot finish the activity.
     */
    public void setupLeftView(boolean needBackBtn, String title) {

        titleView.setText(title);
        if (needBackBtn) {
            backArrow.setVisibility(View.VISIBLE);
            backView.setClickable(true);

        } else {
            backArrow.setVisibility(View.GONE);
            backView.setClickable(false);
        }
    }

    /**
     * Uses reflection so the code still loads where View.setLayerType is absent; the SDK check
     * skips API 10 and below, before the method was added. The value 0 is the platform's
     * LAYER_TYPE_NONE, and the null Paint means no layer paint is used. Any reflection failure is
     * swallowed and leaves the view unchanged. A null view is ignored, because init passes
     * whatever the lookup returns.
     */
    public static void setLayerType(View view) {
        if (view != null && Build.VERSION.SDK_INT > 10) {
            try {
                Method m = view.getClass().getMethod("setLayerType",
                        new Class[] { int.class, Paint.class });
                Integer value = 0;
                m.invoke(view, new Object[] { value, null });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Looks up the play button and its frame animation on every start. When the bar is enabled, it
     * registers the listener and sets the click to open the play screen and send a report. It then
     * sets the starting icon from the current play state, so the icon is correct before any
     * callback arrives.
     */
    @Override
    protected void onStart() {
        super.onStart();

        mPlayBar = (ImageButton) findViewById(R.id.title_bar_play);
        mPlayAnim = (AnimationDrawable)getResources().getDrawable(R.anim.volume_anim);

        if (mIsShowPlayBar) {
            PlayManager.getInstance().registerPlayListener(mPlayListener);
            mPlayBar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    JumpHelper.toPlayView(TitleBarActivity.this);
                    MTAReport.customReport(TitleBarActivity.this, PLAY_BAR_ID + "", "click_CurrentlyPlay");
                }
            });

            // Runs on a later main-thread message. Here and in the listener the button is only
            // ever made visible, never hidden.
            ThreadManager.getMainThreadHandler().post(new Runnable() {

                @Override
                public void run() {

                    if (PlayManager.getInstance().getPlayListNum() > 0) {
                        mPlayBar.setVisibility(View.VISIBLE);
                    }

                }
            });

            if (PlayManager.getInstance().isPlaying()) {
                mPlayBar.setImageDrawable(mPlayAnim);
                mPlayAnim.start();
            } else {
                mPlayBar.setImageResource(R.drawable.title_bar_volume_button);
                mPlayAnim.stop();
            }
        }

    }

    /**
     * Unregisters before calling super.onStop, mirroring the registration in onStart.
     */
    @Override
    protected void onStop() {

        if (mIsShowPlayBar) {
            PlayManager.getInstance().unRegisterPlayListener(mPlayListener);
        }

        super.onStop();
    }

    /**
     * Each view change is posted to the main-thread handler, so this callback can be delivered on
     * any thread.
     */
    private IPlayListener mPlayListener = new IPlayListener() {

        @Override
        public void onPlayStateChanged(int playState, final TrackEntity musicItem) {
            // 状态 0 和 2 时显示播放动画
            if (playState == 0 || playState == 2) {
                ThreadManager.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayBar.setImageDrawable(mPlayAnim);
                        mPlayAnim.start();
                    }
                });
            } else {
                ThreadManager.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayBar.setImageResource(R.drawable.title_bar_volume_button);
                        mPlayAnim.stop();
                    }
                });
            }

            // A post is made only when the button is not yet visible; a visible button is left
            // alone.
            if (mPlayBar.getVisibility() != View.VISIBLE) {
                ThreadManager.getMainThreadHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        mPlayBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public void OnPlayProgressChanged() {

        }
    };

    /**
     * These empty overrides mean this class adds no behaviour to the base activity's result and
     * exception hooks.
     */
    @Override
    protected void onResultSuccess() {

    }

    @Override
    protected void onExceptionConfirm() {

    }

    /**
     * Public and overridable. It is read once, in createSeachBtn.
     */
    public int getSearchResourceId(){
        return R.drawable.title_bar_search_icon;
    }
}
