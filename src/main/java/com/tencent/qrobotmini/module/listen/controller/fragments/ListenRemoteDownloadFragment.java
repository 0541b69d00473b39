/*
 * Shows the download list held on a remote device and lets the user play, favor, like or delete
 * entries. onSendQueryDownload asks the remote download model for the list. Its load callback
 * fills mDownStatus and then requests track metadata keyed by each status name into
 * mTrackResultMap. Only after that does notifyRefreshViewData push the row count, total megabytes
 * and the mDownloadViewData adapter to the view. Later progress pushes patch mDownStatus entries
 * in place by name. Both collections are created in onCreateView, so the model callbacks and view
 * listeners rely on it having run first.
 */
package com.tencent.qrobotmini.module.listen.controller.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenLikeModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteDownloadModel;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRemotePlayMusicActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenSonglistActivity;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongsListView;
import com.tencent.qrobotmini.module.listen.view.view.IListenDownloadView;
import com.tencent.qrobotmini.module.listen.view.view.ListenDownloadView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 远程下载Fragment
 */
public class ListenRemoteDownloadFragment extends Fragment {

    /**
     * Built in onCreateView and returned as the fragment's root view, so the view implementation
     * must itself be a View.
     */
    private IListenDownloadView mLocalDownloadView;
    /**
     * Row source for the list; its order defines every position passed back by the view listeners.
     */
    private List<T_Download_Status> mDownStatus;
    /**
     * Track metadata keyed by download status name; a row whose name has no entry shows no title
     * and is left out of playback.
     */
    private Map<String, T_Track> mTrackResultMap;
    private IListenLikeModel mLikeActionModel;
    private IRemoteDownloadModel mRemoteDownloadModel;
    /**
     * Held weakly, so a cached fragment survives only while something else, such as the fragment
     * manager, still holds it strongly.
     */
    private static WeakReference<ListenRemoteDownloadFragment> instance;

    /**
     * Double-checked creation under the class lock. Once the weak reference is cleared, the next
     * call builds a fresh fragment with no loaded data.
     */
    public static ListenRemoteDownloadFragment getInstance() {
        if (instance == null || instance.get() == null) {
            synchronized (ListenRemoteDownloadFragment.class) {
                if (instance == null || instance.get() == null) {
                    ListenRemoteDownloadFragment mFragment = new ListenRemoteDownloadFragment();
                    instance = new WeakReference<ListenRemoteDownloadFragment>(mFragment);
                    return mFragment;
                }
            }
        }
        // Reached when either check found a live fragment, including one created by another thread
        // while this one waited for the lock.
        return instance.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated on every view creation, so a rebuilt view starts empty until the next query
        // completes.
        mDownStatus = new ArrayList<T_Download_Status>();
        mTrackResultMap = new HashMap<String, T_Track>();
        mLocalDownloadView = new ListenDownloadView(getActivity());
        // The listener fields are initialized at construction, before this method runs, so they
        // are non-null here.
        mLocalDownloadView.addEnterSelectionListener(mSelectionListener);
        mLocalDownloadView.addSelectCheckBoxListener(mCheckItemListener);
        mLocalDownloadView.addSelectItemListener(mSelectItemListener);
        mLocalDownloadView.setOnSongMoreClickListener(mSongMoreClickListener);
        mLocalDownloadView.addItemClickListener(mItemClickListener);
        //插入收藏数据
        mLikeActionModel = ListenDataFactory.getImplOf(IListenLikeModel.class);
        mRemoteDownloadModel = RemoteControlFactory.getImplOf(IRemoteDownloadModel.class);
        // One listener takes full reloads and the other takes incremental progress updates; both
        // can call back into this fragment's collections.
        mRemoteDownloadModel.setOnLoadDownloadListener(mLoadDownloadListener);
        mRemoteDownloadModel.setOnLoadDownloadRefreshListener(mRefreshDownloadListener);
        //add播放事件
        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).addOnPlayMusicObserver(mOnPlayMusicObserver);
        return (View) mLocalDownloadView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until metadata has loaded, since titles and the playing marker both come from
        // the map.
        if (mTrackResultMap != null && !mTrackResultMap.isEmpty()) {
            notifyRefreshViewData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).removeOnPlayMusicObserver(mOnPlayMusicObserver);
    }

    /**
     * Sends the query, then shows the loading view only when there is nothing to display yet.
     */
    public void onSendQueryDownload() {
        if (mRemoteDownloadModel != null) {
            mRemoteDownloadModel.onSendQueryDownload();
        }
        if (mLocalDownloadView != null && mDownloadViewData == null) {
            mLocalDownloadView.displayLoadView();
        }
        // With rows already present, the old list stays visible until the new results arrive
        // through mLoadDownloadListener.
        if (mLocalDownloadView != null && mDownloadViewData != null && mDownloadViewData.getSize() == 0) {
            mLocalDownloadView.displayLoadView();
        }
    }

    /**
     * Merges a progress push into existing rows by name. Names not already in mDownStatus are
     * ignored, and rows absent from the push keep their values. For example, with rows A and B, a
     * push holding only B at progress 40 changes B alone.
     */
    private IRemoteDownloadModel.OnLoadDownloadRefreshListener mRefreshDownloadListener = new IRemoteDownloadModel.OnLoadDownloadRefreshListener() {
        @Override
        public void onRefresh(List<T_Download_Status> down_status) {
            if (mDownStatus != null && down_status != null) {
                //刷新数据和下载进度
                for (T_Download_Status status : mDownStatus) {
                    for (T_Download_Status down : down_status) {
                        if (TextUtils.equals(status.getName(), down.getName())) {
                            status.setStatus(down.getStatus());
                            status.setTotal_length(down.getTotal_length());
                            status.setProgress(down.getProgress());
                            status.setName(down.getName());
                            status.setCurrent_length(down.getCurrent_length());
                            status.setDown_url(down.getDown_url());
                            status.setError_code(down.getError_code());
                            status.setError_message(down.getError_message());
                            status.setFile_path(down.getFile_path());
                            // The first matching entry wins; later entries in the push with the
                            // same name are not applied to this row.
                            break;
                        }
                    }
                }
                // Only redraws the rows. The header count and total size from
                // notifyRefreshViewData are not recomputed on progress pushes.
                mLocalDownloadView.refreshViewData();
            }
        }

    };

    /**
     * Replaces all rows, then chains the metadata fetch. A null list keeps the previous rows but
     * still refetches metadata.
     */
    private IRemoteDownloadModel.OnLoadDownloadListener mLoadDownloadListener = new IRemoteDownloadModel.OnLoadDownloadListener() {
        @Override
        public void onLoadFinish(List<T_Download_Status> downs) {
            if (downs != null) {
                mDownStatus.clear();
                mDownStatus.addAll(downs);
            }
            // The view is not updated here. It waits for the metadata callback so titles exist
            // when rows are first shown.
            mRemoteDownloadModel.loadDownloadTrackResource(mLoadDownloadTrackListener);
        }

        // Replaces the whole metadata map, hides the loading view and refreshes. trackMap must be
        // non-null, since putAll is called on it.
        public IRemoteDownloadModel.OnLoadDownloadTrackListener mLoadDownloadTrackListener = new IRemoteDownloadModel.OnLoadDownloadTrackListener() {
            @Override
            public void onLoadFinish(Map<String, T_Track> trackMap) {
                if (mTrackResultMap != null) {
                    mTrackResultMap.clear();
                    mTrackResultMap.putAll(trackMap);
                    if (mLocalDownloadView != null) {
                        mLocalDownloadView.hideLoadView();
                    }
                    notifyRefreshViewData();
                }
            }
        };
    };

    /**
     * Counts every row, including rows without metadata, and sums their sizes in megabytes. For
     * example, totals of 1048576 and 524288 bytes give 1.0 + 0.5, shown as "1.50".
     */
    private void notifyRefreshViewData() {
        int count = mDownloadViewData.getSize();
        double downSize = 0;
        for (int i = 0; i < mDownloadViewData.getSize(); i++) {
            double temp = mDownloadViewData.getFileSize(i);
            downSize = downSize + temp;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        mLocalDownloadView.setEntryNumText(count, df.format(downSize));
        mLocalDownloadView.setListResource(mDownloadViewData);
    }

    /**
     * Adapter the view reads rows through. Every accessor goes through getDownloadStatus, so a
     * position it cannot resolve yields a default instead of throwing.
     */
    private IListenDownloadView.DownloadViewData mDownloadViewData = new IListenDownloadView.DownloadViewData() {

        @Override
        public int getSize() {
            return mDownStatus.isEmpty() ? 0 : mDownStatus.size();
        }

        @Override
        public boolean isDisplayProgress(int position) {
            T_Download_Status down_status = getDownloadStatus(position);
            // 2: downloading
            return down_status != null && down_status.getStatus() != null && down_status.getStatus() == 2;
        }

        @Override
        public double getFileSize(int position) {
            T_Download_Status down_status = getDownloadStatus(position);
            // Divides total_length by 1024 twice, so 3145728 gives 3.0. A missing length counts as
            // 0 in the header total.
            return down_status != null && down_status.getTotal_length() != null ? down_status.getTotal_length() / 1024D / 1024D : 0;
        }

        @Override
        public int downloadProgress(int position) {
            T_Download_Status down_status = getDownloadStatus(position);
            // Passes the stored progress through unchanged; a missing value reads as 0.
            return down_status != null && down_status.getProgress() != null ? down_status.getProgress() : 0;
        }

        @Override
        public String getTitle(int postion) {
            // Returns an empty title until both the rows and their metadata have loaded.
            if (mTrackResultMap.isEmpty() || mDownStatus.isEmpty()) {
                return "";
            }
            T_Download_Status down_status = getDownloadStatus(postion);
            if (down_status == null) {
                return "";
            }
            T_Track track = mTrackResultMap.get(down_status.getName());
            return track == null ? "" : track.getFtrack_name();
        }

        @Override
        public String getSummary(int position) {
            T_Download_Status down_status = getDownloadStatus(position);
            String down_text = "";
            if (down_status != null && down_status.getStatus() != null) {
                // Status 20 reads as preparing, 2 as downloading and 4 as finished. Any other
                // code, or a null status, gives an empty summary.
                if (down_status.getStatus() == 20) {
                    down_text = "准备下载";
                } else if (down_status.getStatus() == 2) {
                    down_text = "下载中";
                } else if (down_status.getStatus() == 4) {
                    down_text = "下载完成";
                }
            }
            return down_text;
        }

        @Override
        public boolean isDisplayPlay() {
            // The play control is shown for every row.
            return true;
        }

        @Override
        public boolean isPositionPlay(int position) {
            boolean isPlay = false;
            if (!mTrackResultMap.isEmpty() && !mDownStatus.isEmpty()) {
                T_Download_Status download_status = this.getDownloadStatus(position);
                if (download_status != null) {
                    T_Track mPlaytrack = mTrackResultMap.get(download_status.getName());
                    if (mPlaytrack != null) {
                        IPlayMusicHandlerModel playmusicModel = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class);
                        T_Track playmusic = playmusicModel.getCurrentPlayTrack();
                        // The row is marked when its track id equals the current track's id. It is
                        // evaluated on each call, so a redraw after onPositionChange moves the
                        // marker.
                        if (playmusic != null && playmusic.getFtrack_id() == mPlaytrack.getFtrack_id()) {
                            isPlay = true;
                        }
                    }
                }
            }
            return isPlay;
        }

        @Override
        public String getDownloadUrl(int postion) {
            T_Download_Status down_status = getDownloadStatus(postion);
            return down_status != null && down_status.getDown_url() != null ? down_status.getDown_url() : "";
        }

        @Override
        public Bitmap getDownloadIcon(int postion) {
            Bitmap bitmap_icon = null;
            T_Download_Status down_status = getDownloadStatus(postion);
            // Status 4 gets the downloaded icon and any other non-null status gets the downloading
            // icon; a null status gives no icon. The cast requires both resources to be bitmap
            // drawables.
            if (down_status != null && down_status.getStatus() != null) {
                Resources res = getResources();
                int def_icon_id = 0;
                // 4: download finished
                if (down_status.getStatus() == 4) {
                    def_icon_id = R.drawable.album_index_downloaded;
                    Drawable mDrawable = res.getDrawable(def_icon_id);
                    bitmap_icon = (((BitmapDrawable) mDrawable).getBitmap());
                } else {
                    def_icon_id = R.drawable.album_index_downloading;
                    Drawable mDrawable = res.getDrawable(def_icon_id);
                    bitmap_icon = (((BitmapDrawable) mDrawable).getBitmap());
                }
            }
            return bitmap_icon;
        }

        @Override
        public boolean isCheck(int postion) {
            // Always reports unchecked; selection state is kept by the view itself.
            return false;
        }

        // Returns null when the list is empty or the position is at or past its end.
        private T_Download_Status getDownloadStatus(int positon) {
            return mDownStatus != null && !mDownStatus.isEmpty() && positon < mDownStatus.size()
                    ? mDownStatus.get(positon) : null;
        }
    };

    /**
     * Check-all handler: the header shows every row's count and total megabytes when checked, and
     * zero when unchecked. The clicked view must be a CheckBox.
     */
    private View.OnClickListener mCheckItemListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mLocalDownloadView.setCheckAll(((CheckBox) v).isChecked());
            if ((((CheckBox) v).isChecked())) {
                int count = mDownloadViewData.getSize();
                double downSize = 0;
                for (int i = 0; i < mDownloadViewData.getSize(); i++) {
                    double temp = mDownloadViewData.getFileSize(i);
                    downSize = downSize + temp;
                }
                DecimalFormat df = new DecimalFormat("0.00");
                mLocalDownloadView.setSelectionNumText(count, df.format(downSize));
            } else {
                mLocalDownloadView.setSelectionNumText(0, "0.00");
            }
        }
    };

    private View.OnClickListener mSelectionListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Enters the manager style; onKeyDown returns the list to LIST when back is pressed.
            mLocalDownloadView.setViewStyle(IListenDownloadView.ListStyle.DOWN_LIST);

        }
    };

    /**
     * Selected positions index mDownStatus directly, so they must come from the list as currently
     * shown.
     */
    private IListenDownloadView.OnSelectItemClickListener mSelectItemListener = new IListenDownloadView.OnSelectItemClickListener() {
        @Override
        public void onSelectColl(ArrayList<Integer> position) {
            ArrayList<Integer> trackIds = new ArrayList<Integer>();
            for (int i : position) {
                T_Download_Status status = mDownStatus.get(i);
                // Here the status name is parsed as the track id, so it must be a decimal integer
                // or Integer.parseInt throws NumberFormatException.
                trackIds.add(Integer.parseInt(status.getName()));
            }
            // Uses the same extras as onSongMoreFavorClick, but carries every selected id.
            Intent intent = new Intent(getActivity(), ListenSonglistActivity.class);
            intent.putExtra("flag_more_key", true);
            intent.putIntegerArrayListExtra("flag_more_tracks_key", trackIds);
            startActivity(intent);
        }

        @Override
        public void onSelectDelete(ArrayList<Integer> position) {
            ArrayList<String> urls = new ArrayList<String>();
            for (int i : position) {
                T_Download_Status status = mDownStatus.get(i);
                urls.add(status.getName());
            }
            // Deletes by status name and then requeries, so the list reloads through
            // mLoadDownloadListener.
            mRemoteDownloadModel.onSendDelDownload(urls);
            mRemoteDownloadModel.onSendQueryDownload();
        }
    };

    /**
     * Builds a playlist from the rows that have metadata and shifts the clicked position down once
     * for each metadata-less row before it. For example, rows A (no metadata), B and C with
     * position 2 give ids [B, C] and play position 1, which is C.
     */
    private IListenDownloadView.OnItemClickListener mItemClickListener = new IListenDownloadView.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            ArrayList<Integer> trackIds = new ArrayList<Integer>();
            if (mDownStatus != null) {
                int playPosition = position;
                int row = 0;
                for (T_Download_Status downStatus : mDownStatus) {
                    T_Track track = mTrackResultMap.get(downStatus.getName());
                    if (track != null) {
                        trackIds.add(track.getFtrack_id());
                    } else if (row < position) {
                        playPosition--;
                    }
                    row++;
                }
                Context context = getActivity();
                Intent play = new Intent(context, ListenRemotePlayMusicActivity.class);
                play.putIntegerArrayListExtra("track_ids", trackIds);
                play.putExtra("play_postion", playPosition);
                // getActivity is non-null only while the fragment is attached, which holds while
                // its list can be clicked.
                context.startActivity(play);
            }
        }
    };

    /**
     * Handles the per-row more menu. The download and remove-like actions do nothing here.
     */
    private IListenAlbumSongsListView.OnSongMoreClickListener mSongMoreClickListener = new IListenAlbumSongsListView.OnSongMoreClickListener() {

        @Override
        public void onSongMoreFavorClick(int position) {
            // Needs metadata for this row in mTrackResultMap. A row without it does nothing.
            T_Download_Status t_Download_Status = mDownStatus.get(position);
            String trackname = t_Download_Status.getName();
            T_Track track = mTrackResultMap.get(trackname);
            if (track == null) {
                return;
            }
            // Opens the song list in more mode with this single track id.
            int trackid = track.getFtrack_id();
            ArrayList<Integer> trackIds = new ArrayList<Integer>();
            trackIds.add(trackid);
            Intent intent = new Intent(getActivity(), ListenSonglistActivity.class);
            intent.putExtra("flag_more_key", true);
            intent.putIntegerArrayListExtra("flag_more_tracks_key", trackIds);
            startActivity(intent);
        }

        @Override
        public void onSongMoreDownloadClick(int position) {

        }

        @Override
        public void onSongMoreLikeClick(int position) {
            // Needs metadata for this row in mTrackResultMap. A row without it does nothing.
            T_Download_Status t_Download_Status = mDownStatus.get(position);
            String trackname = t_Download_Status.getName();
            T_Track track = mTrackResultMap.get(trackname);
            if (track == null) {
                return;
            }
            int trackid = track.getFtrack_id();
            // The toast appears only when the insert reports true; a false result gives the user
            // no feedback.
            boolean isAddHistory = mLikeActionModel.insertLikeTrack(trackid);
            if (isAddHistory) {
                Toast.makeText(getActivity(), "已添加到喜欢", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSongMoreRemoveLikeClick(int position) {

        }

    };

    /**
     * 播放状态切换
     */
    private IPlayMusicHandlerModel.OnPlayMusicObserver mOnPlayMusicObserver = new IPlayMusicHandlerModel.OnPlayMusicObserver() {

        @Override
        public void onProgressRefresh(IPlayMusicHandlerModel.PlayerEntity playerEntity) {
        }

        @Override
        public void onStatusChange(int mode) {
        }

        // Only position changes trigger a redraw so isPositionPlay can move the marker; progress
        // and status changes are ignored.
        @Override
        public void onPositionChange(int postion) {
            if (mTrackResultMap != null && !mTrackResultMap.isEmpty()) {
                notifyRefreshViewData();
            }
        }
    };

    /**
     * Called by the host rather than by the framework. It returns false after back has closed the
     * manager view, and true in every other case.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mLocalDownloadView != null && mLocalDownloadView.isVisibleManagerView()) {
            mLocalDownloadView.setViewStyle(IListenDownloadView.ListStyle.LIST);
            return false;
        }
        return true;
    }

    /**
     * Empties both collections without redrawing. A later onResume then sees an empty map and
     * skips its refresh.
     */
    public void onFragmentDestory() {
        if (mDownStatus != null) {
            mDownStatus.clear();
        }
        if (mTrackResultMap != null) {
            mTrackResultMap.clear();
        }
    }
}
