/*
 * Builds the trial page by inflating its layout, then exposes setters for three texts, a
 * scroll-to-bottom call and click listeners on four inflated views. The image pager is tied to the
 * vertical scroll view in both directions: the pager gets the scroll view for its own touch
 * handling, and every page-change event invalidates the scroll view. setFormalImages turns each
 * drawable into a sized ImageView page, then sizes the pager and installs the adapter.
 * getImagePageView writes mIncreaseWidth and mIncreaseHeight as a side effect, and
 * setViewDisplayMetrics reads them, so pages must be built before the pager is sized.
 */
package com.tencent.qrobotmini.base.view.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.R;
import com.tencent.qrobotmini.base.view.adapter.ViewPagerAdapter;
import com.tencent.qrobotmini.base.view.utils.DisplayMetricsUtil;
import com.tencent.qrobotmini.base.view.widget.TrailViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 试听体验页ui view。
 * 
 */
public class BaseTrailTrialView extends LinearLayout implements IBaseTrialPageView {

    /** 默认图层原始图片的宽度*/
    public final static int DEF_IMAGE_WIDTH = 543;
    /** 默认图层原始图片的高度*/
    public final static int DEF_IMAGE_HEIGHT = 655;

    /** 可翻页层页面内部距离*/
    private static final int PAGE_MARGIN = 30;
    /**
     * Clickable areas found in the inflated layout; each only receives the listener passed to its
     * matching setter.
     */
    private View mLookUnlockView;
    private View mHaveGarbeliaView;
    private View mSharedPackageView;
    private View mUnlockFeatrureView;
    private TextView mTrialtitle;
    private TextView mTrialAbout;
    private TextView mTrialContext;
    private TrailViewPager mFormalImages;
    private ScrollView mPageViewScroll;
    private LayoutInflater mInflater;

    /**多余图层模拟页面需要额外增加的宽度,因为主页面长度是直接适配的屏幕，模拟页面需要预留否则页面超出屏幕*/
    private int mIncreaseWidth = 0;
    /**多余图层模拟页面需要额外增加的高度,因为主页面长度是直接适配的屏幕，模拟页面需要预留否则页面超出屏幕*/
    private int mIncreaseHeight = 0;

    /**
     * Set by setFormalImages before any page is built, because getImagePageView reads it to choose
     * between the enlarged and the plain page size.
     */
    private int mImageCount = 0;

    /** 可翻页层首次读取的原始宽高 */
    private int mBaseWidth = 0;
    private int mBaseHeight = 0;
    /**
     * Guards the one-time capture of the pager's layout size, so repeated setFormalImages calls
     * never compound the added increase.
     */
    private boolean mBaseSizeSaved = false;

    public BaseTrailTrialView(Context context) {
        super(context);
        loadInitView();
    }

    public BaseTrailTrialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BaseTrailTrialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitView();
    }

    /**
     * Called by all three constructors. Inflating with this as root adds the layout's views as
     * children, so the findViewById calls below search them; the casts require the layout ids to
     * have these widget types.
     */
    private void loadInitView() {
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.trial_pager_layout, this);
        mLookUnlockView = this.findViewById(R.id.trial_unlock_btn);
        mHaveGarbeliaView = this.findViewById(R.id.trial_have_garbelia_layout);
        mSharedPackageView = this.findViewById(R.id.trial_lock_pkg_layout);
        mUnlockFeatrureView = this.findViewById(R.id.trial_unlock_all_layout);
        mTrialtitle = (TextView) findViewById(R.id.trial_view_title);
        mTrialAbout = (TextView) findViewById(R.id.trial_view_about);
        mTrialContext = (TextView) findViewById(R.id.trial_view_context);
        mFormalImages = (TrailViewPager) findViewById(R.id.trial_view_pager);
        mPageViewScroll = (ScrollView) findViewById(R.id.trial_vertical_scroll);
        initSettingViewPropety();
    }

    /**
     * Keeps three pages on each side of the current one alive. The margin between pages is the 30
     * base value passed through DisplayMetricsUtil.getWScaleSize.
     */
    private void initSettingViewPropety() {
        final int loadPageCount = 3;
        mFormalImages.addScrollView(mPageViewScroll);
        mFormalImages.setOffscreenPageLimit(loadPageCount);
        mFormalImages.setPageMargin(DisplayMetricsUtil.getWScaleSize(getContext(), PAGE_MARGIN));
        mFormalImages.setOnPageChangeListener(getPageChangeListener());
    }

    /**
     * Sizes the pager from its layout params as first read. With more than one image it adds the
     * increase computed in getImagePageView, so it must run after the pages are built. A later
     * call starts from that first size again. The new params are RelativeLayout params, so
     * the pager's parent must accept them.
     */
    private void setViewDisplayMetrics(int ImageCount) {
        if (!mBaseSizeSaved) {
            mBaseWidth = mFormalImages.getLayoutParams().width;
            mBaseHeight = mFormalImages.getLayoutParams().height;
            mBaseSizeSaved = true;
        }
        int width = mBaseWidth;
        int height = mBaseHeight;

        DisplayMetricsUtil.SizeEntity size = null;
        // Zero or one image keeps the first-read size; only two or more images get the extra room.
        if (ImageCount > 1) {
            size = new DisplayMetricsUtil.SizeEntity(width + mIncreaseWidth, height + mIncreaseHeight);
        } else {
            size = new DisplayMetricsUtil.SizeEntity(width, height);
        }
        size = DisplayMetricsUtil.getScaleSize(getContext(), size);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(size.width, size.height);
        mFormalImages.setLayoutParams(lparams);
    }

    @Override
    public void setFormalImages(List<Drawable> datas) {
        // Must be stored before the loop, since each getImagePageView call reads it. An empty list
        // gives no pages, a count of 0 and the unenlarged pager size.
        mImageCount = datas.size();
        List<View> imagePageList = new ArrayList<View>();
        for (Drawable data : datas) {
            imagePageList.add(getImagePageView(data));
        }
        // Runs after the loop because it reads the increase values the pages wrote. Every page
        // writes the same values, since they depend only on screen metrics and the constants, not
        // on the drawable.
        setViewDisplayMetrics(mImageCount);
        mFormalImages.setAdapter(new ViewPagerAdapter(imagePageList));
    }

    @Override
    public void setTrailTitle(String trialTitle) {
        mTrialtitle.setText(trialTitle);
    }

    @Override
    public void setTrailAbout(String boutTitle) {
        mTrialAbout.setText(boutTitle);
    }

    @Override
    public void setTrailContext(String context) {
        mTrialContext.setText(context);
    }

    @Override
    public void setScrollToBottom() {
        // fullScroll with FOCUS_DOWN moves the scroll view to its bottom edge.
        mPageViewScroll.fullScroll(ScrollView.FOCUS_DOWN);
    }

    @Override
    public void setOnLookUnlockClickListener(OnClickListener listerner) {
        mLookUnlockView.setOnClickListener(listerner);
    }

    @Override
    public void setOnSharedPackageClickListener(OnClickListener listerner) {
        mSharedPackageView.setOnClickListener(listerner);
    }

    @Override
    public void setOnHaveGarbeliaClickListener(OnClickListener listerner) {
        mHaveGarbeliaView.setOnClickListener(listerner);
    }

    @Override
    public void setOnUnlockFeatrureClickListener(OnClickListener listerner) {
        mUnlockFeatrureView.setOnClickListener(listerner);
    }

    /**
     * Page width is sized to fill the screen width left after three scaled margins and one scaled
     * image width. Example with screen width 1080 and width scale 1.0: sizeM is 90, sizeW is 543,
     * marginWidth is 447. If getScaleSize returns 543 by 655, scale is 447/543, about 0.823, so
     * mIncreaseWidth is 447 and mIncreaseHeight is 539.
     */
    private View getImagePageView(Drawable data) {
        int screentWidth = DisplayMetricsUtil.getScreenWidth(getContext());
        float wscale = DisplayMetricsUtil.getDefWidthScale(getContext());
        int sizeM = (int) (wscale * PAGE_MARGIN) * 3; //左右两边和页面间内距,任一侧多加一个页面据,进行预留
        int sizeW = (int) (wscale * DEF_IMAGE_WIDTH); // 页面放大处理
        // Negative on a screen narrower than the margins plus the image; the increases then come
        // out negative and shrink the page.
        int marginWidth = screentWidth - sizeM - sizeW;

        DisplayMetricsUtil.SizeEntity size = new DisplayMetricsUtil.SizeEntity(DEF_IMAGE_WIDTH, DEF_IMAGE_HEIGHT);
        size = DisplayMetricsUtil.getScaleSize(getContext(), size);

        ImageView iv = new ImageView(mInflater.getContext());
        float scale = (float) marginWidth / (float) size.width;
        // The width increase comes out as marginWidth (up to float truncation); the height uses
        // the same ratio to keep the image's aspect.
        mIncreaseWidth = (int) (size.width * scale);
        mIncreaseHeight = (int) (size.height * scale);
        Log.w("TrailTrialView", "mIncreaseWidth: " + mIncreaseWidth + ", mIncreaseHeight:" + mIncreaseHeight);
        RelativeLayout.LayoutParams params = null;
        // Uses the same rule as setViewDisplayMetrics, so a page and the pager get matching
        // enlarged sizes.
        if (mImageCount > 1) {
            params = new RelativeLayout.LayoutParams(size.width + mIncreaseWidth, size.height + mIncreaseHeight);
        } else {
            params = new RelativeLayout.LayoutParams(size.width, size.height);
        }
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageDrawable(data);
        return iv;
    }

    /**
     * Each of the three pager callbacks only invalidates the scroll view, so it is redrawn while
     * pages are dragged, settle or change.
     */
    private ViewPager.OnPageChangeListener getPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                mPageViewScroll.invalidate();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                mPageViewScroll.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                mPageViewScroll.invalidate();
            }
        };
    }
}
