/*
 * Hosts the favourites screen as three tabs: child songs, stories and sinologies. BaseTabActivity
 * builds them from the name ids and fragments supplied here, with the play bar shown. The activity
 * registers with ActivityManagers under "FavouriteActivity" in onStart and removes that entry in
 * onDestroy.
 */
package com.tencent.qrobotmini.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tencent.qrobotmini.activity_manager.ActivityManagers;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.fragment.ChildSongsFragment;
import com.tencent.qrobotmini.fragment.SinologiesFragment;
import com.tencent.qrobotmini.fragment.StoriesFragment;

import java.util.ArrayList;

/**
 * 喜爱列表入口
 *
 */
public class FavouriteActivity extends BaseTabActivity {

    public final static String TAG = "FavouriteActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buletooth_activity_category);
        initTabBar();
        setShowPlayBar();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so the entry is added again whenever the activity comes back from
        // the background. It is removed only in onDestroy.
        ActivityManagers.getInstance().addActivity("FavouriteActivity", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityManagers.getInstance().removeActivity("FavouriteActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupLeftView(true,getString(R.string.tingting_favourtes));
    }

    @Override
    protected int[] setTabNameIds() {
        // Kept in the same order as the fragments in setTabFragments.
        int[] ids = {R.string.category_childsongs, R.string.category_stories, R.string.category_sinologies};
        return ids;
    }

    @Override
    protected ArrayList<Fragment> setTabFragments() {
        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();

        // Each fragment is created with null arguments.
        Fragment childsongsFragment = ChildSongsFragment.newInstance(null);
        Fragment storiesFragment = StoriesFragment.newInstance(null);
        Fragment sinFragment = SinologiesFragment.newInstance(null);


        fragmentsList.add(childsongsFragment);
        fragmentsList.add(storiesFragment);
        fragmentsList.add(sinFragment);

        return fragmentsList;
    }

    /**
     * Tab changes need no extra handling on this screen.
     */
    @Override
    public void onPageSelectedHandle(int targetIndex) {

    }

}
