/*
 * Supplies a view pager with fragments built lazily from a list of registered tab entries, and
 * lets callers look up live fragments held by the fragment manager. addTab appends an entry and
 * notifies the pager, while getCount and getItem read the same list by position, so a tab's
 * position is its insertion order. Lookups go through the fragment manager rather than the tab
 * list, so they only find fragments that exist there.
 */
package com.tencent.qrobotmini.model.setting.view.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    static final class TabInfo {
        private final Class<? extends Fragment> mClasses;
        private final Bundle mBundle;

        TabInfo(Class<? extends Fragment> classes, Bundle bundle) {
            this.mClasses = classes;
            this.mBundle = bundle;
        }
    }

    private final Context mContext;
    private FragmentManager mFragmentManager;
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

    public HomePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.mContext = context;
        this.mFragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // The position comes from the pager and must be below getCount; each call builds a fresh
        // fragment instance from the stored class name and bundle.
        TabInfo info = mTabs.get(position);
        Fragment fragment = Fragment.instantiate(mContext, info.mClasses.getName(), info.mBundle);
        return fragment;
    }

    /**
     * 遍历当前所有Fragment
     *
     * @param fragmentType 待查找的类型
     * @return 找到返回对应的对象，未找到返回null
     */
    public Fragment findFragment(Class<? extends Fragment> fragmentType) {

        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // This is an exact class match, so a subclass of fragmentType is not returned; the
                // first match in the manager's list wins.
                if (fragment != null && fragment.getClass() == fragmentType) {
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

    public void addTab(Class<? extends Fragment> classes, Bundle args) {
        TabInfo info = new TabInfo(classes, args);
        mTabs.add(info);
        notifyDataSetChanged();
    }

}
