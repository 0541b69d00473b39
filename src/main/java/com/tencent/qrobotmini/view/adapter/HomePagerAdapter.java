/*
 * Supplies the home pager's pages from a list of tabs, each a Fragment class plus its arguments,
 * on top of the support library's state-saving pager adapter. addTab appends a tab and tells the
 * pager the data changed. getItem builds a new fragment for a position by class name, so tab order
 * is page order. findFragment and findAllFragments read fragments the fragment manager already
 * holds, which lets callers reach pages built earlier.
 */
package com.tencent.qrobotmini.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 首页Pager页面适配
 */

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Kept here because the two lookups below read this manager's fragment list.
     */
    private FragmentManager mFragmentManager;
    private final Context mContext;

    public HomePagerAdapter(Context mContext, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.mContext = mContext;
        this.mFragmentManager = fragmentManager;
    }


    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

    static final class TabInfo {
        private final Class<? extends Fragment> mClasses;
        private final Bundle mBundle;

        TabInfo(Class<? extends Fragment> classes, Bundle bundle) {
            this.mClasses = classes;
            this.mBundle = bundle;
        }
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo tabInfo = mTabs.get(position);
        // A position outside 0 to getCount()-1 throws IndexOutOfBoundsException from the list.
        return Fragment.instantiate(mContext, tabInfo.mClasses.getName(), tabInfo.mBundle);
    }


    /**
     * Compares the exact runtime class, so a subclass does not match. Returns the first match, or
     * null when nothing matches or the manager has no list.
     */
    public Fragment findFragment(Class<? extends Fragment> classes) {
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                // 已移除的Fragment在列表中以null占位
                if (fragment == null) {
                    continue;
                }
                Class fragmentClass = fragment.getClass();
                if (fragmentClass == classes) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public List<Fragment> findAllFragments() {
        return mFragmentManager.getFragments();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    /**
     * 设置要的Fragment内容
     * @param className
     * @param bundle
     */
    public void addTab(Class<? extends Fragment> className, Bundle bundle) {
        TabInfo infos = new TabInfo(className, bundle);
        mTabs.add(infos);
        // Without this notify call the pager would not pick up the new count from getCount.
        notifyDataSetChanged();
    }

}
