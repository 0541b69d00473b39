/*
 * Shows one category, named by the "category" extra of the starting intent, on two tabs: albums
 * and all songs. Both tab fragments get the intent's extras bundle, and results from started
 * activities are forwarded to the album fragment only.
 */
package com.tencent.qrobotmini.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tencent.qrobotmini.activity_manager.ActivityManagers;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.fragment.AllAlbumsFragment;
import com.tencent.qrobotmini.fragment.AllSongsFragment;
import com.tencent.qrobotmini.utils.LogUtility;

import java.util.ArrayList;

public class CategoryActivity extends BaseTabActivity {
    public static final String TAG = "CategoryActivity";

    private String mCategoryName;
    private Fragment mAlbumFragment;
    private Fragment mAllSongsFragment;
    Bundle bundle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buletooth_activity_category);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            mCategoryName = bundle.getString("category");
        }

        // With no category name, only the header shows a message; the tabs and the play bar are
        // not set up.
        if (TextUtils.isEmpty(mCategoryName)) {
            setupLeftView(true, "没有传递分类名称");
        } else {
            setupLeftView(true, mCategoryName);
            initTabBar();
            setShowPlayBar();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered under a fixed key on each start and removed on destroy, so the manager can
        // reach this activity while it exists.
        ActivityManagers.getInstance().addActivity("CategoryActivity", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagers.getInstance().removeActivity("CategoryActivity");
    }

    @Override
    protected int[] setTabNameIds() {
        // The order must match setTabFragments: albums first, then all songs.
        int[] tabNames = new int[]{R.string.category_album, R.string.category_all};

        return tabNames;
    }

    @Override
    protected ArrayList<Fragment> setTabFragments() {
        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
        mAlbumFragment = AllAlbumsFragment.newInstance(bundle);

        mAllSongsFragment = AllSongsFragment.newInstance(bundle);

        fragmentsList.add(mAlbumFragment);
        fragmentsList.add(mAllSongsFragment);

        return fragmentsList;
    }

    @Override
    public void onPageSelectedHandle(int toPosition) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        LogUtility.i(TAG, "onActivityResult() requestCode:" + requestCode + ",resultCode" + resultCode);

        // Only the album tab receives the result; if it was never created, the call is logged with
        // an exception to record the stack.
        if (mAlbumFragment != null){
            mAlbumFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtility.d(TAG, "onActivityResult() mAlbumFragment == null.", new java.lang.NullPointerException());
        }
    }
}
