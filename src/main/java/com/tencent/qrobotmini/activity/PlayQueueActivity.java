/*
 * Shows the play manager's current queue as a list and lets the user jump to a track or change the
 * play mode from the title bar. onStart reloads the queue from PlayManager, refreshes the adapter
 * and the title count, and registers as a play listener, which onStop removes, so the list matches
 * the queue each time the screen becomes visible. Tapping a row goes through JumpHelper's network
 * warning. Only when its runnable runs is the track played by its queue index and the screen
 * closed. The adapter reads mPlayList directly, so the rows and the indices passed to playByIndex
 * stay in step.
 */
package com.tencent.qrobotmini.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.media.IPlayListener;
import com.tencent.qrobotmini.media.PlayManager;
import com.tencent.qrobotmini.utils.JumpHelper;
import com.tencent.qrobotmini.utils.LogUtility;

import java.util.List;

public class PlayQueueActivity extends TitleBarActivity implements IPlayListener {

    private static final String TAG = "PlayQueueActivity";

    private ListView mListView;

    private LayoutInflater mInflater;

    /**
     * Queue as returned by getPlayList in onStart. It is null until the first onStart, and
     * getCount treats that as zero rows.
     */
    private List<TrackEntity> mPlayList;

    private PlayQueueAdapter mAdapter;

    private PlayManager mPlayMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buletooth_activity_play_queue);
        mInflater = LayoutInflater.from(this);
        mPlayMgr = PlayManager.getInstance();
        mListView = (ListView)findViewById(R.id.play_queue_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    final int position, long itemId) {
                // The list position is used both to read the entry and, unchanged, as the index
                // given to playByIndex.
                final TrackEntity item = mPlayList.get(position);
                if(item == null){
                    return;
                }
                // Playback and finish happen only inside the runnable, so if JumpHelper never runs
                // it the screen stays open and nothing is played.
                JumpHelper.checkNetworkWarning(PlayQueueActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        mPlayMgr.playByIndex(position);
                        finish();
                    }
                });

            }

        });
        mAdapter = new PlayQueueAdapter();
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPlayList = mPlayMgr.getPlayList();
        mAdapter.notifyDataSetChanged();
        // The title shows the queue length; for example, a queue of 12 tracks formats
        // play_queue_list with 12.
        setupLeftView(true,getString(R.string.play_queue_list,mPlayList.size()));
        setupFuncBtn(true, false, false);
        // Paired with unRegisterPlayListener in onStop, so the manager holds no listener for this
        // screen while it is stopped.
        mPlayMgr.registerPlayListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlayMgr.unRegisterPlayListener(this);
    }

    // Cycles the play mode: 2 -> 0 -> 1 -> 2
    @Override
    protected void onFirstFuncClick() {
        LogUtility.d(TAG, "-->onFirstFuncClick");
        if(mPlayMgr.getMode() == 2){
            mPlayMgr.setMode(0);
            setFirstFuncResourceId(R.drawable.title_bar_turn_button);
        } else if(mPlayMgr.getMode() == 0){
            mPlayMgr.setMode(1);
            setFirstFuncResourceId(R.drawable.title_bar_single_button);
        } else if(mPlayMgr.getMode() == 1){
            mPlayMgr.setMode(2);
            setFirstFuncResourceId(R.drawable.title_bar_random_button);
        }
    }

    @Override
    protected int onGetFirstResourceId() {
        // Fetches the singleton here instead of relying on mPlayMgr already being set by onCreate.
        mPlayMgr = PlayManager.getInstance();
        // Maps mode 2 to the random icon, 0 to the turn icon and 1 to the single icon, the same
        // pairs onFirstFuncClick sets. Any other mode value falls back to the random icon.
        int resId = mPlayMgr.getMode() == 2 ? R.drawable.title_bar_random_button:
            mPlayMgr.getMode() == 0 ? R.drawable.title_bar_turn_button:
                mPlayMgr.getMode() == 1 ? R.drawable.title_bar_single_button :R.drawable.title_bar_random_button;
        return resId;
    }

    /**
     * Both play callbacks are empty, so being registered does not refresh the list when playback
     * changes.
     */
    @Override
    public void onPlayStateChanged(int state, TrackEntity musicItem) {

    }

    @Override
    public void OnPlayProgressChanged() {

    }
    /**
     * Per-row click handler that captures the row position at bind time and repeats the list click
     * logic for that index.
     */
    class ItemOnClickListener implements View.OnClickListener{


        int mPosition;

        public ItemOnClickListener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            final TrackEntity item = mPlayList.get(mPosition);
            if(item == null){
                return;
            }
            JumpHelper.checkNetworkWarning(PlayQueueActivity.this, new Runnable() {
                @Override
                public void run() {
                    mPlayMgr.playByIndex(mPosition);
                    finish();
                }
            });


        }
    }
    public class PlayQueueAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // A null list, as before the first onStart, gives zero rows.
            return mPlayList == null ? 0:mPlayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPlayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated once and then reused. The holder stored as the tag avoids
            // repeated findViewById calls on recycled rows.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.buletooth_fragment_list_item,null);
                holder = new ViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.text1);
                holder.summary = (TextView)convertView.findViewById(R.id.text2);
                holder.download = (ImageView)convertView.findViewById(R.id.activity_album_cover);
                holder.menu = (ImageButton)convertView.findViewById(R.id.fragment_list_dropdown_button1);
                holder.playTips = convertView.findViewById(R.id.play_tips);
                holder.duration = (TextView) convertView.findViewById(R.id.fragment_list_Date);
                convertView.setTag(holder);

            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Exceptions during binding, such as a null album from getAlbum, are printed, and the
            // row is still returned as far as it got bound.
            try{
                // A new listener is attached on every bind because a recycled row can show a
                // different position than before.
                convertView.setOnClickListener(new ItemOnClickListener(position));
                TrackEntity item = (TrackEntity)getItem(position);
                // The second text line shows the track's album name, looked up by albumId from the
                // application.
                AlbumEntity albumEntity = BaseApplication.getInstance().getAlbum(item.albumId);
                holder.title.setText(item.name);
                holder.summary.setText(albumEntity.name);
                holder.menu.setVisibility(View.GONE);
                TrackEntity play = mPlayMgr.getCurrentItem();
                // The play marker shows only on the row whose trackId equals the current item's.
                // It is hidden explicitly otherwise, so a recycled row does not keep it.
                if(play != null && play.trackId == item.trackId){
                    holder.playTips.setVisibility(View.VISIBLE);
                }else{
                    holder.playTips.setVisibility(View.GONE);
                }
                holder.duration.setVisibility(View.VISIBLE);
                holder.duration.setText(PlayManager.getFormatTime(item.duration));
            }catch(Exception e){
                e.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * Holds a row's child views. For queue rows, menu is always set to gone.
     */
    static class ViewHolder {
        TextView title;
        TextView summary;
        TextView duration;
        ImageView download;
        ImageButton menu;
        View playTips;
    }
}
