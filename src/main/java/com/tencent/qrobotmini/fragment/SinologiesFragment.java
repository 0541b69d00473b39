/*
 * Lists the sinology tracks from the BabyFavouriteColumn table, with an auto-download flag kept in
 * shared preferences.
 */
package com.tencent.qrobotmini.fragment;

import android.os.Bundle;

import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.BabyFavouriteColumn;
import com.tencent.qrobotmini.utils.SharePrefUtils;

import java.util.List;

/**
 * 国学
 */
public class SinologiesFragment extends CategoryListFragment{

    private static final String TAG = SinologiesFragment.class.getSimpleName();

    public static SinologiesFragment newInstance(Bundle bundle){
        SinologiesFragment fragment = new SinologiesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void onClickAutoDownload() {
        // Writes under a literal key while isAutoDownload reads through
        // SharePrefUtils.autoDownloadSinologies, so both must use the same key.
        SharePrefUtils.save("sinology_auto_download", mIsAutoDownload);
    }

    @Override
    protected boolean isAutoDownload() {
        return SharePrefUtils.autoDownloadSinologies();
    }

    @Override
    protected List<TrackEntity> loadData() {

        return BabyFavouriteColumn.getInstance().querySinologies();
    }

}
