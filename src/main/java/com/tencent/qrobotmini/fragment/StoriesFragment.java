/*
 * Lists the story tracks from the BabyFavouriteColumn table, with an auto-download flag kept in
 * shared preferences.
 */
package com.tencent.qrobotmini.fragment;

import android.os.Bundle;

import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.BabyFavouriteColumn;
import com.tencent.qrobotmini.utils.SharePrefUtils;

import java.util.List;

/**
 * 故事
 */
public class StoriesFragment extends CategoryListFragment {

    private static final String TAG = StoriesFragment.class.getSimpleName();

    public static StoriesFragment newInstance(Bundle bundle){

        StoriesFragment fragment = new StoriesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onClickAutoDownload() {

        // The literal key, spelled as it stands, must match what autoDownloadStories reads;
        // changing it would lose flags already saved.
        SharePrefUtils.save("storis_auto_download", mIsAutoDownload);
    }

    @Override
    protected boolean isAutoDownload() {
        return SharePrefUtils.autoDownloadStories();
    }

    @Override
    protected List<TrackEntity> loadData() {

        return BabyFavouriteColumn.getInstance().queryStories();
    }

}
