/*
 * Shows one album's tracks as a list under a header with the cover, name, category path and track
 * count. The album arrives as the Parcelable "album" in the host activity's intent extras.
 * onCreate closes the activity when there are no extras, and later steps return early while the
 * album is null. onCreateView builds the header and registers collect, download and info actions
 * in a pop-up dialog. onActivityCreated attaches the header and loads the album's tracks through
 * the shared WorkerJob, then refreshes the adapter on the UI thread. Header taps go through
 * onClick.
 */
package com.tencent.qrobotmini.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tencent.qrobotmini.activity.AlbumInfoActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.LruImageCache;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.TrackColumn;
import com.tencent.qrobotmini.utils.JumpHelper;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.widget.CustomActionDialog;

import java.util.List;

/**
 * 歌单列表页面.
 */
public class AlbumListFragment extends BaseListFragment implements View.OnClickListener {
    private static final String TAG = "AlbumListFragment";
    View mHeaderView;


    private AlbumEntity mAlbumEntity;
    /**
     * Static, so every instance shares it; holds -1 until the download action stores the current
     * album id here.
     */
    public static int sDownloadAlbumId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras there is no album to show, so a toast is shown and the host activity is
        // finished; the return also skips creating the dialog.
        if (mActivity.getIntent().getExtras() == null) {

            ToastUtil.getInstance().showToast("未传入有效专辑信息");

            getActivity().finish();
            return;
        }
        mAlbumEntity = mActivity.getIntent().getExtras().getParcelable("album");

        // Created here so that onCreateView can add its three action buttons to it.
        moreAlbumActionDialog = new CustomActionDialog(getActivity());
    }

   CustomActionDialog moreAlbumActionDialog;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.buletooth_fragment_list_base, container, false);
        // Null when the extras lack "album"; the bare layout is returned with no header and no
        // dialog buttons, and onActivityCreated checks the same field.
        if (mAlbumEntity == null) {
            return view;
        }
        // Inflated without a parent; onActivityCreated attaches it to the list with addHeaderView.
        mHeaderView = inflater.inflate(R.layout.buletooth_include_activity_album_operating_area, null);
        initHeaderView();
        moreAlbumActionDialog.addButton(R.string.album_collect,R.drawable.fun_collect, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each dialog action first dismisses the dialog if it is showing, then acts.
                if(moreAlbumActionDialog!=null&&moreAlbumActionDialog.isShowing()){
                    moreAlbumActionDialog.dismiss();
                }
                insertAlbumToCustomAlbum();
            }
        });
        moreAlbumActionDialog.addButton(R.string.album_download,R.drawable.fun_download, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(moreAlbumActionDialog!=null&&moreAlbumActionDialog.isShowing()){
                    moreAlbumActionDialog.dismiss();
                }
                // Recorded before the download starts; the download takes the whole current list
                // from getDataList.
                sDownloadAlbumId = mAlbumEntity.albumId;

                JumpHelper.startDownload(mActivity, getDataList());
            }
        });

        moreAlbumActionDialog.addButton(R.string.album_info,R.drawable.fun_info,new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(moreAlbumActionDialog!=null&&moreAlbumActionDialog.isShowing()){
                    moreAlbumActionDialog.dismiss();
                }

                Intent intent = new Intent(mActivity, AlbumInfoActivity.class);
                // Forwards all of the host's extras, "album" included, to the info screen; nothing
                // opens when they are absent.
                if (mActivity.getIntent().getExtras() != null){
                    intent.putExtras(mActivity.getIntent().getExtras());
                    startActivity(intent);
                }
            }
        });

        return view;
    }
    private void insertAlbumToCustomAlbum(){

        // The insert runs on a background thread. A result above zero reports the event and shows
        // a success toast on the UI thread, and zero or less shows the "cannot add" message.
        ThreadManager.executeOnSubThread(new Runnable() {

            @Override
            public void run() {
                // Adds the loaded tracks to a custom list named after the album; the returned
                // count decides the branch below.
                int result = JumpHelper.insertTracksToCustomAlbum(mActivity, getDataList(), mAlbumEntity.name);
                if(result>0){
                    MTAReport.customReport(mActivity,"200","Add_aublm_to_newlist",""+mAlbumEntity.albumId);
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.getInstance().showToast(getString(R.string.already_add_to_songlist_pattern,mAlbumEntity.name));
                        }
                    });
                }else{
                    ToastUtil.getInstance().showToast(getString(R.string.cant_add,mAlbumEntity.name));
                }

            }
        });
    }

    /**
     * 初始化Header View.
     */
    private void initHeaderView() {

        NetworkImageView cover = (NetworkImageView) mHeaderView
                .findViewById(R.id.activity_album_cover);
        TextView name = (TextView) mHeaderView.findViewById(R.id.album_name);
        TextView breadcrumb = (TextView) mHeaderView.findViewById(R.id.breadcrumb);
        TextView music_number = (TextView) mHeaderView.findViewById(R.id.album_index_music_num);
        Button playBtn = (Button) mHeaderView.findViewById(R.id.album_index_play);
        Button moreBtn = (Button) mHeaderView.findViewById(R.id.album_index_more);

        name.setText(mAlbumEntity.name);
        breadcrumb.setText(mAlbumEntity.categoryName + " > " + mAlbumEntity.subCategoryName);
        // The track count is formatted into the album_count string resource.
        music_number.setText(mActivity.getResources().getString(R.string.album_count, mAlbumEntity.count));

        // The Volley loader uses the app-wide request queue and the shared LRU cache; the default
        // cover shows until the size-300 cover URL has loaded.
        ImageLoader imageLoader = new ImageLoader(BaseApplication.getInstance().getRequestQueue(),  LruImageCache.instance());
        cover.setDefaultImageResId(R.drawable.album_index_cover);
        cover.setImageUrl(mAlbumEntity.getCoverUrlBySize(300), imageLoader);

        cover.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id: the cover opens the info screen like the dialog action, play
        // queues the whole list from index 0 and opens the player, and more toggles the dialog.
        if(v.getId() == R.id.activity_album_cover){
            Intent intent = new Intent(mActivity, AlbumInfoActivity.class);
            if (mActivity.getIntent() != null &&mActivity.getIntent().getExtras() != null){
                intent.putExtras(mActivity.getIntent().getExtras());
                startActivity(intent);
            }
        }else if(v.getId() == R.id.album_index_play){
            // The list stays null until the loader has delivered, so play does nothing before
            // then.
            if(getDataList() != null){
                JumpHelper.addToPlayListAndToPlayView(mActivity, getDataList(), 0);
            }
        }else if(v.getId() == R.id.album_index_more){

            if(moreAlbumActionDialog.isShowing()){
                moreAlbumActionDialog.dismiss();
            }else {
                moreAlbumActionDialog.show();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no album there is no header to attach and no id to query.
        if (mAlbumEntity == null) {
            return;
        }
        if (mHeaderView != null){
            // Added before setListAdapter at the end, because older ListView versions reject
            // headers added after an adapter is set.
            getListView().addHeaderView(mHeaderView);
        }
        WorkerJob workJob = BaseApplication.getInstance().getWorkerJob();

        // AlbumLoader runs off the UI thread. A null result changes nothing, while a non-null one
        // is stored, and the refresh is posted only if the activity still exists and is not
        // finishing.
        workJob.submit(new AlbumLoader(), new WorkerJob.WorkerListener<List<TrackEntity>>() {

            @Override
            public void onWorkerDone(final List<TrackEntity> result) {
                if(result!=null){
                    setDataList(result);
                    if(mActivity!=null&&!mActivity.isFinishing())
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            notifyDataDirty();
                        }
                    });
                }
            }
        });
        setListAdapter(mAdatper);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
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

    /**
     * Worker job that reads mAlbumEntity.albumId when it runs, so it depends on the album set in
     * onCreate.
     */
    private class AlbumLoader implements WorkerJob.Job<List<TrackEntity>> {

        @Override
        public List<TrackEntity> run() {
            return TrackColumn.getInstance().queryByAlbumId(mAlbumEntity.albumId);
        }
    }
}
