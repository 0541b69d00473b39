/*
 * Lists child songs: tracks come from the child-song query on the favourites table, and the
 * auto-download checkbox is read and saved through shared preferences.
 */
package com.tencent.qrobotmini.fragment;

import android.os.Bundle;

import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.BabyFavouriteColumn;
import com.tencent.qrobotmini.utils.SharePrefUtils;

import java.util.List;

public class ChildSongsFragment extends CategoryListFragment {

    private static final String TAG = "ChildSongsFragment";

    /**
     * The bundle is kept as the fragment's arguments, so it survives the fragment being recreated.
     */
    public static ChildSongsFragment newInstance(Bundle bundle) {
        ChildSongsFragment f = new ChildSongsFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void onClickAutoDownload() {
        // Saves the flag the base class has just flipped.
        SharePrefUtils.save("childsongs_auto_download", mIsAutoDownload);
    }

    @Override
    protected boolean isAutoDownload() {
        return SharePrefUtils.autoDownloadChildSongs();
    }

    @Override
    protected List<TrackEntity> loadData() {
        return BabyFavouriteColumn.getInstance().queryChildSongs();
    }

}
