/*
 * Lists the user's custom songlists and works in one of two modes, chosen by the "track_id" intent
 * extra. Without that extra, tapping a row opens SingleCustomAlbumActivity. The first title button
 * turns on a checkbox selection mode whose delete area removes the ticked songlists, and the
 * second opens a name dialog that creates a new songlist. With the extra, the comma-separated
 * track ids are kept, and tapping a songlist (or creating one) inserts those tracks into it before
 * the activity finishes. Database work runs on the shared WorkerJob, and mCustomAlbums is the
 * adapter's backing list that every path updates.
 */
package com.tencent.qrobotmini.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.SonglistEntity;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.SonglistColumn;
import com.tencent.qrobotmini.data.db.SonglistTrackColumn;
import com.tencent.qrobotmini.data.db.TrackColumn;
import com.tencent.qrobotmini.download.DownloadApi;
import com.tencent.qrobotmini.utils.DialogUtil;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CustomAlbumsActivity extends TitleBarActivity {

    private static final String TAG = "CustomAlbumsActivity";

    /**
     * Maximum length of a new songlist name, enforced by the LengthFilter on the dialog's EditText
     * and shown as the limit in the counter text.
     */
    private static final int INPUT_TEXT_LIMIT = 20;

    private LayoutInflater mInflater;

    private ListView mListView;

    private CustomAlbumAdapter mAdapter;

    /**
     * Backing list of CustomAlbumAdapter; a CopyOnWriteArrayList because worker jobs remove
     * entries while the UI thread iterates it for rows and name checks.
     */
    private List<SonglistEntity> mCustomAlbums = new CopyOnWriteArrayList<SonglistEntity>();

    private AlertDialog mInputTextDialog;

    /**
     * Dialog content inflated once in onCreate and reused every time the new-songlist dialog is
     * shown.
     */
    private View mInputTextView;

    private EditText mInputEditText;

    private WorkerJob mWorkerJob;

    private ProgressDialog mProgressDialog;

    private LinearLayout mDelArea;

    private TextView mDelBtn;

    /**
     * True while rows show checkboxes; set by enterSeletionMode and leaveSeletionMode and read by
     * getView and the row click handler.
     */
    private boolean mSelectionMode;

    /**
     * Songlists ticked in selection mode, filled by checkbox listeners and the row click handler,
     * copied by deleteSelectedCustomAlbum and cleared whenever selection mode ends.
     */
    private ArrayList<SonglistEntity> mSeleted = new ArrayList<SonglistEntity>();

    // 加速首次打开歌单,缓存上次读取到的数据
    private List<SonglistEntity> mSonglistCache = new CopyOnWriteArrayList<SonglistEntity>();

    private View emptyView;

    /**
     * Non-null puts the activity in add-to-songlist mode, which changes the row click, the title
     * buttons and what onStart does with an empty list.
     */
    private String[] mAddTrackIds;

    public static int sInsertAlbumId = -1;

    private TextView mLimitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.buletooth_activity_custom_albums);

        // For example "12,34" gives {"12","34"}; without the extra the field stays null and the
        // screen only browses songlists.
        String addTrackIds = getIntent().getStringExtra("track_id");
        if (addTrackIds != null) {
            mAddTrackIds = addTrackIds.split(",");
        }

        mInflater = LayoutInflater.from(this);
        mWorkerJob = BaseApplication.getInstance().getWorkerJob();

        LayoutInflater factory = LayoutInflater.from(this);
        mInputTextView = factory.inflate(R.layout.buletooth_dialog_email_edit, null);
        mInputEditText = (EditText) mInputTextView.findViewById(R.id.common_email);
        // The filter caps typed or pasted text at INPUT_TEXT_LIMIT characters, so the counter tops
        // out at the limit.
        mInputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(INPUT_TEXT_LIMIT) });
        mInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") done before the dialog is
                // reshown, which resets the counter to 0.
                mLimitText.setText(getString(R.string.input_text_limit, s.toString().length(), INPUT_TEXT_LIMIT));
            }
        });

        // Assigned after the watcher is attached; this works because the watcher only fires on
        // later edits.
        mLimitText = (TextView) mInputTextView.findViewById(R.id.text_limit);
        mLimitText.setText(getString(R.string.input_text_limit, 0, INPUT_TEXT_LIMIT));
        mLimitText.setVisibility(View.VISIBLE);

        mDelArea = (LinearLayout) findViewById(R.id.delete_area);
        mDelBtn = (TextView) findViewById(R.id.list_manage_del_select);
        mDelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteSelectedCustomAlbum();
            }
        });

        mListView = (ListView) findViewById(R.id.custom_albums_list);
        mAdapter = new CustomAlbumAdapter();
        mListView.setDivider(null);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LogUtility.d(TAG, "-->setOnItemClickListener position = " + position);

                final SonglistEntity entity = (SonglistEntity) mAdapter.getItem(position);
                // Called on every tap but does nothing unless mAddTrackIds is set; in add mode the
                // block below is skipped, so the tap only adds tracks.
                doAddOrOpen(entity);

                if (mAddTrackIds == null) {
                    if (mSelectionMode) {
                        // The checkbox is flipped directly on the row's ViewHolder while mSeleted
                        // is updated alongside it, so getView can restore the tick after
                        // recycling.
                        ViewHolder holder = (ViewHolder) view.getTag();
                        if (holder != null) {
                            if (holder.select.isChecked()) {
                                holder.select.setChecked(false);
                                mSeleted.remove(entity);
                            } else {
                                holder.select.setChecked(true);
                                mSeleted.add(entity);
                            }
                        }
                    } else {
                        Intent i = new Intent(CustomAlbumsActivity.this, SingleCustomAlbumActivity.class);
                        i.putExtra("songlist", entity);
                        startActivity(i);
                    }
                }
            }
        });

        emptyView = findViewById(R.id.empty);
        mListView.setEmptyView(emptyView);
        setShowPlayBar();
    }

    private void doAddOrOpen(final SonglistEntity entity) {
                // The progress dialog shown here is dismissed in addTrackToCustomAlbums' listener.
                // One analytics event is sent per track id, e.g. two events for "12,34".
                if (mAddTrackIds != null) { // get the selected track

                    showProgressDialog();
                    addTrackToCustomAlbums(entity);

                    for (String tracdId : mAddTrackIds) {
                        MTAReport.customReport(CustomAlbumsActivity.this, "200", "Add_track_to_playlist", "" + tracdId);
                    }
                }
            }

    private void deleteSelectedCustomAlbum() {
        if (mSeleted.size() != 0) {
            // Copies the selection so the worker iterates a fixed list even if mSeleted is toggled
            // or cleared meanwhile.
            final List<SonglistEntity> selected = new ArrayList<SonglistEntity>(mSeleted);
            mWorkerJob.submit(new WorkerJob.Job<Boolean>() {

                @Override
                public Boolean run() {

                    int count = 0;
                    for (SonglistEntity entity : selected) {
                        // Per-songlist delete counts are summed, and notifyCallMsg gets the total,
                        // e.g. 2 after removing two songlists.
                        count += SonglistColumn.getInstance().delete(entity);
                    }
                    SonglistColumn.getInstance().notifyCallMsg(count);
                    synchronized (this) {
                        mCustomAlbums.removeAll(selected);
                    }

                    // The result is unused; the listener only refreshes the UI.
                    return null;
                }
            }, new WorkerJob.WorkerListener<Boolean>() {

                @Override
                public void onWorkerDone(Boolean result) {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.getInstance().showToast(R.string.already_del_songlist);
                            mSeleted.clear();

                            mAdapter.notifyDataSetChanged();
                            // Hides the delete area and checkboxes once the list has shrunk.
                            leaveSeletionMode();
                        }
                    });
                }
            });
        }
    }

    private void addTrackToCustomAlbums(final SonglistEntity entity) {
        mWorkerJob.submit(new WorkerJob.Job<Integer>() {
            @Override
            public Integer run() {
                // The return value is taken as the number of tracks added; a negative value means
                // failure and skips the count update. Example: count 5 and result 2 give count 7,
                // which is then written back with update.
                int result = SonglistTrackColumn.getInstance().insert(mAddTrackIds, entity.id, true);

                if (result >= 0) {
                    synchronized (this) {
                        entity.count += result;
                    }
                    int count = SonglistColumn.getInstance().update(entity);
                    SonglistColumn.getInstance().notifyCallMsg(count);
                }
                return result;
            }
        }, new WorkerJob.WorkerListener<Integer>() {
            @Override
            public void onWorkerDone(Integer result) {
                // Dismissed on both outcomes; on failure nothing else happens and the activity
                // stays open.
                dismissProgressDialog();
                if (result >= 0){
                    // Not wrapped in runOnUiThread, unlike the refresh, toast and finish below.
                    onInsertToCustomAlbum(entity);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            ToastUtil.getInstance().showToast(getString(R.string.already_add_to_songlist_pattern, entity.name));
                            // Closes the picker once the tracks are in the songlist.
                            finish();
                        }
                    });
                }

            }
        });
    }

    private void onInsertToCustomAlbum(SonglistEntity entity) {
        // The download check is made per songlist name. Only when it passes is each added track
        // looked up by id and queued; Long.parseLong throws on a non-numeric id.
        if (SharePrefUtils.autoDownloadCustomAlbum(entity.name)) {//判断自定义歌单是否需要自动下载
            for (String trackId : mAddTrackIds) {
                TrackEntity e = TrackColumn.getInstance().queryTrackById(Long.parseLong(trackId));
                DownloadApi.doDownloadAction(this, e, 2);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Shows the rows from the previous query straight away, before the worker query below
        // returns.
        if (mSonglistCache != null) {
            mCustomAlbums.clear();
            mCustomAlbums.addAll(mSonglistCache);

            if (mCustomAlbums == null) {
                mCustomAlbums = new ArrayList<SonglistEntity>();
            }

            mAdapter.notifyDataSetChanged();
        }

        mWorkerJob.submit(new WorkerJob.Job<List<SonglistEntity>>() {

            @Override
            public List<SonglistEntity> run() {
                // The first query fills the cache shown on the next onStart. The list returned by
                // the second query replaces the contents of mCustomAlbums.
                List<SonglistEntity> songlist = SonglistColumn.getInstance().queryAll();

                if (songlist != null) {
                    mSonglistCache.clear();
                    mSonglistCache.addAll(songlist);
                }

                return SonglistColumn.getInstance().queryAll();
            }
        }, new WorkerJob.WorkerListener<List<SonglistEntity>>() {

            @Override
            public void onWorkerDone(final List<SonglistEntity> result) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // From here on the adapter reads the rows returned by queryAll, not the
                        // cached rows copied in onStart.
                        mCustomAlbums.clear();
                        if (result != null) {
                            mCustomAlbums.addAll(result);
                        }

                        if (mCustomAlbums == null) {
                            mCustomAlbums = new ArrayList<SonglistEntity>();
                        }
                        mAdapter.notifyDataSetChanged();
                        // In add mode with no songlists, the new-songlist dialog opens on its own;
                        // creating a songlist there then adds the pending tracks through
                        // insertCustomAlbum.
                        if (mCustomAlbums.isEmpty() && mAddTrackIds != null) {
                            onSecondFuncClick();// mock click, to create songlist
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupLeftView(true, getString(R.string.tingting_song_list));
        // Only the first flag differs between browse mode and add mode.
        if(mAddTrackIds == null){
            setupFuncBtn(true, true, false);
        }else{
            setupFuncBtn(false, true, false);
        }
        setShowPlayBar();
    }

    private class CustomAlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCustomAlbums == null ? 0 : mCustomAlbums.size();
        }

        @Override
        public Object getItem(int position) {
            return mCustomAlbums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.buletooth_custom_albums_list_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.custom_album_name);
                holder.downloadText = (TextView) convertView.findViewById(R.id.songs_singlr_num);
                holder.downloadImg = (ImageView) convertView.findViewById(R.id.activity_album_cover);
                holder.select = (CheckBox) convertView.findViewById(R.id.select_cur);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SonglistEntity entity = (SonglistEntity) getItem(position);
            holder.name.setText(entity.name);
            holder.downloadText.setText(getString(R.string.songlist_song_num, entity.count));

            if (mSelectionMode) {
                // A new listener is bound on each bind, before setChecked below, so a recycled
                // checkbox reports changes for the entity now at this position.
                holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mSeleted.add(entity);
                        } else {
                            mSeleted.remove(entity);
                        }
                    }
                });

                // The tick comes from mSeleted rather than from the recycled view, so scrolling
                // keeps ticks on the right songlists.
                if (mSeleted.contains(entity)) {
                    holder.select.setChecked(true);
                } else {
                    holder.select.setChecked(false);
                }
                holder.select.setVisibility(View.VISIBLE);
            } else {
                // Outside selection mode the checkbox is hidden.
                holder.select.setVisibility(View.GONE);

            }
            return convertView;
        }
    }

    /**
     * Holds a row's subviews on its tag so getView skips findViewById when a row view is recycled.
     */
    static class ViewHolder {
        TextView name;
        ImageView downloadImg;
        TextView downloadText;
        CheckBox select;
    }

    @Override
    protected int onGetFirstResourceId() {
        return R.drawable.title_bar_del_button;
    }

    @Override
    protected int onGetSecondResourceId() {
        return R.drawable.title_bar_add_button;
    }

    @Override
    protected void onFirstFuncClick() {
        // With no songlists there is nothing to delete, so a toast is shown instead of entering
        // selection mode.
        if (mCustomAlbums == null || mCustomAlbums.isEmpty()) {
            ToastUtil.getInstance().showToast(R.string.have_no_songlist);
        } else {
            enterSeletionMode();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first exits selection mode; only a second press leaves the activity.
        if (mSelectionMode) {
            leaveSeletionMode();
        } else {
            super.onBackPressed();
        }
    }

    private void enterSeletionMode() {
        mSelectionMode = true;
        mDelArea.setVisibility(View.VISIBLE);
        notifyDataSetChanged();
    }

    private void leaveSeletionMode() {
        mSelectionMode = false;
        mDelArea.setVisibility(View.GONE);
        notifyDataSetChanged();
        mSeleted.clear();
    }

    @Override
    protected void onSecondFuncClick() {
        // The first call builds the dialog through DialogUtil; later calls clear the old text and
        // reshow it unless the activity is finishing.
        if (mInputTextDialog == null) {
            mInputTextDialog = DialogUtil.showCustomOkCancelDialog(this, R.string.new_custom_album, mInputTextView, null, null);

        } else if (!this.isFinishing()) {
            if (!mInputTextDialog.isShowing()) {
                mInputEditText.setText("");
                mInputTextDialog.show();
            }
        }

        // Replaces the positive button's click handling so invalid names keep the dialog open.
        // This relies on the dialog having been created above, and the handler is rebound on every
        // call.
        mInputTextDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String albumStr = mInputEditText.getText().toString();
                if (mCustomAlbums != null) {
                    for (SonglistEntity e : mCustomAlbums) {
                        // Duplicate names are rejected before the empty check, by exact string
                        // comparison against the names currently listed.
                        if (albumStr.equals(e.name)) {
                            ToastUtil.getInstance().showToast(R.string.already_has_same_songlist);
                            return;
                        }
                    }

                    if (TextUtils.isEmpty(albumStr)) {
                        ToastUtil.getInstance().showToast(R.string.songlist_name_is_null);
                        return;
                    }

                    // The dialog closes only once the name is both new and non-empty.
                    mInputTextDialog.dismiss();
                    insertCustomAlbum(albumStr);
                    MTAReport.customReport(CustomAlbumsActivity.this, "200", "Add_newlist_OK");
                } else {
                    ToastUtil.getInstance().showToast(R.string.songlist_list_is_null);
                }
            }
        });

        mInputTextDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mInputTextDialog.dismiss();
                MTAReport.customReport(CustomAlbumsActivity.this, "200", "Add_newlist_cancle");
            }
        });
    }

    private void insertCustomAlbum(final String name) {
        showProgressDialog();
        mWorkerJob.submit(new WorkerJob.Job<Integer>() {

            @Override
            public Integer run() {
                // The result is used below as the new songlist's id when it is zero or more, and
                // as a failure otherwise.
                return SonglistColumn.getInstance().insert(name);
            }
        }, new WorkerJob.WorkerListener<Integer>() {

            @Override
            public void onWorkerDone(Integer result) {
                // Called with the raw result, including a negative one.
                SonglistColumn.getInstance().notifyCallMsg(result);
                if (result >= 0) {
                    // Builds the local entry from the name and the new id instead of querying the
                    // database again.
                    final SonglistEntity entity = new SonglistEntity();
                    entity.name = name;
                    entity.id = result;

                    synchronized (this) {
                        mCustomAlbums.add(entity);
                    }

                    notifyDataSetChanged();
                    // In add mode this adds the pending tracks to the new songlist right away; in
                    // browse mode it does nothing.
                    doAddOrOpen(entity);
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Posts the adapter refresh to the UI thread so worker callbacks can call it.
     */
    private void notifyDataSetChanged() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showProgressDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The instance is reused until dismissProgressDialog nulls it, after which the
                // next call creates a fresh one.
                if (mProgressDialog == null) {
                    mProgressDialog = DialogUtil.showProgressDialog(CustomAlbumsActivity.this, R.string.waiting);
                } else {
                    mProgressDialog.show();
                }
            }
        });
    }

    private void dismissProgressDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    // Cleared so the next showProgressDialog creates a new dialog.
                    mProgressDialog = null;
                }
            }
        });
    }
}
