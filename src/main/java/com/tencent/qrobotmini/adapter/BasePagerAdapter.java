/*
 * Passes a list of page views straight to ViewPagerAdapter, which shows each view as one ViewPager
 * page.
 */
package com.tencent.qrobotmini.adapter;

import android.view.View;

import com.tencent.qrobotmini.base.view.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * 由一组 View 组成的 ViewPager 页面（引导页、成长页等），即 ViewPagerAdapter。
 */
public class BasePagerAdapter extends ViewPagerAdapter {

    public BasePagerAdapter(List<View> views) {
        super(views);
    }
}
