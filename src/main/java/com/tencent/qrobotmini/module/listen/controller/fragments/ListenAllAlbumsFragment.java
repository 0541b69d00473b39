/*
 * Shows a category's albums and opens an album's song list when one is tapped. onCreateView starts
 * a category load whose observer stores both the album and track lists. Once both have arrived,
 * the observer hands mAllAlbumsData to the view, which reads each row by position from those
 * lists. An album above the user's level + 1 needs a share before it opens, and that share is
 * recorded per user and level in SharedFlagManage. newInstance reuses one live fragment through a
 * static weak reference and a static category name.
 */
package com.tencent.qrobotmini.module.listen.controller.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qrobotmini.model.bridge.listen.IListenCategoryModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.setting.model.shared.Constants;
import com.tencent.qrobotmini.model.setting.model.shared.ISharedPackageHandler;
import com.tencent.qrobotmini.model.setting.model.shared.SharedPackageHandler;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedInfoConstant;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumSongsActivity;
import com.tencent.qrobotmini.module.listen.view.view.IListenAllAlbumsView;
import com.tencent.qrobotmini.module.listen.view.view.ListenAllAlbumsView;

import java.lang.ref.WeakReference;
import java.util.List;

public class ListenAllAlbumsFragment extends Fragment {

    /**
     * Static and set only when newInstance builds a new fragment, so later calls that reuse the
     * live fragment keep the first category name.
     */
    private static String CATEGORY_NAME;

    /**
     * 是否完成专辑数据加载
     **/
    private boolean isLoadAlbumFinish;

    /**
     * 是否完成歌曲数据加载
     **/
    private boolean isLoadTrackFinish;

    /**
     * Filled by the load observer, and every callback in mAllAlbumsData indexes into it by row
     * position.
     */
    private List<T_Album> mLoadResourceAsAlbums;

    /**
     * All tracks of the category; getAmount filters this list per album to count tracks.
     */
    private List<T_Track> mLoadResourceAsTracks;

    /** 单例 **/
    private static WeakReference<ListenAllAlbumsFragment> instance;

    private IListenAllAlbumsView mAllAlbumsView;

    /** 数据加载监听器 **/
    private IListenCategoryModel.OnLoadCategoryObserver mLoadCategoryObserver = new IListenCategoryModel.OnLoadCategoryObserver() {

        @Override
        public void onLoadFinishAsTracks(List<T_Track> tracks) {
            isLoadTrackFinish = true;
            mLoadResourceAsTracks = tracks;
            notifyRefreshViewData();
        }

        @Override
        public void onLoadFinishAsAlbum(List<T_Album> albums) {
            isLoadAlbumFinish = true;
            mLoadResourceAsAlbums = albums;
            notifyRefreshViewData();
        }

        // Only the later of the two callbacks gets past this check, so the view receives its data
        // once per load whichever list arrives first. onCreateView resets both flags before each
        // load.
        private void notifyRefreshViewData() {
            if (isLoadTrackFinish && isLoadAlbumFinish) {
                mAllAlbumsView.setListResource(mAllAlbumsData);
            }
        }
    };

    /**
     * 专辑点击监听器
     */
    private IListenAllAlbumsView.OnListClickListener mListItemClickListener = new IListenAllAlbumsView.OnListClickListener() {

        @Override
        public void onSelectClick(int postion) {
            // The position indexes the same album list the view was filled from.
            final T_Album album = mLoadResourceAsAlbums.get(postion);
            if (isLevelLocked(album)) {
                // a locked album opens once the user has shared, which is recorded for its level
                SharedPackageHandler shareHandler = new SharedPackageHandler(getActivity());
                shareHandler.addOnSharedResultListener(new ISharedPackageHandler.OnSharedResultListener() {
                    @Override
                    public void onFinishShared() {
                        // Once this flag is saved, isLevelLocked returns false for every album of
                        // this level for the same user, so later taps skip the share menu.
                        SharedFlagManage.getSharedFlagManage().saveFlag(getLevelSharedKey(album), true);
                        startAlbumSongs(album.getFalbum_id());
                    }

                    // Cancelling saves no flag and opens nothing, so the next tap shows the share
                    // menu again.
                    @Override
                    public void onCancelShared() {
                    }
                });
                shareHandler.showShareMenu();
            } else {
                startAlbumSongs(album.getFalbum_id());
            }
        }
    };

    /**
     * ListenAlbumSongsActivity gets the album id under the extra key "album_Id".
     */
    private void startAlbumSongs(int album_Id) {
        Intent intent = new Intent(getActivity(), ListenAlbumSongsActivity.class);
        intent.putExtra("album_Id", album_Id);
        startActivity(intent);
    }

    /**
     * An album above the user's level + 1 stays locked until the user has shared for its level.
     */
    private boolean isLevelLocked(T_Album album) {
        SharedFlagManage flags = SharedFlagManage.getSharedFlagManage();
        int level = flags.getIntFlag(SharedInfoConstant.LEVEL_KEY_FLAG);
        // Example: at stored level 2, an album with fmovie 4 is locked (4 > 3) until its level
        // flag is true. An album with fmovie 3 is never locked at that level.
        return album.getFmovie() > level + 1 && !flags.getBooleanFlag(getLevelSharedKey(album));
    }

    private String getLevelSharedKey(T_Album album) {
        // The key joins the level-up prefix, the user's openid and the album's level. All albums
        // of one level therefore share a single flag per user.
        return SharedPackageHandler.LEVEL_UP_NAME + Constants.getOpenid(getActivity()) + album.getFmovie();
    }

    /**
     * 数据接口回调
     **/
    private IListenAllAlbumsView.IListenAllAlbumsData mAllAlbumsData = new IListenAllAlbumsView.IListenAllAlbumsData() {

        @Override
        public String getTitle(int postion) {
            return mLoadResourceAsAlbums.get(postion).getFalbum_name();
        }

        @Override
        public IListenAllAlbumsView.IListenAllAlbumsData.ListenAllAlbumsType getUpcType(int postion) {
            // The album's upc string selects the badge. Any other value, including null, falls
            // through to FLAG_NONE.
            final String ALBUM_FLAG_NEW = "1";
            final String ALBUM_FLAG_HOT = "2";
            final String ALBUM_FLAG_LEVEL = "3";
            final String ALBUM_FLAG_ZQ = "4";
            final String ALBUM_FLAG_GQ = "5";

            String upc = mLoadResourceAsAlbums.get(postion).getFupc();
            if (TextUtils.equals(upc, ALBUM_FLAG_NEW)) {
                return IListenAllAlbumsView.IListenAllAlbumsData.ListenAllAlbumsType.FLAG_NEW;
            } else if (TextUtils.equals(upc, ALBUM_FLAG_HOT)) {
                return IListenAllAlbumsView.IListenAllAlbumsData.ListenAllAlbumsType.FLAG_HOT;
            } else if (TextUtils.equals(upc, ALBUM_FLAG_LEVEL)) {
                return IListenAllAlbumsView.IListenAllAlbumsData.ListenAllAlbumsType.FLAG_LEVEL;
            } else if (TextUtils.equals(upc, ALBUM_FLAG_ZQ)) {
                return IListenAllAlbumsView.IListenAllAlbumsData.ListenAllAlbumsType.FLAG_FESTIVAL_ZQ;
            } else if (TextUtils.equals(upc, ALBUM_FLAG_GQ)) {
                return IListenAllAlbumsView.IListenAllAlbumsData.ListenAllAlbumsType.FLAG_FESTIVAL_GQ;
            }
            return IListenAllAlbumsView.IListenAllAlbumsData.ListenAllAlbumsType.FLAG_NONE;
        }

        @Override
        public String getImageUrl(int postion) {
            return mLoadResourceAsAlbums.get(postion).getImagerUrl(300);
        }

        @Override
        public String getCategory(int postion) {
            return mLoadResourceAsAlbums.get(postion).getFother_name();
        }

        @Override
        public int getAmount(int postion) {

            // Filters the whole category track list by album id on each call, so the count comes
            // from the tracks loaded with this category.
            T_Album album = mLoadResourceAsAlbums.get(postion);
            List<T_Track> albums = mListenCategoryModel.selectAlbumIdToTracks(mLoadResourceAsTracks,
                    album.getFalbum_id());
            return albums.size();
        }

        @Override
        public int getSize() {
            return mLoadResourceAsAlbums.size();
        }

        @Override
        public int getLevel(int postion) {
            return mLoadResourceAsAlbums.get(postion).getFmovie();
        }

        @Override
        public Bitmap getIcon(int postion) {
            return null;
        }

        @Override
        public boolean isLevleShared(int postion) {
            // Returns true while the album is still locked, using the same rule as the click
            // handler.
            return isLevelLocked(mLoadResourceAsAlbums.get(postion));
        }

        @Override
        public boolean isShared(int postion) {

            return false;
        }

    };
    /**
     * Declared after the anonymous-class fields, but those fields read it only inside callbacks
     * that run after construction.
     */
    private IListenCategoryModel mListenCategoryModel = ListenDataFactory.getImplOf(IListenCategoryModel.class);

    /**
     * Returns the live fragment if one exists, and the category argument is then ignored. After
     * onDestroy clears the reference, or after the fragment is collected, a new fragment is built
     * and the category name is replaced.
     */
    public static ListenAllAlbumsFragment newInstance(String category_name) {
        ListenAllAlbumsFragment fragment = null;
        if (instance == null || instance.get() == null) {
            fragment = new ListenAllAlbumsFragment();
            instance = new WeakReference<ListenAllAlbumsFragment>(fragment);
            CATEGORY_NAME = category_name;
        } else {
            fragment = instance.get();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both flags are cleared before the load starts, so old data cannot satisfy
        // notifyRefreshViewData for the new load.
        isLoadTrackFinish = false;
        isLoadAlbumFinish = false;
        mListenCategoryModel.loadCategoryForTracks(CATEGORY_NAME, mLoadCategoryObserver);

        mAllAlbumsView = new ListenAllAlbumsView(getActivity());
        mAllAlbumsView.addOnListClickListener(mListItemClickListener);
        return (View) mAllAlbumsView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes the next newInstance call build a fresh fragment with the
        // category passed to it.
        instance = null;
    }

}
