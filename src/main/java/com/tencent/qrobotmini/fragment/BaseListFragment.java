/*
 * Shows a list of tracks. Each row has an action menu (favorite, custom album, download) and shows
 * play and download state. mDataList is the shared backing list: setDataList refills it and starts
 * a download-state query, the adapter reads it, and the play and download listeners change its
 * items in place. Those listeners are registered in onResume and removed in onStop. Every refresh
 * goes through the adapter's notifyDataSetChanged, which posts to the main looper, so worker
 * threads may trigger it. A long press or the row button sets mDropdownItem and then opens the
 * menu, whose actions read that field.
 */
package com.tencent.qrobotmini.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.BabyFavouriteColumn;
import com.tencent.qrobotmini.download.DownloadApi;
import com.tencent.qrobotmini.download.DownloadListener;
import com.tencent.qrobotmini.download.DownloadQueryListener;
import com.tencent.qrobotmini.media.IPlayListener;
import com.tencent.qrobotmini.media.PlayManager;
import com.tencent.qrobotmini.utils.net.NetworkUtil;
import com.tencent.qrobotmini.utils.JumpHelper;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.widget.CustomActionDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseListFragment extends ListFragment {

    private static final String TAG = "BaseListFragment";

    /**
     * Backing list for the adapter. It is refilled in place and never swapped, so the list
     * returned by getDataList and the one the adapter reads are always the same object.
     */
    private List<TrackEntity> mDataList = new ArrayList<TrackEntity>();
    protected Activity mActivity;
    protected LayoutInflater mInflater;

    /**
     * Track whose row last opened the action menu. Every menu button and the favorite add/remove
     * jobs act on this one item.
     */
    protected TrackEntity mDropdownItem;

    protected CustomActionDialog mMenu;
    protected BaseListAdapter mAdatper;
    private String mOpenId;
    protected WorkerJob mWorkerJob;

    /**
     * Null or an empty list leaves the backing list empty. After the refill, a refresh is posted
     * and the download state of the new items is queried.
     */
    public synchronized void setDataList(List<TrackEntity> musicItems) {
        mDataList.clear();
        if (musicItems != null) {
            mDataList.addAll(musicItems);
        }
        if (mAdatper != null) {
            mAdatper.notifyDataSetChanged();
        }

        updateDownloadInfo();
    }

    /**
     * Returns the live backing list, not a copy, so callers see later refills and removals.
     */
    public synchronized List<TrackEntity> getDataList() {
        return mDataList;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onCreate builds the inflater and dialog from this activity, which works because onAttach
        // runs before onCreate.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInflater = LayoutInflater.from(mActivity);

        mMenu = new CustomActionDialog(mActivity);

        mOpenId = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "openid", "");

        mAdatper = new BaseListAdapter();
        mWorkerJob = BaseApplication.getInstance().getWorkerJob();

        // Called after mMenu exists so overrides can add their buttons. A subclass that overrides
        // without calling super gets only its own buttons.
        onCreateMenu();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.buletooth_fragment_list_base, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows provide their own spacing, so the list draws no divider.
        getListView().setDivider(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Default menu buttons. Each one acts on mDropdownItem, which onDropdownClick set just before
     * showing the dialog.
     */
    protected void onCreateMenu() {
        mMenu.addButton(R.string.fun_add_to_favourite, R.drawable.fun_like, new OnClickListener() {

            @Override
            public void onClick(View v) {
                insertToFavorite();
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
                // The dialog is dismissed first so it closes even when the network check fails and
                // only a toast appears.
                mMenu.dismiss();

                boolean isNetworkActive = NetworkUtil.isNetworkAvailable(BaseApplication.getInstance().getContext());
                if (!isNetworkActive) {
                    ToastUtil.getInstance().showToast(R.string.network_error);
                } else {
                    JumpHelper.startDownload(mActivity, mDropdownItem);
                }
            }
        });

    }

    /**
     * The insert runs on the worker thread; WorkListener then reports back.
     */
    protected void insertToFavorite() {
        mWorkerJob.submit(new WorkJob(), new WorkListener());
    }

    private class WorkJob implements WorkerJob.Job<Boolean> {

        public Boolean run() {
            return JumpHelper.insertToFavorite(mActivity, mDropdownItem);
        }

    }

    private class WorkListener implements WorkerJob.WorkerListener<Boolean> {

        @Override
        public void onWorkerDone(Boolean result) {
            // A false result shows nothing. Only success posts the toast to the UI thread, since
            // this callback may arrive off it.
            if (result) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.getInstance().showToast(R.string.already_add_to_favorite);
                    }
                });
            }

        }
    }

    /**
     * Any count of zero or more from deleteFavorite counts as success. For example, a return of 0
     * still removes the row and shows the removed toast.
     */
    protected void removeFromFavorite() {
        mWorkerJob.submit(new WorkerJob.Job<Boolean>() {
            public Boolean run() {
                if (BabyFavouriteColumn.getInstance().deleteFavorite(mDropdownItem) >= 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }, new WorkerJob.WorkerListener<Boolean>() {

            @Override
            public void onWorkerDone(Boolean result) {
                if (result) {

                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The list is changed on the UI thread, and the refresh is posted
                            // after it, so the adapter count matches the list when the ListView
                            // redraws.
                            mDataList.remove(mDropdownItem);
                            mAdatper.moveItem(mDropdownItem);
                            ToastUtil.getInstance().showToast(R.string.already_del_from_favorite);
                            notifyDataDirty();
                        }
                    });

                }
            }
        });
    }

    /**
     * Both the row long press and the row's menu button route here, so the menu always acts on the
     * row it was opened from.
     */
    private void onDropdownClick(TrackEntity item) {
        mDropdownItem = item;

        mMenu.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listeners are active from resume to stop. updateDownloadInfo catches up on download
        // changes made while they were unregistered.
        PlayManager.getInstance().registerPlayListener(mPlayListener);
        DownloadApi.registerDownloadListener(mDownloadListener);
        updateDownloadInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        PlayManager.getInstance().unRegisterPlayListener(mPlayListener);
        DownloadApi.unregisterDownloadListener(mDownloadListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the dying list view. CategoryListFragment sets it again in its
        // next onViewCreated.
        setListAdapter(null);
    }

    /**
     * For each row with the event's trackId, copies the state, URL, downloaded flag, time and file
     * path, then refreshes. If a matching row already has the new state, the method returns at
     * once, so any later rows with that id stay unchanged.
     */
    private DownloadListener mDownloadListener = new DownloadListener() {

        @Override
        public void OnDownloadStateChanged(TrackEntity track, int state, int progress, int errorCode, String errorMsg) {
            if (mDataList != null) {
                // Locks the same monitor as setDataList, so the list cannot be refilled during
                // this loop.
                synchronized (BaseListFragment.this) {
                    for (TrackEntity item : mDataList) {
                        if (item.trackId == track.trackId) {
                            if (item.getState() == state) {
                                return;
                            }
                            item.setState(state);
                            item.urlStr = track.urlStr;
                            item.downloaded = track.downloaded;
                            item.downloadTime = track.downloadTime;
                            item.filePath = track.filePath;
                            notifyDataDirty();
                        }
                    }
                }
            }
        }
    };

    /**
     * Does nothing when the list is empty. Otherwise it hands a separate list holding the same
     * items to the download query. The query's result handler ends in a refresh, and onException
     * ignores failures.
     */
    private void updateDownloadInfo() {
        if (mDataList != null && mDataList.size() > 0) {
            List<TrackEntity> entitys = new ArrayList<TrackEntity>();
            Log.w(TAG, ">>mDataListSize:" + mDataList.size());
            for (TrackEntity item : mDataList) {
                entitys.add(item);
            }
            DownloadApi.getQueryDownloadAction(entitys, new DownloadQueryListener() {

                @Override
                public void onException(int status, String msg) {
                }

                @Override
                public void onResult(List<TrackEntity> queryResult) {
                    for (TrackEntity item : queryResult) {
                        for (TrackEntity track : mDataList) {
                            if (track.equals(item)) {
                            }
                        }
                    }
                    notifyDataDirty();
                }
            });
        }
    }

    /**
     * Any thread may call this because the adapter posts the real refresh to the main looper.
     * Before onCreate the adapter is null and the call does nothing.
     */
    public void notifyDataDirty() {
        if (mAdatper != null) {
            mAdatper.notifyDataSetChanged();
        }
    }

    /**
     * playItem remembers the row last marked as playing. State 1 clears that mark. States 0 and 2
     * mark the rows whose trackId matches and unmark all the others. For example, if playItem has
     * id 7 and a state 2 event arrives for id 7, it returns with no refresh. For id 9 instead, row
     * 9 is marked, row 7 is unmarked and a refresh follows. Other states only refresh.
     */
    private IPlayListener mPlayListener = new IPlayListener() {
        private TrackEntity playItem;

        @Override
        public void onPlayStateChanged(int state, TrackEntity musicItem) {
            switch (state) {
                case 1:
                    if (playItem != null) {
                        playItem.isPlaying = false;
                        playItem = null;
                    }
                    break;

                case 0:
                case 2:
                    if (playItem != null && playItem.trackId == musicItem.trackId) {
                        return;
                    }
                    for (TrackEntity item : mDataList) {
                        if (item.trackId == musicItem.trackId) {
                            item.isPlaying = true;
                            playItem = item;
                        } else {
                            if (item.isPlaying) {
                                item.isPlaying = false;
                            }
                        }
                    }
                    break;
            }
            notifyDataDirty();
        }

        @Override
        public void OnPlayProgressChanged() {

        }
    };

    /**
     * Has the same effect as notifyDataDirty but posts twice: once here and once inside the
     * adapter override.
     */
    public void notifyFrefreshData() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdatper != null) {
                    mAdatper.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Adapter positions are indices into mDataList. ListView offsets positions for any header
     * view, so header rows never reach this adapter.
     */
    public class BaseListAdapter extends BaseAdapter {

        public BaseListAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Removes the first element equal to track from the backing list. The caller must still
         * request a refresh.
         */
        public void moveItem(TrackEntity track) {

            if (mDataList != null) {
                mDataList.remove(track);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BaseListAdapter.super.notifyDataSetChanged();
                }
            });
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.buletooth_fragment_list_item, null);

                holder = new ViewHolder();

                holder.title = (TextView) convertView.findViewById(R.id.text1);
                holder.summary = (TextView) convertView.findViewById(R.id.text2);
                holder.downloadIcon = (ImageView) convertView.findViewById(R.id.album_index_download);
                holder.menu = (ImageButton) convertView.findViewById(R.id.fragment_list_dropdown_button1);
                holder.playTips = (View) convertView.findViewById(R.id.play_tips);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Final so the click listeners below capture this row's track. The listeners are
            // rebound on every call because a recycled view may have belonged to another position.
            final TrackEntity entity = (TrackEntity) getItem(position);

            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Playback gets the whole backing list with this position as the start, so the
                    // playlist is the full list and not just this track.
                    JumpHelper.addToPlayListAndToPlayView(mActivity, mDataList, position);
                }
            });
            convertView.setOnLongClickListener(null);
            convertView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    onDropdownClick(entity);
                    return true;
                }
            });

            holder.menu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onDropdownClick(entity);
                }
            });

            // The subtitle is set only when the album is known by albumId.
            AlbumEntity album = BaseApplication.getInstance().getAlbum(entity.albumId);

            holder.title.setText(entity.name);
            if (album != null) {
                holder.summary.setText(album.name);
            }

            // The play marker comes from the player's current item and its playing flag, not from
            // the isPlaying field the play listener sets on rows.
            TrackEntity playingItem = PlayManager.getInstance().getCurrentItem();
            if (entity.equals(playingItem)) {
                if (PlayManager.getInstance().isPlaying())
                    holder.playTips.setVisibility(View.VISIBLE);
                else
                    holder.playTips.setVisibility(View.INVISIBLE);
            } else {
                holder.playTips.setVisibility(View.INVISIBLE);
            }
            updateState(entity.getState(), holder);

            return convertView;
        }

    }

    /**
     * Views of one row, cached on the row through setTag.
     */
    static class ViewHolder {
        TextView title;
        TextView summary;
        ImageView downloadIcon;
        ImageButton menu;
        View playTips;
    }

    /**
     * Posts the icon change to the main thread. The icon's tag holds the state it currently shows,
     * so a refresh with an unchanged state does not reset the image. For example, 2 followed by 20
     * sets the downloading image again and tags it 20.
     */
    private void updateState(final int state, final ViewHolder holder) {
        ThreadManager.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // 2 and 20 are in-progress states, 4 is finished
                if (state == 2
                        || state == 20) {

                    Object tag = holder.downloadIcon.getTag();
                    if (tag == null || ((Integer) tag).intValue() != state) {
                        holder.downloadIcon.setImageResource(R.drawable.album_index_downloading);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setTag(state);
                    }
                } else if (state == 4) {
                    Object tag = holder.downloadIcon.getTag();
                    if (tag == null || ((Integer) tag).intValue() != state) {
                        holder.downloadIcon.setImageResource(R.drawable.album_index_downloaded);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setTag(state);
                    }
                } else {
                    // Any other state hides the icon and clears the tag, so the next in-progress
                    // or finished state sets the image afresh.
                    if (holder.downloadIcon.getVisibility() != View.GONE) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadIcon.setTag(null);
                    }
                }
            }
        });
    }

}
