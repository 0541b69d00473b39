/*
 * Builds itself in code: a row of equal-width tag labels above a ViewPager that fills the
 * remaining height. setTabView (fragments) and setTagView (plain views) both rebuild the labels
 * from the names, install a pager adapter and highlight the pager's current page. A label click, a
 * swipe and setCurrentTagView all just change the pager's page; its page listener then highlights
 * the matching label and calls every select listener, so all three take one path. Names and pages
 * pair by index.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.adapter.BasePagerAdapter;
import com.tencent.qrobotmini.adapter.HomeFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签切换View
 * <p>
 * A row of tag names over a ViewPager; a click on a name or a swipe changes the page, and every
 * page change is reported to the select listeners with its index.
 */
public class ListenTagView extends LinearLayout implements IListenTagView {
    /**
     * Given in dp and sp, turned into pixels where they are used.
     */
    private static final int TAG_BAR_HEIGHT_DP = 44;
    private static final int TAG_TEXT_SIZE_SP = 16;
    /**
     * Alpha 0x99 is 153 of 255, about 60 percent opaque white for unselected tags.
     */
    private static final int TAG_TEXT_COLOR_NORMAL = 0x99FFFFFF;
    private static final int TAG_TEXT_COLOR_SELECT = Color.WHITE;

    private LinearLayout mTagLayout;
    private ViewPager mViewPager;
    /**
     * Labels by index, rebuilt by initTags and walked by updateTagState.
     */
    private final List<TextView> mTagViews = new ArrayList<TextView>();
    /**
     * Kept in the order added; null and repeated listeners are refused.
     */
    private final List<OnSelectClickListener> mSelectListeners = new ArrayList<OnSelectClickListener>();

    /**
     * 标签的名字和页面，按下标一一对应
     */
    public static class ListenTagParam {
        /**
         * Both start empty, so an unfilled param gives no tags and no pages; the setters keep the
         * caller's list object.
         */
        private List<String> mNames = new ArrayList<String>();
        private List<Fragment> mFragments = new ArrayList<Fragment>();

        public void setNames(List<String> names) {
            mNames = names;
        }

        public List<String> getNames() {
            return mNames;
        }

        public void setFragments(List<Fragment> fragments) {
            mFragments = fragments;
        }

        public List<Fragment> getFragments() {
            return mFragments;
        }
    }

    public ListenTagView(Context context) {
        super(context);
        initLoadView();
    }

    public ListenTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadView();
    }

    public ListenTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLoadView();
    }

    private void initLoadView() {
        setOrientation(VERTICAL);
        // 44 dp in pixels; at density 3.0 this is 132 px.
        int tagBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAG_BAR_HEIGHT_DP,
                getResources().getDisplayMetrics());
        mTagLayout = new LinearLayout(getContext());
        mTagLayout.setOrientation(HORIZONTAL);
        addView(mTagLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tagBarHeight));

        // The fragment pages are added to the pager by its id, so it needs one of its own.
        mViewPager = new ViewPager(getContext());
        mViewPager.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pager all the height left under the tag bar.
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        // onPageSelected fires only when the page actually changes, not for the first page shown
        // after an adapter is set.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTagSelected(position);
            }
        });
    }

    @Override
    public void setTabView(ListenTagParam param, FragmentManager fragmentManager) {
        initTags(param.getNames());
        // The fragment list is copied, so later changes to the param's list do not reach this
        // adapter.
        mViewPager.setAdapter(new HomeFragmentPagerAdapter(fragmentManager, new ArrayList<Fragment>(param.getFragments())));
        // Highlights directly because installing an adapter reports no page selection; select
        // listeners are not called here.
        updateTagState(mViewPager.getCurrentItem());
    }

    @Override
    public void setTagView(List<String> nameList, List<View> viewList) {
        initTags(nameList);
        mViewPager.setAdapter(new BasePagerAdapter(viewList));
        // Same as setTabView: labels first, so updateTagState finds them, then the highlight.
        updateTagState(mViewPager.getCurrentItem());
    }

    @Override
    public void addOnSelectClickListener(OnSelectClickListener listener) {
        // contains uses equals, so a listener already present is not added twice and is not called
        // twice.
        if (listener != null && !mSelectListeners.contains(listener)) {
            mSelectListeners.add(listener);
        }
    }

    @Override
    public void setCurrentTagView(int index) {
        // ViewPager clamps an out-of-range index to the first or last page; listeners hear it only
        // if the page changes.
        mViewPager.setCurrentItem(index);
    }

    /**
     * Callers pass a colour value (Resources.getColor), which fills the tag row.
     */
    @Override
    public void setTagViewBackground(int imageId) {
        mTagLayout.setBackgroundColor(imageId);
    }

    private void initTags(List<String> names) {
        // Old labels and their click handlers are dropped first, so filling the view again does
        // not stack tags.
        mTagLayout.removeAllViews();
        mTagViews.clear();
        for (int i = 0; i < names.size(); i++) {
            // Final copy of i for the click handler to capture.
            final int index = i;
            TextView tagView = new TextView(getContext());
            tagView.setText(names.get(i));
            tagView.setGravity(Gravity.CENTER);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_TEXT_SIZE_SP);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly: with three names each label gets a
            // third.
            mTagLayout.addView(tagView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            mTagViews.add(tagView);
        }
    }

    private void onTagSelected(int position) {
        updateTagState(position);
        // Iterates a copy, so a listener that adds another listener during the callback does not
        // break the loop.
        for (OnSelectClickListener listener : new ArrayList<OnSelectClickListener>(mSelectListeners)) {
            listener.onSelectClick(position);
        }
    }

    private void updateTagState(int position) {
        // Only the label at position turns bold and white; a position with no label leaves every
        // label normal.
        for (int i = 0; i < mTagViews.size(); i++) {
            TextView tagView = mTagViews.get(i);
            boolean select = i == position;
            tagView.setTextColor(select ? TAG_TEXT_COLOR_SELECT : TAG_TEXT_COLOR_NORMAL);
            tagView.setTypeface(null, select ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
