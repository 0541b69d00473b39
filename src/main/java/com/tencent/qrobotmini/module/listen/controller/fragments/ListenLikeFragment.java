/*
 * Shows the liked tracks of one category as a song list, backed by an IListenLikeModel that
 * onCreateView loads for mCategoryName. An anonymous data adapter reads every row from that model
 * by position. The click listeners either launch the remote player with the category's track id
 * list and a start position, queue downloads, open a song-list screen, or remove a like and reload
 * the list. A play-music observer is registered in onCreateView and removed in onDestroy; it
 * redraws the list when the playing position changes, so the playing icon follows the current
 * track.
 */
package com.tencent.qrobotmini.module.listen.controller.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenLikeModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRemotePlayMusicActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenSonglistActivity;
import com.tencent.qrobotmini.module.listen.model.download.AddDownloadHandler;
import com.tencent.qrobotmini.module.listen.model.download.IAddDownloadHandler;
import com.tencent.qrobotmini.module.listen.model.handler.DownloadHandler;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongData;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongsListView;
import com.tencent.qrobotmini.module.listen.view.view.IListenAllSongsView;
import com.tencent.qrobotmini.module.listen.view.view.IListenDownloadAllView;
import com.tencent.qrobotmini.module.listen.view.view.ListenAllSongsView;
import com.tencent.qrobotmini.module.listen.view.view.ListenDownloadAllView;

import java.util.ArrayList;
import java.util.Random;

public class ListenLikeFragment extends Fragment {

    /**
     * Download-all control, hidden whenever the category has no tracks.
     */
    private IListenDownloadAllView mDownSongView;
    private IListenAllSongsView mAllSongsView;
    private String mCategoryName;
    /**
     * Created in onCreateView, and every adapter method and listener reads through it, so they all
     * depend on the view having been created.
     */
    private IListenLikeModel mListenLikeModel;

    /**
     * Returns a fragment with no category set.
     */
    public static ListenLikeFragment newInstance() {
        ListenLikeFragment fragment = new ListenLikeFragment();
        return fragment;
    }

    /**
     * Must be called before onCreateView, because onCreateView loads data for this name. The name
     * is kept in the saved instance state, so a recreated fragment gets its category back.
     */
    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreateView.
        outState.putString("category_name", mCategoryName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A name set before the view is created takes priority, and the saved name is used only
        // when none was set.
        if (mCategoryName == null && savedInstanceState != null) {
            mCategoryName = savedInstanceState.getString("category_name");
        }
        LayoutInflater in = LayoutInflater.from(getActivity());
        View view = in.inflate(R.layout.fragment_listen_download, null);
        mListenLikeModel = ListenDataFactory.getImplOf(IListenLikeModel.class);
        // Loads the category's tracks before the views are bound, because getSize and
        // getCategoryTrack read from what this call loads.
        mListenLikeModel.initDataResource(mCategoryName);
        mDownSongView = (ListenDownloadAllView) view.findViewById(R.id.listen_download_view);
        mAllSongsView = (ListenAllSongsView) view.findViewById(R.id.listen_all_songs_view);
        mDownSongView.addOnClickListener(mDownAllClickListener);

        mAllSongsView.setAllSongData(mAllSongsViewData, mListener);
        mAllSongsView.setRandomPlayAllListener(mRandomPlayAllListener);
        mAllSongsView.setOnSongMoreClickListener(mSongMoreClickListener);
        mAllSongsView.setVisibleLikeItem(false);

        // With an empty category, both the download-all control and random play are hidden, so
        // neither can act on an empty id list.
        if (mListenLikeModel.getCategorySize(mCategoryName) == 0) {
            ((View) mDownSongView).setVisibility(View.GONE);
            mAllSongsView.setRandomPlayVisible(View.GONE);
        }
        // Registered here but removed only in onDestroy, so the observer stays attached across
        // view recreation until the fragment itself is destroyed.
        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).addOnPlayMusicObserver(mOnPlayMusicObserver);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds without calling initDataResource, so rows are redrawn from already loaded data,
        // which for example refreshes playing icons after returning from the player.
        mAllSongsView.setAllSongData(mAllSongsViewData, mListener);
    }

    /**
     * Resolves each row lazily from mListenLikeModel, with row i being the i-th track of
     * mCategoryName; play time is turned off and download status and progress always report 0.
     */
    private IListenAlbumSongData mAllSongsViewData = new IListenAlbumSongData() {

        @Override
        public boolean isDisplayPlayingIcon() {
            return true;
        }

        @Override
        public boolean isDisplayPlayTime() {
            return false;
        }

        public int getDownloadStatus(int postion) {
            return 0;
        }

        @Override
        public String getAlbumName(int i) {
            // Takes two lookups: the track at the row, then the album name for that track's album
            // id.
            T_Track mTrack = mListenLikeModel.getCategoryTrack(mCategoryName, i);
            return mListenLikeModel.getAlbumName(mTrack.getFalbum_id());
        }

        @Override
        public int getSize() {
            return mListenLikeModel.getCategorySize(mCategoryName);
        }

        public int getDownloadProgress(int postion) {
            return 0;
        }

        // Matches by track id rather than object identity, so if row 3 holds id 42 and the current
        // play track also has id 42, row 3 shows as playing. A null model, a null track or no
        // current track all give false.
        public boolean getIsPlaying(int postion) {
            if (mListenLikeModel != null) {
                T_Track mTrack = mListenLikeModel.getCategoryTrack(mCategoryName, postion);
                if (mTrack != null) {
                    IPlayMusicHandlerModel playmusicModel = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class);
                    T_Track mPlayTrack = playmusicModel.getCurrentPlayTrack();
                    if (mPlayTrack != null && mPlayTrack.getFtrack_id() == mTrack.getFtrack_id()) {
                        return true;
                    }
                }
            }
            return false;
        }

        // Title and song name both come from the track name.
        public String getTitle(int i) {
            return mListenLikeModel.getCategoryTrack(mCategoryName, i).getFtrack_name();
        }

        @Override
        public String getSongName(int i) {
            return mListenLikeModel.getCategoryTrack(mCategoryName, i).getFtrack_name();
        }

        public String getTrackPlayTime(int i) {
            return null;
        }
    };

    IListenAlbumSongsListView.OnSongItemClickListener mListener = new IListenAlbumSongsListView.OnSongItemClickListener() {

        @Override
        public void onSongItemClick(int position) {
            // Passes the whole category id list with the tapped row index, so the player starts at
            // that row with the rest of the category available.
            ArrayList<Integer> ids = mListenLikeModel.getCategoryTrackIds(mCategoryName);
            Intent intent = new Intent(getActivity(), ListenRemotePlayMusicActivity.class);
            intent.putExtra("play_postion", position);
            intent.putIntegerArrayListExtra("track_ids", ids);
            getActivity().startActivity(intent);
        }
    };

    private View.OnClickListener mRandomPlayAllListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ArrayList<Integer> ids = mListenLikeModel.getCategoryTrackIds(mCategoryName);
            Intent intent = new Intent(getActivity(), ListenRemotePlayMusicActivity.class);
            // Start index is drawn from [0, size), so with 5 ids it is 0 to 4.
            intent.putExtra("play_postion", getRandomPostion(ids.size()));
            intent.putIntegerArrayListExtra("track_ids", ids);
            getActivity().startActivity(intent);
        }

        private int getRandomPostion(int size) {
            // A new generator is seeded from the clock on each click; nextInt needs size above
            // zero and throws IllegalArgumentException otherwise.
            Random random = new Random(System.currentTimeMillis());
            int postion = random.nextInt(size);
            return postion;
        }

    };

    private CompoundButton.OnCheckedChangeListener mDownAllClickListener = new CompoundButton.OnCheckedChangeListener() {

        // isChecked is not read, so any state change of the control, checking or unchecking,
        // queues the full category. Ids go both to AddDownloadHandler and to DownloadHandler.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ArrayList<Integer> ids = mListenLikeModel.getCategoryTrackIds(mCategoryName);
            IAddDownloadHandler downloadHandler = AddDownloadHandler.getInstance(getActivity());
            downloadHandler.startDownTrack(ids);
            DownloadHandler.startDownload(ids);
        }
    };

    private IListenAlbumSongsListView.OnSongMoreClickListener mSongMoreClickListener = new IListenAlbumSongsListView.OnSongMoreClickListener() {

        @Override
        public void onSongMoreLikeClick(int position) {
        }

        @Override
        public void onSongMoreFavorClick(int position) {
            // The single track id is wrapped in a list because the extra is passed as an integer
            // list.
            int trackId = mListenLikeModel.getCategoryTrack(mCategoryName, position).getFtrack_id();
            ArrayList<Integer> trackIds = new ArrayList<Integer>();
            trackIds.add(Integer.valueOf(trackId));
            Intent intent = new Intent(getActivity(), ListenSonglistActivity.class);
            intent.putExtra("flag_more_key", true);
            intent.putIntegerArrayListExtra("flag_more_tracks_key", trackIds);
            startActivity(intent);
        }

        @Override
        public void onSongMoreDownloadClick(int position) {
            int trackId = mListenLikeModel.getCategoryTrack(mCategoryName, position).getFtrack_id();
            ArrayList<Integer> trackIds = new ArrayList<Integer>();
            trackIds.add(trackId);
            // Unlike download-all, only DownloadHandler is called here, not AddDownloadHandler.
            DownloadHandler.startDownload(trackIds);
        }

        @Override
        public void onSongMoreRemoveLikeClick(int position) {
            int trackId = mListenLikeModel.getCategoryTrack(mCategoryName, position).getFtrack_id();
            // Order matters: delete, reload the model through initDataResource, then rebind.
            // Rebinding before the reload would redraw the removed track.
            mListenLikeModel.deleteLikeHistory(trackId);
            Toast.makeText(getActivity(), "已从喜欢中移除", Toast.LENGTH_LONG).show();
            mListenLikeModel.initDataResource(mCategoryName);
            mAllSongsView.setAllSongData(mAllSongsViewData, mListener);
            // Reads the count after the reload, so removing the last like hides the controls
            // immediately.
            if (mAllSongsViewData.getSize() == 0) {
                ((View) mDownSongView).setVisibility(View.GONE);
                // random play on an empty list would fail
                mAllSongsView.setRandomPlayVisible(View.GONE);
            }
        }
    };

    private IPlayMusicHandlerModel.OnPlayMusicObserver mOnPlayMusicObserver = new IPlayMusicHandlerModel.OnPlayMusicObserver() {

        @Override
        public void onStatusChange(int status) {
        }

        @Override
        public void onProgressRefresh(IPlayMusicHandlerModel.PlayerEntity player_entity) {

        }

        @Override
        public void onPositionChange(int position) {
            // Rebinding recomputes getIsPlaying for every row; status and progress events do not
            // change the list.
            mAllSongsView.setAllSongData(mAllSongsViewData, mListener);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the play model from calling onPositionChange, which touches
        // mAllSongsView, after the fragment is destroyed.
        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).removeOnPlayMusicObserver(mOnPlayMusicObserver);
    }
}
