/*
 * Serves the home screen tabs from a caller-supplied fragment list: page i is the i-th fragment
 * and the page count is the list size.
 */
package com.tencent.qrobotmini.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 首页各标签页的 Fragment。
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's own list, so later changes to it change what getItem and getCount report.
     */
    private final ArrayList<Fragment> fragmentsList;

    public HomeFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentsList = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }
}
