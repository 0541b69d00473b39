/*
 * Lists the albums of one category. onCreate reads the category from the arguments, queries the
 * albums on a worker job and fills the adapter on the UI thread. The adapter is created in
 * onCreate and attached in onViewCreated, so results that arrive before or after the view exists
 * both appear. Activity results are passed on to the adapter.
 */
package com.tencent.qrobotmini.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.tencent.qrobotmini.adapter.AlbumListAdapter;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.db.AlbumColumn;

import java.util.List;

/**
 * 分类下所有的专辑，点击进入专辑（AlbumListAdapter 负责点击与分享解锁）。
 */
public class AllAlbumsFragment extends ListFragment {

    private AlbumListAdapter mAdapter;
    private String categoryName;

    /**
     * The bundle is expected to hold a "category" string.
     */
    public static AllAlbumsFragment newInstance(Bundle bundle) {
        AllAlbumsFragment newFragment = new AllAlbumsFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must not be null, as they are when made through newInstance. A missing
        // category gives null.
        categoryName = getArguments().getString("category");
        mAdapter = new AlbumListAdapter(getActivity());
        BaseApplication.getInstance().getWorkerJob().submit(new WorkerJob.Job<List<AlbumEntity>>() {
            @Override
            public List<AlbumEntity> run() {
                return AlbumColumn.getInstance().queryByCategory(categoryName);
            }
        }, new WorkerJob.WorkerListener<List<AlbumEntity>>() {
            @Override
            public void onWorkerDone(final List<AlbumEntity> result) {
                // A null result is ignored. getActivity is null once the fragment is detached, and
                // the result is dropped then.
                if (result != null && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setData(result);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter may still be empty here; notifyDataSetChanged refreshes the list once data
        // arrives.
        setListAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the adapter after the base handling.
        mAdapter.onActivityResult(requestCode, resultCode, data);
    }
}
