/*
 * Lists every track of a category and lets the user play one, shuffle-start playback, favour,
 * download or like a track. onCreateView starts a category load and registers two playback
 * observers. The load observer stores both the track and album lists, and once both are set it
 * gives the view mAllSongsViewData, which reads rows by position. Playback events from the shared
 * play-music handler only ask the view to redraw the playing marker, and getIsPlaying decides the
 * marker by comparing track ids. newInstance reuses one live fragment through a static weak
 * reference and a static category name.
 */
package com.tencent.qrobotmini.module.listen.controller.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenCategoryModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenLikeModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRemotePlayMusicActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenSonglistActivity;
import com.tencent.qrobotmini.module.listen.model.handler.DownloadHandler;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongData;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongsListView;
import com.tencent.qrobotmini.module.listen.view.view.IListenAllSongsView;
import com.tencent.qrobotmini.module.listen.view.view.ListenAllSongsView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ListenAllSongsFragment extends Fragment {

    private static final String TAG = "ListenAllSongsFragment";

    /**
     * Static and assigned only when newInstance creates a new fragment, so it holds the category
     * of the most recently created instance.
     */
    private static String categoryName;

    /**
     * Fetched in onCreateView; it loads the category and converts or matches tracks and albums.
     */
    private IListenCategoryModel mCategoryModel;

    /** data load finish flag **/
    private boolean isTrackLoadFinish;
    /**
     * Both flags are cleared in onCreateView and set by the load observer. The view gets data only
     * when both are true.
     */
    private boolean isAlbumLoadFinish;

    private List<T_Track> mLoadTrackResources;
    private List<T_Album> mLoadAlbumResources;

    private static WeakReference<ListenAllSongsFragment> instance;

    private IListenAllSongsView mAllSongsView;

    /**
     * Stored in onCreateView so onDestroy removes the observers from the same handler they were
     * added to.
     */
    private IPlayMusicHandlerModel mPlayMusicHandler;

    /** 歌曲列表播放点击事件 **/
    IListenAlbumSongsListView.OnSongItemClickListener mListener = new IListenAlbumSongsListView.OnSongItemClickListener() {

        @Override
        public void onSongItemClick(int tag) {

            // The player activity gets the ids of every loaded track plus the tapped index, so
            // playback starts at that row and can continue through the whole list.
            ArrayList<Integer> trackIds = mCategoryModel.convertTracksToTrackIds(mLoadTrackResources);
            Intent intent = new Intent(getActivity(), ListenRemotePlayMusicActivity.class);
            intent.putIntegerArrayListExtra("track_ids", trackIds);
            intent.putExtra("play_postion", tag);
            getActivity().startActivity(intent);
        }
    };

    /**
     * 随机播放点击事件
     **/
    private View.OnClickListener mRandomPlayListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // With no loaded tracks there is nothing to pick, and nextInt(0) would throw, so the
            // click does nothing.
            if (mLoadTrackResources == null || mLoadTrackResources.isEmpty()) {
                return;
            }
            ArrayList<Integer> trackIds = mCategoryModel.convertTracksToTrackIds(mLoadTrackResources);
            Intent intent = new Intent(getActivity(), ListenRemotePlayMusicActivity.class);
            intent.putExtra("track_ids", trackIds);
            intent.putExtra("play_postion", getRandomPostion());
            getActivity().startActivity(intent);
        }

        private int getRandomPostion() {
            // A generator seeded from the clock picks an index in [0, size). For example, with 10
            // tracks the start position is 0 to 9.
            Random random = new Random(System.currentTimeMillis());
            int postion = random.nextInt(mLoadTrackResources.size());
            return postion;
        }
    };

    /**
     * 分类数据加载监听器
     **/
    private IListenCategoryModel.OnLoadCategoryObserver mLoadCategoryListener =
            new IListenCategoryModel.OnLoadCategoryObserver() {

                @Override
                public void onLoadFinishAsTracks(List<T_Track> tracks) {
                    mLoadTrackResources = tracks;
                    isTrackLoadFinish = true;
                    notifyRefreshViewData();
                }

                @Override
                public void onLoadFinishAsAlbum(List<T_Album> albums) {
                    mLoadAlbumResources = albums;
                    isAlbumLoadFinish = true;
                    notifyRefreshViewData();
                }

                // Fires once per load, on whichever callback arrives second, and passes the row
                // click listener along with the data.
                private void notifyRefreshViewData() {
                    if (isTrackLoadFinish && isAlbumLoadFinish) {
                        mAllSongsView.setAllSongData(mAllSongsViewData, mListener);
                    }
                }
            };

    /**
     * 歌曲持有对象
     **/
    private IListenAlbumSongData mAllSongsViewData = new IListenAlbumSongData() {

        @Override
        public boolean isDisplayPlayTime() {
            return false;
        }

        @Override
        public String getTrackPlayTime(int postion) {
            return null;
        }

        @Override
        public String getTitle(int postion) {
            // A null list gives an empty title, but getSize below has no such guard.
            return mLoadTrackResources == null ? "" : //
                    mLoadTrackResources.get(postion).getFtrack_name();
        }

        @Override
        public int getSize() {
            return mLoadTrackResources.size();
        }

        @Override
        public String getSongName(int postion) {
            // Returns a fixed prefix plus the row index, not data from the track.
            return "曲目名" + postion;
        }

        @Override
        public String getAlbumName(int postion) {
            // Finds the album name by matching the track's album id against the album list loaded
            // with the category.
            int albumId = mLoadTrackResources.get(postion).getFalbum_id();
            String albumName = mCategoryModel.selectAlbumIdToAlbum(mLoadAlbumResources, albumId).getFalbum_name();
            return albumName;
        }

        @Override
        public int getDownloadStatus(int postion) {
            // Download status and progress are reported as 0 for every row.
            return 0;
        }

        @Override
        public int getDownloadProgress(int postion) {
            return 0;
        }

        @Override
        public boolean isDisplayPlayingIcon() {
            return true;
        }

        @Override
        public boolean getIsPlaying(int postion) {
            boolean isPlaying = false;
            if (mLoadTrackResources == null) {
                return isPlaying;
            }
            T_Track track = mLoadTrackResources.get(postion);
            if (track == null) {
                return isPlaying;
            }

            // A row shows as playing only when its track id equals the id of the handler's current
            // track. A null list, row or current track gives false.
            T_Track mPlayTrack = mPlayMusicHandler.getCurrentPlayTrack();
            if (mPlayTrack == null) {
                return isPlaying;
            }

            if (mPlayTrack.getFtrack_id() == track.getFtrack_id()) {
                isPlaying = true;
            }
            return isPlaying;
        }
    };

    /** 更多按钮数据 **/
    private IListenAlbumSongsListView.OnSongMoreClickListener mSongMoreClickListener =
            new IListenAlbumSongsListView.OnSongMoreClickListener() {

                /**
                 * 收藏按钮事件
                 */
                @Override
                public void onSongMoreFavorClick(int postion) {

                    // ListenSonglistActivity is opened in "more" mode with a one-element id list,
                    // so only this track is offered for a song list.
                    int tarckId = mLoadTrackResources.get(postion).getFtrack_id();
                    ArrayList<Integer> trackIds = new ArrayList<>();
                    trackIds.add(tarckId);
                    Intent intent = new Intent(getActivity(), ListenSonglistActivity.class);
                    intent.putExtra("flag_more_key", true);
                    intent.putIntegerArrayListExtra("flag_more_tracks_key", trackIds);
                    startActivity(intent);
                }

                /**
                 * 下载按钮事件
                 */
                @Override
                public void onSongMoreDownloadClick(int postion) {
                    int tarckId = mLoadTrackResources.get(postion).getFtrack_id();
                    ArrayList<Integer> trackIds = new ArrayList<>();
                    trackIds.add(tarckId);
                    // Downloads are requested through a one-element list holding this track's id.
                    DownloadHandler.startDownload(trackIds);
                }

                /**
                 * 移除喜欢按钮事件
                 */
                @Override
                public void onSongMoreRemoveLikeClick(int postion) {
                    // not support...
                }

                /**
                 * 添加喜欢按钮事件
                 */
                @Override
                public void onSongMoreLikeClick(int postion) {
                    int tarckId = mLoadTrackResources.get(postion).getFtrack_id();
                    // A toast appears only when insertLikeTrack reports true, so a failed insert
                    // shows nothing.
                    boolean isAddHistory = mLikeModel.insertLikeTrack(tarckId);
                    if (isAddHistory) {
                        Toast.makeText(getActivity(), "已添加到喜欢", Toast.LENGTH_LONG).show();
                    }
                }
            };
    /** 喜欢model **/
    private IListenLikeModel mLikeModel;
    private IPlayMusicHandlerModel.OnPlayMusicObserver mOnPlayMusicObserver = new IPlayMusicHandlerModel.OnPlayMusicObserver() {

        @Override
        public void onProgressRefresh(IPlayMusicHandlerModel.PlayerEntity entity) {
            // nothing todo...
        }

        @Override
        public void onPositionChange(int postion) {
            // Any change of playing position redraws the marker, which the view rereads through
            // getIsPlaying.
            mAllSongsView.refreshCurrentPlayPosition();
        }

        @Override
        public void onStatusChange(int status) {
            // Only status 1 triggers a redraw, and other statuses leave the list as it is.
            if (status == 1) {
                mAllSongsView.refreshCurrentPlayPosition();

            }
        }

    };
    private IPlayMusicHandlerModel.OnRecentlyMusicObserver mOnRecentlyMusicObserver = new IPlayMusicHandlerModel.OnRecentlyMusicObserver() {

        @Override
        public void onRecentlyMusic(List<T_Track> musicHistoryInnerEntity, int position) {
            // Updates to the recent-music list also redraw the playing marker.
            mAllSongsView.refreshCurrentPlayPosition();
        }

    };

    /**
     * Same reuse rule as the albums fragment: while an instance is alive its category stays fixed,
     * and onDestroy clears the reference so the next call builds a new one.
     */
    public static ListenAllSongsFragment newInstance(String category_name) {
        ListenAllSongsFragment fragment = null;
        if (instance == null || instance.get() == null) {
            fragment = new ListenAllSongsFragment();
            instance = new WeakReference<ListenAllSongsFragment>(fragment);
            categoryName = category_name;
        } else {
            fragment = instance.get();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new view and fresh model lookups are made each time the view is created, so earlier
        // data is not shown until the new load completes.
        mAllSongsView = new ListenAllSongsView(getActivity());
        mCategoryModel = ListenDataFactory.getImplOf(IListenCategoryModel.class);
        mLikeModel = ListenDataFactory.getImplOf(IListenLikeModel.class);

        isTrackLoadFinish = false;
        isAlbumLoadFinish = false;
        mCategoryModel.loadCategoryForTracks(categoryName, mLoadCategoryListener);
        mAllSongsView.setOnSongMoreClickListener(mSongMoreClickListener);
        mAllSongsView.setRandomPlayAllListener(mRandomPlayListener);

        // Observers are added on every onCreateView. onDestroy removes both.
        mPlayMusicHandler = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class);
        mPlayMusicHandler.addOnPlayMusicObserver(mOnPlayMusicObserver);
        mPlayMusicHandler.addOnRecentlyMusicObserver(mOnRecentlyMusicObserver);

        return (View) mAllSongsView;
    }

    @Override
    public void onResume() {
        // Data already loaded is pushed to the view again on resume, so the list redraws without a
        // new load.
        if (isTrackLoadFinish && isAlbumLoadFinish) {
            mAllSongsView.setAllSongData(mAllSongsViewData, mListener);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both observers added in onCreateView are removed here, through the handler stored there.
        mPlayMusicHandler.removeOnPlayMusicObserver(mOnPlayMusicObserver);
        mPlayMusicHandler.removeOnRecentlyMusicObserver(mOnRecentlyMusicObserver);

        instance = null;
    }

}
