/*
 * Lists the tracks returned for one category, topped by a header row that plays them in random
 * order. The category name comes from the "category" argument supplied through newInstance.
 * onCreate submits a background query for that category, and the result is stored and shown on the
 * UI thread. onViewCreated adds the header and binds the adapter.
 */
package com.tencent.qrobotmini.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.AlbumColumn;
import com.tencent.qrobotmini.utils.CharacterParser;
import com.tencent.qrobotmini.utils.JumpHelper;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.widget.SideBar;

import java.util.List;

/**
 * 分类下所有的歌曲.
 */
public class AllSongsFragment extends BaseListFragment {
    private static final String TAG = "AllSongsFragment";
    private SideBar sideBar;
    private TextView dialog;
    private ListView sortListView;

    /**
     * Character Parser
     */
    private CharacterParser characterParser;

    String categoryName;

    /**
     * The bundle must carry "category", because onCreate reads it from getArguments without a null
     * check.
     */
    public static AllSongsFragment newInstance(Bundle bundle){
        AllSongsFragment newFragment = new AllSongsFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtility.d(TAG, "ChildSongsFragment-----onCreate");
        categoryName = getArguments().getString("category");

        WorkerJob workJob = BaseApplication.getInstance().getWorkerJob();

        // The query can finish before the view exists; storing the list and refreshing both happen
        // on the UI thread, and a null result leaves the list unchanged.
        workJob.submit(new AlbumLoader(), new WorkerJob.WorkerListener<List<TrackEntity>>() {

            @Override
            public void onWorkerDone(final List<TrackEntity> result) {

                if(result!=null){

                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            setDataList(result);
                            notifyDataDirty();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View header = mInflater.inflate(R.layout.buletooth_list_item_random, null);
        // Tapping the header plays the current list in random order from index 0 and opens the
        // player.
        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                JumpHelper.addToPlayListAndToPlayViewRandom(mActivity, getDataList(), 0);

            }
        });
        // Added before setListAdapter so the header sits above the track rows.
        getListView().addHeaderView(header);
        setListAdapter(mAdatper);
    }
    @Override
    public void notifyDataDirty() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if(mAdatper!=null){
                    mAdatper.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private class AlbumLoader implements WorkerJob.Job<List<TrackEntity>> {

        @Override
        public List<TrackEntity> run() {
            // Runs on the worker thread and queries by the category name read in onCreate.
            return AlbumColumn.getInstance().queryByCategoryWithTracks(categoryName);
        }
    }
}
