/*
 * Shows a growth-content page made of a horizontally paged GrowViewPager of images inside a
 * vertical ScrollView. Title, about and body texts sit with it, and three tappable layouts open
 * other pages through GoUrlPageUtil. The drawables and texts must be handed in through setDrawList
 * and setContextEntity before onCreateView, since that is the only place they are read. Building
 * the image pages also computes an extra width and height, which setViewDisplayMetrics then
 * applies to the pager, so the pages must be built first.
 */
package com.tencent.qrobotmini.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.adapter.BasePagerAdapter;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.DisplayMetricsUtil;
import com.tencent.qrobotmini.utils.GoUrlPageUtil;
import com.tencent.qrobotmini.widget.GrowViewPager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GrowInfoFragment extends Fragment {

    private static final String TAG = "MainActivity";

    private LayoutInflater mInflater;

    private Button mUnlockBtn;
    private GrowViewPager mVP;
    private RelativeLayout mRelativeLayout;

    private ScrollView mScrollView;

    private LinearLayout mLockPkgLayout;
    private LinearLayout mLockHaveLayout;
    private LinearLayout mLockUnlockAllLayout;

    private TextView mGrowTitle;
    private TextView mGrowAbout;
    private TextView mGrowContext;

    /**
     * One ImageView page per drawable, in list order, handed to the pager adapter.
     */
    private List<View> vlist;

    /**
     * Defaults to an empty list. With no drawables set, the pager has no pages and the single-page
     * sizing branch is taken.
     */
    private List<Drawable> mDrawList = Collections.emptyList();

    private ContextEntity mContextEntity = new ContextEntity("title", "about", "context");

    private static final int PAGE_MARGIN = 30;

    /**
     * Written by getLinearlayoutImagerView for every drawable, so only the last drawable's values
     * remain when setViewDisplayMetrics reads them. They stay 0 if no page was built.
     */
    private int mAddWidth = 0;
    private int mAddHeight = 0;

    public void setDrawList(List<Drawable> drawList) {
        this.mDrawList = drawList;
    }

    public void setContextEntity(ContextEntity contextEntity) {
        this.mContextEntity = contextEntity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.mInflater = inflater;

        View v = inflater.inflate(R.layout.buletooth_lock_grow_layout, null);

        mUnlockBtn = (Button)v.findViewById(R.id.grow_unlock_btn);
        mScrollView = (ScrollView)v.findViewById(R.id.grow_vertical_scroll);
        mVP = (GrowViewPager)v.findViewById(R.id.view_pager);
        mVP.addScrollView(mScrollView);

        mLockPkgLayout = (LinearLayout)v.findViewById(R.id.grow_lock_pkg_layout);
        mLockHaveLayout = (LinearLayout)v.findViewById(R.id.grow_lock_have_layout);
        mLockUnlockAllLayout = (LinearLayout)v.findViewById(R.id.grow_unlock_all_layout);

        mGrowTitle = (TextView)v.findViewById(R.id.grow_view_title);
        mGrowAbout = (TextView)v.findViewById(R.id.grow_view_about);
        mGrowContext = (TextView)v.findViewById(R.id.grow_view_context);
        mRelativeLayout = (RelativeLayout)v.findViewById(R.id.grow_view_pager_layout);

        mUnlockBtn.setOnClickListener(getUnlockBtnListener());
        mLockPkgLayout.setOnClickListener(getPkgLayoutListener());
        mLockHaveLayout.setOnClickListener(getLockHaveListener());
        mLockUnlockAllLayout.setOnClickListener(getUnlockAllListener());

        vlist = new CopyOnWriteArrayList<View>();
        for(Drawable draw : mDrawList) {
            vlist.add(getLinearlayoutImagerView(draw));
        }

        mVP.setAdapter(new BasePagerAdapter(vlist));
        // Up to three pages on each side of the current one are kept alive. The page gap is the
        // 30-unit margin converted by getWScaleSize for this screen.
        mVP.setOffscreenPageLimit(3);
        mVP.setPageMargin(DisplayMetricsUtil.getWScaleSize(getActivity(), PAGE_MARGIN));
        mVP.setOnPageChangeListener(getPageChangeListener());

        // Texts are filled before sizing; each of the three text views is hidden when its value is
        // null or empty.
        setViewDisplayResult();

        setViewDisplayMetrics();

        return v;
    }

    /**
     * Starts from the pager's layout width and height. With more than one drawable it adds the
     * extra size computed while building pages; otherwise it keeps the layout size and centres the
     * pager in its parent. Either size then goes through getScaleSize and replaces the pager's
     * layout params.
     */
    private void setViewDisplayMetrics() {
        int w = mVP.getLayoutParams().width;
        int h = mVP.getLayoutParams().height;
        DisplayMetricsUtil.SizeEntity size;
        if(mDrawList.size() > 1) {
            size = new DisplayMetricsUtil.SizeEntity(mAddWidth + w, mAddHeight + h);
        }else {
            size = new DisplayMetricsUtil.SizeEntity(w, h);
            mRelativeLayout.setGravity(Gravity.CENTER);
        }

        size = DisplayMetricsUtil.getScaleSize(getActivity(), size);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(size.width, size.height);
        mVP.setLayoutParams(lparams);
    }

    private void setViewDisplayResult() {
        if(TextUtils.isEmpty(mContextEntity.title)) {
            mGrowTitle.setVisibility(View.GONE);
        }else {
            mGrowTitle.setText(mContextEntity.title);
        }

        if(TextUtils.isEmpty(mContextEntity.about)) {
            mGrowAbout.setVisibility(View.GONE);
        }else {
            mGrowAbout.setText(mContextEntity.about);
        }


        if(TextUtils.isEmpty(mContextEntity.context)) {
            mGrowContext.setVisibility(View.GONE);
        }else {
            mGrowContext.setText(mContextEntity.context);
        }
    }

    private View.OnClickListener getUnlockAllListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoUrlPageUtil.goUnLockGarbeliaQ(getActivity(), false);
            }
        };
    }

    private View.OnClickListener getLockHaveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoUrlPageUtil.goBuyPage(getActivity());
            }
        };
    }

    private View.OnClickListener getPkgLayoutListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoUrlPageUtil.getMainPage(getActivity());
            }
        };
    }

    private View.OnClickListener getUnlockBtnListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping unlock only scrolls the outer scroll view to its bottom.
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        };
    }

    private ViewPager.OnPageChangeListener getPageChangeListener() {
        // Every pager event invalidates the outer scroll view so it redraws while pages move.
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mScrollView.invalidate();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mScrollView.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollView.invalidate();
            }
        };
    }

    /**
     * Builds one page and sets the extra size so that the page width grows into the screen space
     * left after three page margins and the image's own scaled width. Example: screen width 1080,
     * width scale 1.0 and intrinsic width 600 give sizeM 90, sizeW 600 and marginWidth 390. If
     * getScaleSize returns width 600, scale is 0.65, mAddWidth is 390 and mAddHeight is 0.65 times
     * the scaled height. With several drawables the ImageView gets the scaled size plus these
     * extras; otherwise it gets the scaled size alone.
     */
    private View getLinearlayoutImagerView(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        int screenWidth = DisplayMetricsUtil.getScreenWidth(getActivity());
        float wscale = DisplayMetricsUtil.getDefWidthScale(getActivity());
        int sizeM = (int)(PAGE_MARGIN * wscale) * 3;
        int sizeW = (int)(w * wscale);
        int marginWidth = screenWidth - sizeM - sizeW;

        DisplayMetricsUtil.SizeEntity size = new DisplayMetricsUtil.SizeEntity(w, h);
        size = DisplayMetricsUtil.getScaleSize(getActivity(), size);
        ImageView iv = new ImageView(mInflater.getContext());
        float scale = ((float)marginWidth / (float)size.width);

        mAddWidth = (int)(size.width * scale);
        mAddHeight = (int) (size.height * scale);

        Log.w(TAG, "addWidth: " + mAddWidth + ", addHeight:" + mAddHeight);

        RelativeLayout.LayoutParams iv_lp;
        if(mDrawList.size() > 1) {
            iv_lp = new RelativeLayout.LayoutParams(size.width + mAddWidth,
                    size.height + mAddHeight);
        }else {
            iv_lp = new RelativeLayout.LayoutParams(size.width, size.height);
        }

        iv.setLayoutParams(iv_lp);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageDrawable(drawable);
        return iv;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holder for the three texts shown with the pager; a null or empty field hides its TextView.
     */
    public static class ContextEntity {
        public String title;
        public String about;
        public String context;
        public ContextEntity(String title, String about, String context) {
            this.title = title;
            this.about = about;
            this.context = context;
        }
    }
}
