/*
 * Shows the tracks known to the download manager as a list, lets the user pause, resume or play
 * each one, and offers a multi-select mode for cancelling or collecting several tracks at once.
 * onStart reloads mDataList from DownloadManager and registers for download callbacks, onResume
 * asks DownloadApi for fresh states, and onStop unregisters. Each callback from
 * OnDownloadStateChanged either drops a removed track or redraws the one visible row through
 * updateState. mDataList and mSelectedData are shared by the adapter, the selection buttons and
 * the callbacks, and updateLimitText keeps the two counters in step with them.
 */
package com.tencent.qrobotmini.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qrobotmini.activity_manager.ActivityManagers;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.download.DownloadApi;
import com.tencent.qrobotmini.download.DownloadListener;
import com.tencent.qrobotmini.download.DownloadQueryListener;
import com.tencent.qrobotmini.download.common.DownloadManager;
import com.tencent.qrobotmini.media.PlayManager;
import com.tencent.qrobotmini.utils.JumpHelper;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.widget.CustomActionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own DownloadListener, so it receives state changes only between the register
 * call in onStart and the unregister call in onStop.
 */
public class DownloadActivity extends TitleBarActivity implements DownloadListener {
    public static final String TAG = "DownloadActivity";

    /**
     * Rows shown by the adapter, in list order; row positions in the ListView are indexes into
     * this list, which OnDownloadStateChanged relies on when it looks up a visible child.
     */
    protected List<TrackEntity> mDataList = new ArrayList<>();

    /**
     * Selected rows in selection mode; holds the same TrackEntity instances as mDataList, so a
     * removal from mDataList must also be applied here to keep the counters right.
     */
    private List<TrackEntity> mSelectedData = new ArrayList<>();

    private ListView mListView;

    private TextView mEmptyView;

    protected LayoutInflater mInflater;

    private DownloadAdapter mAdapter;

    protected CustomActionDialog mMenu;

    /**
     * Track the long-press or dropdown menu acts on; set by onDropdownClick just before the menu
     * is shown.
     */
    protected TrackEntity mDropdownItem;

    /**
     * When true, rows show a checkbox instead of the menu button and a row tap toggles selection
     * instead of acting on the download.
     */
    private boolean mSelectionMode;

    /**
     * Set by selectAll and cleared when any single row is unchecked.
     */
    private boolean mSelectAllMode;

    private CheckBox mSelectAllBtn;

    private View mEnterSelectionModeView;

    private View mSelectionModeView;

    private WorkerJob mWorkerJob;

    private View mSelectionMenu;

    private TextView mEnterNumText;

    private TextView mSelectionNumText;

    private Button mEnterSelectionBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buletooth_activity_download);
        mInflater = LayoutInflater.from(this);

        mWorkerJob = BaseApplication.getInstance().getWorkerJob();

        mListView = (ListView) findViewById(R.id.download_list);
        mEmptyView = (TextView) findViewById(R.id.empty);
        mEnterSelectionModeView = findViewById(R.id.enter_download_manage_layout);
        mSelectionModeView = findViewById(R.id.selection_mode_header);

        // The delete and favourite buttons below act only on mSelectedData and show a toast when
        // nothing is selected.
        mSelectionMenu = findViewById(R.id.del_download_layout);
        View delBtn = mSelectionMenu.findViewById(R.id.del_select);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedData.isEmpty()) {
                    ToastUtil.getInstance().showToast(R.string.select_none_item);
                } else {
                    // Each selected track is cancelled in turn; leaveSelectionMode then clears the
                    // selection and restores the normal header.
                    for (TrackEntity e : mSelectedData) {
                        DownloadManager.getInstance().cancelDownload(e.trackId);
                    }
                    leaveSelectionMode();
                }
            }
        });

        View collectBtn = mSelectionMenu.findViewById(R.id.favorite_select);
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedData.isEmpty()) {
                    ToastUtil.getInstance().showToast(R.string.select_none_item);
                } else {
                    // Adds every selected track to a custom album; selection mode stays on so the
                    // user can act again.
                    JumpHelper.addTrackListToCustomAlbum(DownloadActivity.this, mSelectedData);
                }
            }
        });

        mEnterNumText = (TextView) findViewById(R.id.enter_num_text);
        mSelectionNumText = (TextView) findViewById(R.id.selection_num_text);

        mEnterSelectionBtn = (Button) mEnterSelectionModeView.findViewById(R.id.enter_selection_btn);
        mEnterSelectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSelectionMode();
            }
        });
        mSelectAllBtn = (CheckBox) mSelectionModeView.findViewById(R.id.select_all);
        mSelectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself when this runs, so its new checked state
                // decides between selecting and clearing every row.
                if (!mSelectAllBtn.isChecked()) {
                    deselectAll();
                } else {
                    selectAll();
                }
            }

        });
        mAdapter = new DownloadAdapter();
        // Removing the divider leaves row spacing to the item layout.
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);

        // The menu must exist before onCreateMenu adds its buttons to it.
        mMenu = new CustomActionDialog(this);
        onCreateMenu();

        setShowPlayBar();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is rebuilt from the download manager on every start, so tracks added or removed
        // while the activity was stopped show up here, and state changes missed after onStop are
        // picked up again.
        mDataList.clear();
        mDataList.addAll(DownloadManager.getInstance().getDownloadInfos().values());
        updateDownloadInfo();
        updateLimitText();

        // Registered after the list is filled, so every callback can find its track in mDataList.
        DownloadApi.registerDownloadListener(this);
        ActivityManagers.getInstance().addActivity(TAG, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagers.getInstance().removeActivity(TAG);
    }

    /**
     * Refreshes both headers: the total row count and the selected count out of the total, for
     * example 5 rows with 2 selected.
     */
    private void updateLimitText() {
        mEnterNumText.setText(getString(R.string.pattern_total, mDataList.size()));
        mSelectionNumText.setText(getString(R.string.pattern_select, mDataList.size(), mSelectedData.size()));
    }

    @Override
    protected void onResume() {
        super.onResume();

        setupLeftView(true, getString(R.string.tingting_downloads));
        // Runs after onStart, so the query covers the freshly loaded list.
        queryDownloadState();
    }

    @Override
    public void onBackPressed() {
        // In selection mode Back only leaves that mode; the activity closes on a second press.
        if (mSelectionMode) {
            leaveSelectionMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DownloadApi.unregisterDownloadListener(this);
    }

    /**
     * Swaps the normal header for the selection header and menu, then redraws so every row shows
     * its checkbox.
     */
    private void enterSelectionMode() {
        mSelectionMode = true;
        mEnterSelectionModeView.setVisibility(View.GONE);

        mSelectionModeView.setVisibility(View.VISIBLE);
        mSelectionMenu.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the selection flags, the select-all box and the list before redrawing, so rows lose
     * their checks and show the menu button again.
     */
    private void leaveSelectionMode() {
        mSelectionMode = false;
        mSelectAllMode = false;
        mSelectAllBtn.setChecked(false);
        mSelectedData.clear();

        mEnterSelectionModeView.setVisibility(View.VISIBLE);

        mSelectionModeView.setVisibility(View.GONE);
        mSelectionMenu.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Selection takes the same object references as mDataList, which the contains checks in the
     * adapter depend on.
     */
    private void selectAll() {
        mSelectAllMode = true;
        mSelectedData.clear();
        mSelectedData.addAll(mDataList);
        updateDownloadInfo();
        updateLimitText();
    }

    private void deselectAll() {
        mSelectAllMode = false;
        mSelectedData.clear();
        updateDownloadInfo();
        updateLimitText();
    }

    /**
     * Both entries act on mDropdownItem and close the dialog after they run.
     */
    protected void onCreateMenu() {
        mMenu.addButton(R.string.fun_add_to_favourite, R.drawable.fun_like, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                insertToFavorite();
                mMenu.dismiss();
            }

        });
        mMenu.addButton(R.string.fun_add_to_custom_albums, R.drawable.fun_collect, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mDropdownItem != null) {
                    JumpHelper.addTrackToCustomAlbum(DownloadActivity.this, mDropdownItem.trackId);
                }
                mMenu.dismiss();
            }

        });

    }

    protected void insertToFavorite() {
        // The favourite insert runs off the UI thread; the toast is posted back with runOnUiThread
        // and shown only when the insert reports success.
        ThreadManager.executeOnSubThread(new Runnable() {
            @Override
            public void run() {
                boolean result = JumpHelper.insertToFavorite(DownloadActivity.this, mDropdownItem);
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.getInstance().showToast(R.string.already_add_to_favorite);
                        }
                    });
                }
            }
        });
    }

    /**
     * Records which track the shared menu applies to before showing it.
     */
    private void onDropdownClick(TrackEntity item) {
        mDropdownItem = item;
        mMenu.show();
    }

    private void queryDownloadState() {
        // The query gets its own copy of the rows, so later adds or removes on mDataList do not
        // change what is being queried.
        List<TrackEntity> list = new ArrayList<TrackEntity>();
        for (TrackEntity trackEntity : mDataList) {
            list.add(trackEntity);
        }
        DownloadApi.getQueryDownloadAction(list, new DownloadQueryListener() {

            @Override
            public void onResult(final List<TrackEntity> infos) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Each result is matched to its row by trackId and only the state is
                        // copied; results with no matching row are ignored.
                        for (TrackEntity trackEntity : infos) {
                            for (TrackEntity entity : mDataList) {
                                if (trackEntity.trackId == entity.trackId) {
                                    entity.setState(trackEntity.getState());
                                    break;
                                }
                            }
                        }
                        updateDownloadInfo();
                    }
                });
            }

            // Errors are dropped and the rows keep their last known state.
            @Override
            public void onException(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Shows the empty text only when there are no rows, then redraws the list.
     */
    private void updateDownloadInfo() {
        if (mDataList != null && mDataList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnDownloadStateChanged(TrackEntity info, int state, int progress, int errorCode, String errorMsg) {
        LogUtility.d(TAG, "-->OnDownloadStateChanged state = " + state + " progress = " + progress + " errorCode = "
                + errorCode + " errorMsg = " + errorMsg + " track = " + info.name);
        // Finds the row by trackId and stores the new state on that entity before deciding how to
        // redraw it; a track not in the list leaves position at -1 and nothing is redrawn.
        int position = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            TrackEntity entitiy = mDataList.get(i);
            if (info.trackId == entitiy.trackId) {
                position = i;
                entitiy.setState(state);
                break;
            }
        }

        if (position != -1) {
            // state 10: the download was removed
            if (state == 10) {
                // The removed entity is dropped from mSelectedData as well.
                mSelectedData.remove(mDataList.remove(position));
                notifyDataDirty();
            } else {
                // getChildAt counts only on-screen children, so the adapter position is shifted by
                // the first visible position; for row 12 with row 10 at the top this reads child
                // 2. Rows that are off screen give null and are drawn later by getView.
                View v = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
                if (v != null) {
                    // The ViewHolder stored by getView is read back from the child's tag, so only
                    // that one row is updated instead of the whole list.
                    ViewHolder holder = (ViewHolder) v.getTag();
                    if (holder != null) {
                        updateState(state, holder, info);
                    }
                }
            }
        }
    }

    /**
     * Same counter update as updateLimitText plus the empty-view check, posted with runOnUiThread
     * so the views are touched on the UI thread.
     */
    private void notifyDataDirty() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEnterNumText.setText(getString(R.string.pattern_total, mDataList.size()));
                mSelectionNumText.setText(getString(R.string.pattern_select, mDataList.size(), mSelectedData.size()));
                updateDownloadInfo();
            }
        });
    }

    /**
     * The download icon's tag remembers which state it currently shows, so the text and image are
     * replaced only when the state differs, while the progress bar is refreshed on every call in
     * the downloading state. A recycled row keeps its old tag, and the comparison with the new
     * state still holds because the tag always matches the icon on screen.
     */
    private void updateState(final int state, final ViewHolder holder, final TrackEntity entity) {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Every state branch below keeps the download icon visible, so it is shown here
                // once.
                holder.download.setVisibility(View.VISIBLE);
                // 3: paused, 4: downloaded, 2: downloading, 20: waiting to start
                if (state == 3) {
                    holder.downloadProgress.setVisibility(View.GONE);
                    Object tag = holder.download.getTag();
                    if (tag == null || ((Integer) tag).intValue() != state) {
                        holder.summary.setText(getString(R.string.click_to_continue));
                        holder.download.setImageResource(R.drawable.album_index_nodownload);
                        holder.download.setTag(3);
                    }
                } else if (state == 4) {
                    holder.downloadProgress.setVisibility(View.GONE);
                    Object tag = holder.download.getTag();
                    if (tag == null || ((Integer) tag).intValue() != state) {
                        holder.summary.setText(getString(R.string.downloaded));
                        holder.download.setImageResource(R.drawable.album_index_downloaded);
                        holder.download.setTag(4);
                    }
                } else if (state == 2) {
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    // Progress comes from the entity, not the callback, so it reflects whatever
                    // value the entity holds when this runnable runs.
                    holder.downloadProgress.setProgress(entity.progress);
                    Object tag = holder.download.getTag();
                    if (tag == null || ((Integer) tag).intValue() != state) {
                        holder.summary.setText(getString(R.string.downloading));
                        holder.download.setImageResource(R.drawable.album_index_downloading);
                        holder.download.setTag(2);
                    }
                } else if (state == 20) {
                    holder.downloadProgress.setVisibility(View.GONE);
                    Object tag = holder.download.getTag();
                    if (tag == null || ((Integer) tag).intValue() != state) {
                        holder.summary.setText(getString(R.string.prepare_to_download));
                        holder.download.setImageResource(R.drawable.album_index_downloading);
                        holder.download.setTag(20);
                    }
                } else {
                    // Any state not handled above is queried again for this one track. The result
                    // updates the matching entry in mDataList and, when the state changed, redraws
                    // the whole list, which calls back into this method with the new state.
                    List<TrackEntity> list = new ArrayList<TrackEntity>();
                    list.add(entity);
                    DownloadApi.getQueryDownloadAction(list, new DownloadQueryListener() {

                        @Override
                        public void onResult(final List<TrackEntity> infos) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    boolean changed = false;
                                    for (TrackEntity trackEntity : infos) {
                                        for (TrackEntity entity : mDataList) {
                                            if (trackEntity.trackId == entity.trackId) {
                                                // changed is set only when the returned state
                                                // differs from the stored one, which limits redraws
                                                // to real changes.
                                                changed |= entity.getState() != trackEntity.getState();
                                                entity.setState(trackEntity.getState());
                                                break;
                                            }
                                        }
                                    }
                                    if (changed) {
                                        updateDownloadInfo();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onException(int errorCode, String errorMsg) {

                        }
                    });
                }

            }
        });
    }

    private class DownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as no rows.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new row is inflated and its views are looked up once and cached in the tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.buletooth_fragment_list_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.text1);
                holder.summary = (TextView) convertView.findViewById(R.id.text2);
                holder.download = (ImageView) convertView.findViewById(R.id.album_index_download);
                holder.menu = (ImageButton) convertView.findViewById(R.id.fragment_list_dropdown_button1);
                holder.playTips = convertView.findViewById(R.id.play_tips);
                holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.download_progress);
                holder.itemCheck = (CheckBox) convertView.findViewById(R.id.download_item_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The state is read at bind time for drawing, but the click handler below reads
            // entity.getState() again when tapped, so it acts on the latest state.
            final TrackEntity entity = (TrackEntity) getItem(position);
            int state = entity.getState();
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In selection mode a row tap toggles membership and redraws the whole list so
                    // its checkbox matches; the download actions below run only outside selection
                    // mode.
                    if (mSelectionMode) {
                        if (mSelectedData.contains(entity)) {
                            mSelectedData.remove(entity);
                        } else {
                            mSelectedData.add(entity);
                        }
                        notifyDataSetChanged();
                        updateLimitText();
                    } else if (entity.getState() == 3) {
                        // paused: resume the download
                        DownloadApi.doDownloadAction(DownloadActivity.this, entity, 2);
                    } else if (entity.getState() == 2) {
                        // downloading: pause it
                        DownloadApi.doDownloadAction(DownloadActivity.this, entity, 3);
                    } else if (entity.getState() == 4) {
                        // A finished track starts playback of the whole list from this row's
                        // position.
                        JumpHelper.addToPlayListAndToPlayView(DownloadActivity.this, mDataList, position);
                    }

                }
            });

            convertView.setOnLongClickListener(null);
            // Long press opens the same menu as the dropdown button for this row's track.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onDropdownClick(entity);
                    return true;
                }
            });
            // Listeners are set again on every bind because a recycled row may have shown another
            // track.
            holder.menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onDropdownClick(entity);
                }
            });

            // Checkbox and menu button visibility must be set in both branches because a recycled
            // row keeps whatever it showed last.
            if (mSelectionMode) {
                holder.itemCheck.setVisibility(View.VISIBLE);
                holder.menu.setVisibility(View.GONE);

                if (mSelectedData.contains(entity)) {
                    holder.itemCheck.setChecked(true);
                } else {
                    holder.itemCheck.setChecked(false);
                }
                final CheckBox check = holder.itemCheck;
                // The old listener is cleared before a new one for this row's entity is attached,
                // since the holder may have served another track.
                holder.itemCheck.setOnClickListener(null);
                holder.itemCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unchecking one row also clears the select-all box, since the list is no
                        // longer fully selected; checking a row never sets it.
                        if (mSelectedData.contains(entity)) {
                            check.setChecked(false);
                            mSelectedData.remove(entity);
                            mSelectAllBtn.setChecked(false);
                            if (mSelectAllMode) {
                                mSelectAllMode = false;
                            }
                        } else {
                            check.setChecked(true);
                            mSelectedData.add(entity);
                        }
                        // Only the counters are refreshed here; the CheckBox is set directly, so
                        // no full redraw is needed.
                        updateLimitText();
                    }
                });
            } else {
                holder.itemCheck.setVisibility(View.GONE);
                holder.menu.setVisibility(View.VISIBLE);
            }

            holder.title.setText(entity.name);
            LogUtility.d(TAG, "-->getView position = " + position + " state = " + state);
            // Draws the download icon, text and progress for the bound state through the same path
            // the callbacks use.
            updateState(state, holder, entity);

            // The playing marker is shown only on the row whose trackId matches the current item
            // and only while it is playing; INVISIBLE keeps its space in the layout so rows do not
            // shift.
            TrackEntity playingItem = PlayManager.getInstance().getCurrentItem();
            if (playingItem != null) {
                if (entity.trackId == playingItem.trackId) {
                    if (PlayManager.getInstance().isPlaying()) {
                        holder.playTips.setVisibility(View.VISIBLE);
                    } else {
                        holder.playTips.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.playTips.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.playTips.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

    }

    /**
     * Caches the row's child views so binding and callback updates avoid repeated findViewById
     * calls.
     */
    static class ViewHolder {
        TextView title;

        TextView summary;

        ImageView download;

        ImageButton menu;

        View playTips;

        ProgressBar downloadProgress;

        CheckBox itemCheck;

    }
}
