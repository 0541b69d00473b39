/*
 * Shows the locally downloaded tracks and lets the user play, delete, like or collect them.
 * Loading happens in two steps: the download model delivers status records into mDownStatus, and
 * only then is the track map loaded into mTrackResultMap, keyed by each status's name. The
 * DownloadViewData adapter builds every row by taking the status at that list position and looking
 * up its track by name. Live download updates change matching status objects in place, while
 * resume and play-position changes redraw the list once tracks exist. Selection mode is entered
 * through the view and left again with the back key.
 */
package com.tencent.qrobotmini.module.listen.controller.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.tencent.qrobotmini.model.bridge.listen.IListenDownloadModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenLikeModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.bridge.location.download.DownloadModelFactory;
import com.tencent.qrobotmini.model.bridge.location.download.IDownloadManager;
import com.tencent.qrobotmini.model.bridge.location.download.IDownloadModel;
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

public class ListenLocalDownloadFragment extends Fragment {

    /**
     * A weak reference lets the cached fragment be collected once nothing else holds it, and
     * getInstance then builds a new one.
     */
    private static WeakReference<ListenLocalDownloadFragment> instance;

    private IListenDownloadView mLocalDownloadView;

    private IDownloadModel mDownloadModel;

    private IListenDownloadModel mDownResourceModel;

    private IListenLikeModel mLikeActionModel;

    /**
     * Starts the two-step load, so the track request goes out only after the status rows are
     * stored and every row has a name to join on.
     */
    private IDownloadModel.OnLoadDownloadTaskObserver mLoadDownloadObserver = new IDownloadModel.OnLoadDownloadTaskObserver() {

        @Override
        public void onLoadDownFinish(List<T_Download_Status> downs) {
            // The list is cleared before filling, so a reload after a delete replaces the rows
            // instead of appending duplicates, and the adapter keeps reading the same list object.
            mDownStatus.clear();
            mDownStatus.addAll(downs);
            mDownResourceModel.loadTrackList(mLoadDownDataListener);
        }

        IListenDownloadModel.OnLoadTrackObserver mLoadDownDataListener = new IListenDownloadModel.OnLoadTrackObserver() {

            @Override
            public void onLoadTrackFinish(Map<String, T_Track> valueMap) {
                // A null map leaves the earlier data and the loading view untouched.
                if (valueMap != null) {
                    mTrackResultMap.clear();
                    mTrackResultMap.putAll(valueMap);
                    if (mLocalDownloadView != null) {
                        mLocalDownloadView.hideLoadView();
                    }
                    notifyRefreshViewData();
                }
            }

        };

    };

    /**
     * Positions are indices into mDownStatus, which is the order the rows are shown in.
     */
    private IListenDownloadView.OnSelectItemClickListener mSelectItemListener = new IListenDownloadView.OnSelectItemClickListener() {

        @Override
        public void onSelectDelete(ArrayList<Integer> positions) {
            ArrayList<String> names = new ArrayList<>();
            for (int position : positions) {
                T_Download_Status track = mDownStatus.get(position);
                names.add(track.getName());
            }
            // Deletion goes by status name, and the full task list is then reloaded through the
            // same observer chain so both the list and the view drop the removed rows.
            mDownloadModel.deleteDownTracks(names);
            mDownloadModel.loadDownloadTask(mLoadDownloadObserver);
        }

        @Override
        public void onSelectColl(ArrayList<Integer> positions) {
            ArrayList<Integer> trackIds = new ArrayList<>();
            for (int position : positions) {
                T_Download_Status track = mDownStatus.get(position);
                // Each selected status name must be a decimal integer, because Integer.parseInt
                // throws NumberFormatException on anything else.
                trackIds.add(Integer.parseInt(track.getName()));
            }
            Intent intent = new Intent(getActivity(), ListenSonglistActivity.class);
            // These are the same extras that onSongMoreFavorClick sends, but here they carry
            // several ids instead of one.
            intent.putExtra("flag_more_key", true);
            intent.putIntegerArrayListExtra("flag_more_tracks_key", trackIds);
            startActivity(intent);
        }

    };

    private IDownloadManager.OnDownStateChangedListener mLoadDownloadListener = new IDownloadManager.OnDownStateChangedListener() {

        @Override
        public void onDownloadStateChange(T_Download_Status result) {
            // The first status with the same name is updated field by field, so the object the
            // adapter already holds changes in place. The view is redrawn even when no name
            // matches.
            if ((mDownStatus != null) && (result != null)) {
                for (T_Download_Status status : mDownStatus) {
                    if (TextUtils.equals(status.getName(), result.getName())) {
                        status.setStatus(result.getStatus());
                        status.setTotal_length(result.getTotal_length());
                        status.setProgress(result.getProgress());
                        status.setName(result.getName());
                        status.setCurrent_length(result.getCurrent_length());
                        status.setDown_url(result.getDown_url());
                        status.setError_code(result.getError_code());
                        status.setError_message(result.getError_message());
                        status.setFile_path(result.getFile_path());
                        break;
                    }
                }
                mLocalDownloadView.refreshViewData();
            }
        }

    };

    private IListenDownloadView.OnItemClickListener mItemClickListener = new IListenDownloadView.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            // The play queue holds ids only for rows whose track is loaded, and each row without a
            // track before the clicked one moves the play index down by one. With four rows where
            // row 1 has no track, clicking row 3 gives three ids and playPosition 2, which is
            // where row 3's id sits. Clicking row 1 itself gives index 1, so playback lands on row
            // 2.
            ArrayList<Integer> trackIds = new ArrayList<>();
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
                final Intent intent = new Intent(context, ListenRemotePlayMusicActivity.class);
                intent.putIntegerArrayListExtra("track_ids", trackIds);
                intent.putExtra("play_postion", playPosition);
                context.startActivity(intent);
            }
        }

    };

    /**
     * The view reads every row through this adapter. Each getter finds the status by position and
     * the track by that status's name, and falls back to an empty string, zero, false or null when
     * either is missing.
     */
    private IListenDownloadView.DownloadViewData mDownloadViewData = new IListenDownloadView.DownloadViewData() {

        @Override
        public int getSize() {
            return mDownStatus.isEmpty() ? 0 : mDownStatus.size();
        }

        @Override
        public String getTitle(int postion) {
            String title = "";
            // The title stays empty until both the status list and the track map have loaded.
            if (!mTrackResultMap.isEmpty() && !mDownStatus.isEmpty()) {
                T_Download_Status down = getDownloadStatus(postion);
                if (down == null) {
                    return title;
                }
                T_Track track = mTrackResultMap.get(down.getName());
                if (track != null) {
                    title = track.getFtrack_name();
                }
            }
            return title;
        }

        @Override
        public String getSummary(int position) {
            T_Download_Status down = getDownloadStatus(position);
            // A null status, or any status value other than the three listed, gives an empty
            // summary.
            if ((down != null) && (down.getStatus() != null)) {
                // status codes: 20 waiting, 2 downloading, 4 finished
                if (down.getStatus() == 20) {
                    return "准备下载";
                } else if (down.getStatus() == 2) {
                    return "下载中";
                } else if (down.getStatus() == 4) {
                    return "下载完成";
                }
            }
            return "";
        }

        @Override
        public Bitmap getDownloadIcon(int postion) {
            T_Download_Status down = getDownloadStatus(postion);
            if ((down != null) && (down.getStatus() != null)) {
                Bitmap icon = null;
                Resources res = getResources();
                // Only status 4 gets the downloaded icon. Any other non-null status gets the
                // downloading icon, and a null status returns a null bitmap. The cast expects both
                // drawables to be BitmapDrawable.
                if (down.getStatus() == 4) {
                    icon = ((BitmapDrawable) res.getDrawable(R.drawable.album_index_downloaded)).getBitmap();
                } else {
                    icon = ((BitmapDrawable) res.getDrawable(R.drawable.album_index_downloading)).getBitmap();
                }
                return icon;
            }
            return null;
        }

        @Override
        public String getDownloadUrl(int postion) {
            T_Download_Status down = getDownloadStatus(postion);
            if ((down != null) && (down.getDown_url() != null)) {
                return down.getDown_url();
            }
            return "";
        }

        @Override
        public int downloadProgress(int position) {
            T_Download_Status down = getDownloadStatus(position);
            if ((down != null) && (down.getProgress() != null)) {
                return down.getProgress();
            }
            return 0;
        }

        @Override
        public boolean isDisplayProgress(int position) {
            T_Download_Status down = getDownloadStatus(position);
            // The progress bar is shown only while the status is 2, so waiting and finished rows
            // hide it.
            return (down != null) && (down.getStatus() != null) && (down.getStatus() == 2);
        }

        @Override
        public boolean isCheck(int postion) {
            // No row starts out checked. Check-all is handled by mCheckItemListener through the
            // view.
            return false;
        }

        @Override
        public boolean isDisplayPlay() {
            return true;
        }

        @Override
        public boolean isPositionPlay(int position) {
            boolean isPlay = false;
            if (!mTrackResultMap.isEmpty() && !mDownStatus.isEmpty()) {
                T_Download_Status down = getDownloadStatus(position);
                if (down == null) {
                    return false;
                }
                T_Track track = mTrackResultMap.get(down.getName());
                if (track != null) {
                    // A row counts as playing when its track id equals that of the track the play
                    // handler reports as current.
                    IPlayMusicHandlerModel playmusicModel = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class);
                    T_Track mPlayTrack = playmusicModel.getCurrentPlayTrack();
                    if ((mPlayTrack != null) && (mPlayTrack.getFtrack_id() == track.getFtrack_id())) {
                        return true;
                    }
                }
            }
            return isPlay;
        }

        @Override
        public double getFileSize(int position) {
            T_Download_Status down = getDownloadStatus(position);
            if ((down != null) && (down.getTotal_length() != null)) {
                // Bytes are converted to MiB, so a total length of 5,242,880 returns 5.0. A null
                // length counts as 0.0.
                return ((double) down.getTotal_length()) / 1024.0 / 1024.0;
            }
            return 0.0;
        }

        private T_Download_Status getDownloadStatus(int positon) {
            // Any position at or past the end of the list returns null, and the callers turn that
            // into their default values.
            return (mDownStatus != null) && !mDownStatus.isEmpty() && (positon < mDownStatus.size()) ? mDownStatus.get(positon) : null;
        }

    };

    private View.OnClickListener mCheckItemListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Checking the box selects every row, and the summary shows the row count and the
            // summed size with two decimals. Unchecking it resets the summary to zero and "0.00".
            mLocalDownloadView.setCheckAll(((CheckBox) v).isChecked());
            if (((CheckBox) v).isChecked()) {
                int count = mDownloadViewData.getSize();
                double downSize = 0.0;
                for (int i = 0; i < mDownloadViewData.getSize(); i++) {
                    downSize += mDownloadViewData.getFileSize(i);
                }
                DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
                mLocalDownloadView.setSelectionNumText(count, df.format(downSize));
            } else {
                mLocalDownloadView.setSelectionNumText(0, "0.00");
            }
        }

    };

    public static ListenLocalDownloadFragment getInstance() {
        // This is double-checked creation under the class lock. The local variable keeps the new
        // fragment strongly reachable, so instance.get() cannot be cleared before it is returned.
        if ((instance == null) || (instance.get() == null)) {
            synchronized (ListenLocalDownloadFragment.class) {
                if ((instance == null) || (instance.get() == null)) {
                    ListenLocalDownloadFragment mInstance = new ListenLocalDownloadFragment();
                    instance = new WeakReference<ListenLocalDownloadFragment>(mInstance);
                    return instance.get();
                }
            }
        }
        return instance.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All listeners are attached and the loading view is shown before any load starts, so the
        // first callbacks find their targets.
        mLocalDownloadView = new ListenDownloadView(getActivity());
        mLocalDownloadView.addEnterSelectionListener(mSelectionListener);
        mLocalDownloadView.addSelectCheckBoxListener(mCheckItemListener);
        mLocalDownloadView.addSelectItemListener(mSelectItemListener);
        mLocalDownloadView.setOnSongMoreClickListener(mSongMoreClickListener);
        mLocalDownloadView.addItemClickListener(mItemClickListener);
        mLocalDownloadView.displayLoadView();
        mLikeActionModel = ListenDataFactory.getImplOf(IListenLikeModel.class);
        mDownloadModel = DownloadModelFactory.getImplOf(IDownloadModel.class);
        // The state listener is registered before loadDownloadTask, so no change reported during
        // the initial load is missed.
        mDownloadModel.setDownloadListener(mLoadDownloadListener);
        mDownloadModel.loadDownloadTask(mLoadDownloadObserver);
        mDownResourceModel = ListenDataFactory.getImplOf(IListenDownloadModel.class);
        // This registration is paired with the removal in onDestroy.
        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).addOnPlayMusicObserver(mOnPlayMusicObserver);
        return (View) mLocalDownloadView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is skipped before the first track load, which leaves the loading view
        // showing.
        if ((mTrackResultMap != null) && !mTrackResultMap.isEmpty()) {
            notifyRefreshViewData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).removeOnPlayMusicObserver(mOnPlayMusicObserver);
    }

    private void notifyRefreshViewData() {
        // The count is the number of status rows, and the size is the sum of their MiB values. For
        // example, 1.234 and 2.5 are shown as 3.73.
        int count = mDownloadViewData.getSize();
        double downSize = 0.0;
        for (int i = 0; i < mDownloadViewData.getSize(); i++) {
            downSize += mDownloadViewData.getFileSize(i);
        }
        DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
        mLocalDownloadView.setEntryNumText(count, df.format(downSize));
        mLocalDownloadView.setListResource(mDownloadViewData);
    }

    private View.OnClickListener mSelectionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Selection mode is entered by switching the list style, and onKeyDown switches it
            // back to LIST.
            mLocalDownloadView.setViewStyle(IListenDownloadView.ListStyle.DOWN_LIST);
        }

    };

    private IPlayMusicHandlerModel.OnPlayMusicObserver mOnPlayMusicObserver = new IPlayMusicHandlerModel.OnPlayMusicObserver() {

        @Override
        public void onStatusChange(int status) {

        }

        @Override
        public void onProgressRefresh(IPlayMusicHandlerModel.PlayerEntity entity) {

        }

        @Override
        public void onPositionChange(int position) {
            // The list is redrawn when the playing track changes, so isPositionPlay marks the new
            // row.
            if ((mTrackResultMap != null) && !mTrackResultMap.isEmpty()) {
                notifyRefreshViewData();
            }
        }

    };

    private IListenAlbumSongsListView.OnSongMoreClickListener mSongMoreClickListener = new IListenAlbumSongsListView.OnSongMoreClickListener() {

        @Override
        public void onSongMoreLikeClick(int position) {
            // This needs the track for this row to be loaded already. A missing track does
            // nothing.
            final String key = mDownStatus.get(position).getName();
            final T_Track track = mTrackResultMap.get(key);
            if (track == null) {
                return;
            }
            int trackId = track.getFtrack_id();
            // The toast appears only when the like model reports that the insert succeeded.
            boolean isAddHistory = mLikeActionModel.insertLikeTrack(trackId);
            if (isAddHistory) {
                Toast.makeText(getActivity(), "已添加到喜欢", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSongMoreFavorClick(int position) {
            // Uses the same name-to-track lookup as the like action, then sends a single-id list
            // to the song list activity.
            final String key = mDownStatus.get(position).getName();
            final T_Track track = mTrackResultMap.get(key);
            if (track == null) {
                return;
            }
            int trackId = track.getFtrack_id();
            final ArrayList<Integer> trackIds = new ArrayList<>();
            trackIds.add(trackId);
            Intent intent = new Intent(getActivity(), ListenSonglistActivity.class);
            intent.putExtra("flag_more_key", true);
            intent.putIntegerArrayListExtra("flag_more_tracks_key", trackIds);
            startActivity(intent);
        }

        // The download and remove-like menu actions do nothing on this screen.
        @Override
        public void onSongMoreDownloadClick(int position) {

        }

        @Override
        public void onSongMoreRemoveLikeClick(int position) {

        }

    };

    /**
     * The list order defines the row positions, and the map joins each row to its track through
     * the status name. The callbacks above reach these fields only when they run, after
     * construction.
     */
    private List<T_Download_Status> mDownStatus = new ArrayList<>();
    private Map<String, T_Track> mTrackResultMap = new HashMap<>();

    // 处理exit回调
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false when the back press was used to leave the manager view, and true when it
        // was not handled here.
        boolean isBackActivity = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLocalDownloadView != null && mLocalDownloadView.isVisibleManagerView()) {
                mLocalDownloadView.setViewStyle(IListenDownloadView.ListStyle.LIST);
                isBackActivity = false;
            }
        }
        return isBackActivity;
    }

}
