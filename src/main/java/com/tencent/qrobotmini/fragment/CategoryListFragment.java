/*
 * Shows a track list with a header holding an auto-download checkbox and a random-play entry. On
 * every resume it runs loadData on the worker thread and hands the result to setDataList on the UI
 * thread. loadData, isAutoDownload and onClickAutoDownload are hooks that do nothing useful here;
 * subclasses override them to supply the tracks and to read and store the checkbox setting. The
 * action menu is replaced by remove-from-favorites, add-to-album and download.
 */
package com.tencent.qrobotmini.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.download.common.DownloadManager;
import com.tencent.qrobotmini.utils.JumpHelper;

import java.util.List;

public class CategoryListFragment extends BaseListFragment {

    protected CheckBox mAutoDownload;
    protected boolean mIsAutoDownload;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is added before setListAdapter, because older Android versions reject a
        // header view added after the adapter is set.
        View header = mInflater.inflate(R.layout.buletooth_fragment_favorite_list_header, null);
        initHeaderView(header);
        getListView().addHeaderView(header);

        setListAdapter(mAdatper);
    }

    private String gettag() {
        return getClass().getCanonicalName();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume so changes made in other screens show up. A null result from
        // loadData leaves the list empty.
        WorkerJob workJob = BaseApplication.getInstance().getWorkerJob();
        workJob.submit(new DataLoader(), new WorkerJob.WorkerListener<List<TrackEntity>>() {

            @Override
            public void onWorkerDone(final List<TrackEntity> result) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setDataList(result);
                        notifyDataDirty();
                    }
                });
            }
        });

        // Reads the stored setting on every resume so the flag and the checkbox start equal.
        // mAutoDownload already exists because onViewCreated ran initHeaderView first.
        mIsAutoDownload = isAutoDownload();
        mAutoDownload.setChecked(mIsAutoDownload);
    }

    protected void initHeaderView(View header) {
        View checkboxLayout = (View) header.findViewById(R.id.header_list_item_checkbox);

        mAutoDownload = (CheckBox) checkboxLayout.findViewById(R.id.fragment_list_slide_checkbox);
        mAutoDownload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is flipped rather than read from the checkbox, so the two agree only
                // because onResume sets both from the same value. The hook then stores the new
                // flag.
                mIsAutoDownload = !mIsAutoDownload;
                onClickAutoDownload();
                if (mIsAutoDownload) {
                    // Switching on queues downloads for all loaded tracks. Switching off cancels
                    // every track whose download has not finished.
                    JumpHelper.startDownload(mActivity, getDataList());
                } else {
                    List<TrackEntity> dataList = getDataList();
                    for (TrackEntity e : dataList) {
                        // 4 means the download has finished
                        if (e.getState() != 4) {
                            DownloadManager.getInstance().cancelDownload(e.trackId);
                        }
                    }
                }
            }
        });

        View random = (View) header.findViewById(R.id.header_list_item_random);
        random.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plays the whole loaded list in random order, passing 0 as the start position.
                JumpHelper.addToPlayListAndToPlayViewRandom(mActivity, getDataList(), 0);
            }
        });
    }

    /**
     * Overrides without calling super, so the base add-to-favorites button is absent. This
     * download button skips the network check the base menu makes.
     */
    @Override
    protected void onCreateMenu() {
        mMenu.addButton(R.string.fun_del_from_favourite, R.drawable.fun_like, new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeFromFavorite();
                mMenu.dismiss();
            }

        });
        mMenu.addButton(R.string.fun_add_to_custom_albums, R.drawable.fun_collect, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDropdownItem != null) {
                    JumpHelper.addTrackToCustomAlbum(mActivity, mDropdownItem.trackId);
                }
                mMenu.dismiss();
            }

        });

        mMenu.addButton(R.string.fun_download, R.drawable.fun_download, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
                JumpHelper.startDownload(mActivity, mDropdownItem);
            }
        });
    }

    private class DataLoader implements WorkerJob.Job<List<TrackEntity>> {
        public List<TrackEntity> run() {
            return loadData();
        }
    }

    /**
     * Hook run on the worker thread. Returning null gives an empty list.
     */
    protected List<TrackEntity> loadData() {
        return null;
    }

    protected boolean isAutoDownload() {
        return false;
    }

    protected void onClickAutoDownload() {
        return;
    }
}
