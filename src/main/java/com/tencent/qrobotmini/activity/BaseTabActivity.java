/*
 * Base for screens with up to four tabs over a ViewPager. Subclasses supply the tab title resource
 * ids and one fragment per tab, then call initTabBar after their layout is set. Tab clicks move
 * the pager, and the page-selected callback slides the underline and hands the new index to
 * onPageSelectedHandle. The current index is shared between clicks and the underline animation.
 */
package com.tencent.qrobotmini.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qrobotmini.adapter.HomeFragmentPagerAdapter;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.fragment.FamilyChatFragment;
import com.tencent.qrobotmini.utils.LogUtility;

import java.util.ArrayList;

public abstract class BaseTabActivity extends TitleBarActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    // 页卡总数
    private int mTabSize = 0;
    // Tab页面列表
    protected abstract ArrayList<Fragment> setTabFragments();

    protected abstract int[] setTabNameIds();

    private TextView[] mTabTitleViewList;
    private View mTabBgView;
    private View mTabBottomLine;
    // 动画图片
    private ImageView mIvBottomLine;
    // ViewPager
    private ViewPager mPager;
    // 底部下划线的坐标位置
    private int[] mBottomPositions;
    // 底部下滑线当前位置
    private int mCurrIndex = 0;// 当前页卡编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after setContentView, since every view is looked up by id. The order of the three
     * calls matters because mTabSize is set in the first.
     */
    protected void initTabBar() {
        mTabBgView = findViewById(R.id.tab_tv_Layout);
        mTabBottomLine = findViewById(R.id.tab_bar_line);
        mTabBgView.setBackgroundColor(getResources().getColor(R.color.tab_bar_bg));
        mTabBottomLine.setBackgroundColor(getResources().getColor(R.color.tab_bar_bg));
        initTabViewGroup();
        // 初始化下划线宽度和位置
        initWidth();
        // 初始化ViewPager
        initViewPager();
    }


    //初始化TAB
    private void initTabViewGroup() {
        final int[] tabs = setTabNameIds();
        mTabSize = tabs.length;
        if (mTabSize <= 0) {
            LogUtility.e("cant create tab because tabSize <= 0");
            return;
        }
        mTabTitleViewList = new TextView[mTabSize];
        // Cases fall through, so a count of 3 sets up tabs 3, 2 and 1; a count above 4 matches no
        // case and leaves every slot null.
        switch (mTabSize) {
            case 4:
                TextView tab4 = (TextView) findViewById(R.id.tab_4);
                initTabView(tab4, 3, tabs[3]);
            case 3:
                TextView tab3 = (TextView) findViewById(R.id.tab_3);
                initTabView(tab3, 2, tabs[2]);
            case 2:
                TextView tab2 = (TextView) findViewById(R.id.tab_2);
                initTabView(tab2, 1, tabs[1]);
            case 1:
                TextView tab1 = (TextView) findViewById(R.id.tab_1);
                initTabView(tab1, 0, tabs[0]);
                break;
        }
    }

    private void initTabView(TextView tabView, int tag, int tabString) {
        tabView.setText(getString(tabString));
        // The Integer tag is the tab's page index, read back in onClick.
        tabView.setTag(tag);
        tabView.setVisibility(View.VISIBLE);
        tabView.setOnClickListener(this);
        mTabTitleViewList[tag] = tabView;
    }

    @Override
    public void onClick(View v) {
        // Any exception here is ignored, such as a tag that is not an Integer or a pager not yet
        // created.
        try {
            if(v.getTag() != null) {
                LogUtility.timePerfStart("ListenTabSwitch");
                int tagVal = (Integer)v.getTag();
                // 为了避免多页卡时的切换动画独特处理
                if(Math.abs(tagVal - mCurrIndex) > 1) {
                    mPager.setCurrentItem(tagVal, false);
                } else {
                    mPager.setCurrentItem(tagVal, true);
                }
            }
        } catch (Exception ex) {
        }

    }
    
    // 初始化ViewPager
    private void initViewPager() {
        ArrayList<Fragment> fragmentsList = setTabFragments();
        // On a count mismatch the pager is not assigned here and stays null.
        if (fragmentsList.size() != mTabSize) {
            LogUtility.e("cant create tab because tabSize != fragments size");
            return;
        }
        mPager = (ViewPager)findViewById(R.id.vPager);
        mPager.setAdapter(new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        // *****三个重要步骤！*****
        // 1、设置监听PageChangeListener
        mPager.setOnPageChangeListener(this);
        // 2、设置预加载的页卡数
        mPager.setOffscreenPageLimit(4);
        // 3、初始化选择第一个页面
        mPager.setCurrentItem(0);
    }

    /**
     * 初始化动画
     */
    private void initWidth() {

        mIvBottomLine = (ImageView)findViewById(R.id.iv_bottom_line);
        android.view.ViewGroup.LayoutParams lp = mIvBottomLine.getLayoutParams();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Example: a 1080-pixel screen with 4 tabs gives a 270-pixel underline and offsets {270,
        // 540, 810}. Tab 0 sits at offset 0, so it has no entry.
        lp.width = screenW / mTabSize;
        mIvBottomLine.setLayoutParams(lp);
        // Holds the x offsets of tabs 1 to mTabSize-1, hence one entry fewer than the tab count.
        mBottomPositions = new int[mTabSize - 1];
        if (mTabSize > 1) {
            mBottomPositions[0] = screenW / mTabSize;
            for (int i = 1; i < mTabSize - 1; i++) {
                mBottomPositions[i] = mBottomPositions[0] * (i + 1);
            }
        }

    }

    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 页面选中时移动下划线并处理不同Fragment的操作
     * 
     * @param targetIndex 选中页面
     */
    @Override
    public void onPageSelected(int targetIndex) {
        int one = 0;
        int two = 0;

        // Offsets are read at index-1 because tab 0 is at x 0. With the four-tab example, moving
        // from tab 1 to tab 3 animates from 270 to 810.
        if (mCurrIndex > 0) {
            one = mBottomPositions[mCurrIndex - 1];
        }
        if (targetIndex > 0) {
            two = mBottomPositions[targetIndex - 1];
        }

        Animation animation = new TranslateAnimation(one, two, 0, 0);// 平移动画
        // Updated before the animation starts, so the next selection slides from this tab's
        // offset.
        mCurrIndex = targetIndex;
        animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
        animation.setDuration(300);// 动画持续时间
        mIvBottomLine.startAnimation(animation);// 是用ImageView来显示动画的
        onPageSelectedHandle(targetIndex);
        LogUtility.timePerfEnd("ListenTabSwitch");
    }

    /**
     * 页面选中时处理不同Fragment的操作
     * 
     * @param targetIndex 选中页面
     */
    public abstract void onPageSelectedHandle(int targetIndex);

    // 解决聊天页面浮动面板处理返回键的问题
    public boolean isHasFloatView() {
        // Treats the adapter's item 1 as a FamilyChatFragment and returns the result of its back
        // handling; the cast throws for any other fragment type at that index. Returns false when
        // no adapter is set.
        if (null != mPager.getAdapter()) {
            HomeFragmentPagerAdapter hfpa = (HomeFragmentPagerAdapter)mPager.getAdapter();
            if (null != hfpa) {
                FamilyChatFragment fcf = (FamilyChatFragment)hfpa.getItem(1);
                if (null != fcf) {
                    System.out.println("FamilyChatFragment isHasFloatView back");
                    return fcf.OnBackPressed();
                }
            }
        }
        return false;
    }
}
