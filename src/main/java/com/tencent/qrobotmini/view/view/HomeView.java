/*
 * Builds the home screen from one inflated layout, sets up its title bar and listen tag view, and
 * cross-fades the background whenever a new image arrives. Images come either from a URL task or
 * from a bitmap passed to AsyncBulrImageUtil, and both callbacks end in
 * changeHomeBackgroundAnimation. That method puts the previous drawable on the foreground
 * ImageView at full opacity and the new one on the background ImageView beneath it. It then fades
 * the foreground to transparent over 500 ms. mOldBackground and isStartPlayAnimation carry state
 * between changes.
 */
package com.tencent.qrobotmini.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.base.view.asyncimage.AsyncImageLoader;
import com.tencent.qrobotmini.base.view.asyncimage.commontasks.BlurImageTask;
import com.tencent.qrobotmini.base.view.utils.AsyncBulrImageUtil;
import com.tencent.qrobotmini.base.view.view.BaseTitleBarView;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.module.listen.view.view.IListenTagView;
import com.tencent.qrobotmini.module.listen.view.view.ListenTagView;

import java.util.List;

public class HomeView extends LinearLayout implements IHomeView {
    private static final String TAG = "HomeView";

    private static final Long ANIMATION_INTERVAL = 5L;

    private ImageView mForegroundView;
    private ImageView mBackgroundView;

    /**
     * Drawable last put on the background view. It is null before the first change, so the first
     * fade starts from an empty foreground.
     */
    private Drawable mOldBackground;

    private IListenTagView mListenTagView;

    private IBaseTitleBarView mTitleBar;

    private Long mStartAnimationTime = 0L;
    /**
     * Set by the fade's start callback and cleared by its end callback. While it is true,
     * startPriorBackgroundAnimation starts no new fade.
     */
    private boolean isStartPlayAnimation;

    public HomeView(Context context) {
        super(context);
        initLoadView();
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadView();
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoadView();
    }

    /**
     * Runs from every constructor after field initializers, so mAnimationListener already exists.
     * The casts throw ClassCastException if those ids are not a ListenTagView and a
     * BaseTitleBarView.
     */
    private void initLoadView() {
        LayoutInflater.from(getContext()).inflate(R.layout.activity_home, this);
        mListenTagView = (ListenTagView) findViewById(R.id.listen_tag_view);
        mTitleBar = (BaseTitleBarView) findViewById(R.id.tab_bar_view);
        // 显示设置
        mTitleBar.setSettingVisible(View.VISIBLE);
        // 显示搜索
        mTitleBar.setSearchVisible(View.VISIBLE);
        // 隐藏返回图标
        mTitleBar.setBackVisible(View.GONE);
        // Shows the now-playing control in its not-playing state at start.
        mTitleBar.setPlayingVisible(View.VISIBLE, false);
        // 设置标题
        mTitleBar.setLeftTitleText("小小Q");

        mForegroundView = (ImageView) findViewById(R.id.listen_foreground);
        mBackgroundView = (ImageView) findViewById(R.id.listen_background);

    }

    /**
     * 设置背景图
     */
    @Override
    public void setViewBackground(String backgroundUrl) {

        // The task's onDisplay is overridden so the drawable it delivers goes through the
        // cross-fade.
        BlurImageTask task = new BlurImageTask(mBackgroundView, backgroundUrl) {
            @Override
            public void onDisplay(Drawable drawable) {
                changeHomeBackgroundAnimation(drawable);
            }
        };
        AsyncImageLoader.post(task);

    }

    @Override
    public void setViewBackground(String identifier, Bitmap bitmap) {
        // Uses a new helper on each call. Its onBulr callback wraps the returned bitmap in a
        // BitmapDrawable and runs the same cross-fade as the URL path.
        AsyncBulrImageUtil bulrUtil = new AsyncBulrImageUtil();
        bulrUtil.bulr(identifier, bitmap, new AsyncBulrImageUtil.OnBulrImagerListener() {
            @Override
            public void onBulr(Bitmap bitmap) {
                Drawable drawable = new BitmapDrawable(bitmap);
                changeHomeBackgroundAnimation(drawable);
            }
        });
    }

    @Override
    public void setViewBackground(int colors) {

    }

    /**
     * Example: with image A showing and image B arriving, the foreground gets A at alpha 1 and the
     * background switches to B. The foreground then fades from 1 to 0 over 500 ms and reveals B,
     * and mOldBackground becomes B for the next change.
     */
    private void changeHomeBackgroundAnimation(Drawable homeDrawable) {
        Log.v(TAG, "changeHomeBackgroundAnimation()");

        mStartAnimationTime = System.currentTimeMillis();
        // Restores full opacity and visibility, because the previous fade's end callback hid the
        // foreground.
        mForegroundView.setAlpha(1.0f);
        mForegroundView.setVisibility(VISIBLE);

        // The old image has to cover the view before the new one goes underneath. Otherwise the
        // new image would show at once, with no fade.
        setBackground(mForegroundView, mOldBackground);

        if (mForegroundView != null) {
            startPriorBackgroundAnimation();
        }

        setBackground(mBackgroundView, homeDrawable);

        // Remembered so the next change can fade out from this image.
        mOldBackground = homeDrawable;
    }

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            if (mForegroundView != null) {
                // Shown again at fade start and marked busy, which blocks overlapping fades.
                mForegroundView.setVisibility(VISIBLE);
                isStartPlayAnimation = true;
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mForegroundView != null) {
                // Hidden once transparent so it does not sit over the background until the next
                // change, and the flag is cleared so the next image may fade.
                mForegroundView.setVisibility(GONE);
                isStartPlayAnimation = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * 首页切换View
     */
    @Override
    public void setViewFragments(List<Fragment> fragments, List<String> names, FragmentManager fragmentManager) {
        // Fragments, names and the hosting manager are handed on together to the tag view.
        ListenTagView.ListenTagParam tagParam = new ListenTagView.ListenTagParam();
        tagParam.setNames(names);
        tagParam.setFragments(fragments);
        mListenTagView.setTabView(tagParam, fragmentManager);
    }

    /**
     * 设置听歌页面顶部点击回调
     */
    @Override
    public void setOnSelectClickListener(IListenTagView.OnSelectClickListener listener) {
        // Ignores a null listener or a missing tag view instead of passing it on.
        if (mListenTagView != null && listener != null) {
            mListenTagView.addOnSelectClickListener(listener);
        }
    }

    /**
     * 设置右边设置按钮的回调
     */
    @Override
    public void setSettingOnClickListener(OnClickListener listener) {
        mTitleBar.setSettingOnClickListener(listener);
    }

    /**
     * 设置右边搜索按钮的回调
     */
    @Override
    public void setSearchOnClickListener(OnClickListener listener) {
        mTitleBar.setSearchOnClickListener(listener);
    }

    /**
     * 设置听歌下切换按钮的颜色
     */
    @Override
    public void setTagBackgroundColor(int color) {
        mListenTagView.setTagViewBackground(color);
    }

    /**
     * 设置是否显示搜索
     */
    @Override
    public void setSearchVisible(int value) {
        mTitleBar.setSearchVisible(value);
    }

    /**
     * 设置是否显示正在播放以及播放状态
     */
    @Override
    public void setPlayingStatus(int value, boolean isPlay) {
        mTitleBar.setPlayingVisible(value, isPlay);
    }

    /**
     * 设置是否显示正在播放的点击事件
     */
    @Override
    public void setPlayingOnClickListener(OnClickListener listener) {
        mTitleBar.setPlayingOnClickListener(listener);
    }

    /**
     * 设置电池图标
     */
    @Override
    public void setBatteryProgress(int progress) {
        // Skipped while the title bar is missing.
        if (mTitleBar != null) {
            mTitleBar.setIconBattery(progress);
        }
    }

    /**
     * Describes a fade of the foreground from opaque to transparent. While a fade is running, no
     * second one is started.
     */
    private void startPriorBackgroundAnimation() {
        AnimationEntity animationEntity = new AnimationEntity();
        animationEntity.view = mForegroundView;
        animationEntity.beginAlpha = 1.0f;
        animationEntity.endAlpha = 0.0f;
        animationEntity.listener = mAnimationListener;
        if (!isStartPlayAnimation) {
            startBackgoundAnimation(animationEntity);
        }
    }

    private void startBackgoundAnimation(AnimationEntity animationEntity) {
        // Plays once for 500 ms. fillAfter keeps the final alpha of 0 after it ends, and the
        // listener is attached before start so both its start and end callbacks fire.
        AlphaAnimation mAnimation = new AlphaAnimation(animationEntity.beginAlpha, animationEntity.endAlpha);
        mAnimation.setDuration(500L);
        mAnimation.setRepeatCount(0);
        mAnimation.setFillAfter(true);
        animationEntity.view.setAnimation(mAnimation);
        animationEntity.view.setVisibility(VISIBLE);
        if (animationEntity.listener != null) {
            mAnimation.setAnimationListener(animationEntity.listener);
        }
        mAnimation.start();
    }

    // 辅助动画效果类
    private static class AnimationEntity {
        public float beginAlpha;
        public float endAlpha;
        public Animation.AnimationListener listener;
        public View view;
    }

    /**
     * Only an ImageView takes the drawable; any other view is left unchanged.
     */
    private void setBackground(View v, Drawable d) {
        if (v instanceof ImageView) {
            ((ImageView) v).setImageDrawable(d);
        }
    }
}
