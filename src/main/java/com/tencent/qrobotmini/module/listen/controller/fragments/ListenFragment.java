/*
 * Drives a music home screen made of a horizontal album strip and a navigation bar of counts and
 * shortcuts. reloadDataForUpdateView starts four loads on the home model: albums, tracks, the
 * pushed-songlist count and the rank count. The album and track callbacks each set a flag, and
 * loadScrollItemData renders the strip only once both are set; it then sends the current item's
 * background to the host and asks for per-album track counts, which refresh each strip item when
 * they arrive. The strip reads names, images and counts through mSpecialViewData, which shares the
 * album list and count fields with the callbacks. onResume refreshes the navigation counts and
 * sums the remote and local download counts, and onStart reports play state through the
 * host-supplied listener.
 */
package com.tencent.qrobotmini.module.listen.controller.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.report.ViewReport;
import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenHomeModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenNavigationModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenRecentlyModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.bridge.location.download.DownloadModelFactory;
import com.tencent.qrobotmini.model.bridge.location.download.IDownloadModel;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteDownloadModel;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;
import com.tencent.qrobotmini.model.support.db.greendao.T_Play_Recently;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumSongsActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumsCategoryActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAllSongsAcitivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenDownloadActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenLikeActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRankingActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRecommendSongListActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenSonglistActivity;
import com.tencent.qrobotmini.module.listen.view.view.IListenNavigationView;
import com.tencent.qrobotmini.module.listen.view.view.IListenSpecialView;
import com.tencent.qrobotmini.module.listen.view.view.ListenNavigationView;
import com.tencent.qrobotmini.module.listen.view.view.ListenSpecialView;
import com.tencent.qrobotmini.module.listen.view.widget.ListenHScrollLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ListenFragment extends Fragment {
    private static final String TAG = "ListenFragment";
    /**
     * Strip position whose background was last sent to the host; -1 until the first render, where
     * loadScrollItemData clamps it into range.
     */
    private int mCurrentIndex = -1;
    private IListenSpecialView mSpecialView;
    private IListenNavigationView mNavigation;
    private OnBackgroundListener mBackgroundListener;
    private OnPlayStatusListener mPlayStatusListener;
    /**
     * Track counts keyed by album id, filled by mLoadAsSongCountListener and read by getCount for
     * ordinary albums; null until onCreateView, so earlier count results are ignored.
     */
    private Map<Integer, Integer> mLoadAsTrackCount;
    private List<T_Album> mLoadAsAlbums;
    private List<T_Play_Recently> mLoadPlayRecentlys;
    /**
     * Both load flags are only ever set to true here, so after the first full load any later album
     * result renders at once. mIsIntiResource makes onResume skip its reload; mIsLoadResource
     * stops a second album reload from starting while one is in flight.
     */
    private boolean isLoadTrack, isLoadAlbum, mIsIntiResource, mIsLoadResource;
    /**
     * Counts for the ranking and recommended-songlist items, which getCount returns in place of a
     * per-album lookup.
     */
    private Integer mLoadPushSonglistCount = 0, mLoadPlayRankCount = 0;
    /**
     * The download badge shows the sum of these two, each updated by its own asynchronous source.
     */
    private int mLoadRemoteDownSize = 0, mLoadLocalDownSize = 0;
    private Drawable[] drawables;
    /**
     * Twelve drawable ids handed to getCurrentMonthDrawableId, which picks the one used as the
     * ranking item's bitmap and background key.
     */
    private int[] drawIds = {
            R.drawable.ranking_year_1,
            R.drawable.ranking_year_2,
            R.drawable.ranking_year_3,
            R.drawable.ranking_year_4,
            R.drawable.ranking_year_5,
            R.drawable.ranking_year_6,
            R.drawable.ranking_year_7,
            R.drawable.ranking_year_8,
            R.drawable.ranking_year_9,
            R.drawable.ranking_year_10,
            R.drawable.ranking_year_11,
            R.drawable.ranking_year_12};

    /**
     * The weak reference lets an unused fragment be collected; onDestroy also clears it, so the
     * next getInstance builds a fresh one.
     */
    private static volatile WeakReference<ListenFragment> instance;

    /**
     * Double-checked creation under the class lock; the new fragment is returned from a local
     * variable instead of through the weak reference, so the caller always gets the object just
     * created.
     */
    public static ListenFragment getInstance() {
        if (instance == null || instance.get() == null) {
            synchronized (ListenFragment.class) {
                if (instance == null || instance.get() == null) {
                    ListenFragment ins = new ListenFragment();
                    instance = new WeakReference<ListenFragment>(ins);
                    return ins;
                }
            }
        }
        return instance.get();
    }

    /**
     * Stores the remote download count and redraws the badge with the latest local count.
     */
    private IRemoteDownloadModel.OnLoadDownloadSizeListener mLoadDownSizeListener = new IRemoteDownloadModel.OnLoadDownloadSizeListener() {
        @Override
        public void onLoadFinish(int size) {
            mLoadRemoteDownSize = size;
            notifyRefreshDownloadSize();
        }
    };
    /**
     * A null or empty task list counts as 0, otherwise the list size is used; the badge is then
     * redrawn.
     */
    private IDownloadModel.OnLoadDownloadTaskObserver mLocalLoadDownObserver = new IDownloadModel.OnLoadDownloadTaskObserver() {
        @Override
        public void onLoadDownFinish(List<T_Download_Status> downs) {
            if(downs != null && !downs.isEmpty()) {
                mLoadLocalDownSize = downs.size();
            }else{
                mLoadLocalDownSize = 0;
            }
            notifyRefreshDownloadSize();
        }
    };
    private IListenNavigationModel.OnLoadRankResourceAsCountObserver mOnloadAsPlayRankListener = new IListenNavigationModel.OnLoadRankResourceAsCountObserver() {

        @Override
        public void onLoadFinish(int count) {
            // The count is kept only while the strip view exists, so a result arriving before
            // onCreateView is dropped and getCount reports 0 for the ranking item.
            if (mSpecialView != null) {
                mLoadPlayRankCount = count;
                mSpecialView.setAlbumAsTrackCount(1, count);
            }
        }
    };
    private IListenNavigationModel.OnLoadPushSonglistAsCountObserver mOnloadAsPushSonglistListener = new IListenNavigationModel.OnLoadPushSonglistAsCountObserver() {

        @Override
        public void onLoadFinish(int count) {
            // Same rule as the rank count: without a strip view the result is dropped and getCount
            // returns 0 for the recommended item.
            if (mSpecialView != null) {
                mLoadPushSonglistCount = count;
                mSpecialView.setAlbumAsTrackCount(2, count);
            }
        }
    };

    private IListenNavigationModel.OnLoadResourceDataListener mOnLoadAlbumListener = new IListenNavigationModel.OnLoadResourceDataListener<T_Album>() {

        @Override
        public void onLoadSucc(List<T_Album> data) {
            // Clearing the in-flight flag first lets getAlbumResource or loadScrollItemData start
            // a new reload if this result turns out empty.
            mIsLoadResource = false;

            // Creates the list if a result arrives before onCreateView has built it.
            if (mLoadAsAlbums == null) mLoadAsAlbums = new ArrayList<T_Album>();

            if (mLoadAsAlbums != null) {
                isLoadAlbum = true;
                // Contents are replaced rather than the reference, because mSpecialViewData and
                // onItemClick read this same list object.
                mLoadAsAlbums.clear();
                mLoadAsAlbums.addAll(data);
                loadScrollItemData();
            }
        }

        @Override
        public void onLoadFail(Exception ex, String msg) {
            // The album flag stays as it was, so a failed first load keeps the strip unrendered
            // until a later load succeeds.
            mIsLoadResource = false;
            ex.printStackTrace();
            Log.w(TAG, msg);
        }
    };
    private IListenNavigationModel.OnLoadAlbumResourceAsCountObserver mLoadAsSongCountListener = new IListenNavigationModel.OnLoadAlbumResourceAsCountObserver() {

        @Override
        public void onLoadSucc(HashMap<Integer, Integer> mDataAsTrackCountMap) {
            // Skipped until onCreateView creates the map. Otherwise the map is replaced wholesale
            // and each album position from 0 to getAlbumListCount minus 1 is refreshed.
            if (mLoadAsTrackCount != null) {
                mLoadAsTrackCount.clear();
                mLoadAsTrackCount.putAll(mDataAsTrackCountMap);
                if (mSpecialView != null) {
                    for (int i = 0; i < getListenHomeModel().getAlbumListCount(); i++)
                        mSpecialView.setRefreshData(i);
                }
            }
        }
    };
    private IListenNavigationModel.OnLoadResourceDataListener mOnLoadTrackListener = new IListenNavigationModel.OnLoadResourceDataListener<T_Track>() {

        @Override
        public void onLoadSucc(List<T_Track> data) {
            // The track list itself is not kept; only the fact that it loaded counts toward
            // rendering.
            isLoadTrack = true;
            loadScrollItemData();
        }

        @Override
        public void onLoadFail(Exception ex, String msg) {
            // Clearing this flag makes the next onResume run a full reload.
            mIsIntiResource = false;
            ex.printStackTrace();
            Log.w(TAG, msg);
        }
    };
    private ListenHScrollLayout.OnScrollItemListener mOnScrollItemListener = new ListenHScrollLayout.OnScrollItemListener() {

        @Override
        public void onScrollItem(int current) {
            // Clamps the reported position into the strip, e.g. with size 5, a position of 7
            // becomes 4 and -2 becomes 0.
            if (current > mSpecialViewData.getSize() - 1)
                current = mSpecialViewData.getSize() - 1;
            else if (current < 0)
                current = 0;


            // An unchanged nonzero position is ignored, but position 0 always goes through, which
            // lets loadScrollItemData resend the first item's background after every load.
            if (mCurrentIndex != 0 && mCurrentIndex == current) {
                return;
            }

            if (mBackgroundListener != null) {
                // The index is recorded only when a host listener exists, so without one the same
                // position is reprocessed next time.
                mCurrentIndex = current;
                String imagerUrl = mSpecialViewData.getBitmapUrl(current);
                Bitmap bitmap = mSpecialViewData.getBitmap(current);
                // A non-empty image URL wins; otherwise a local bitmap from getBitmap is sent with
                // a key from getBitmapKey.
                if (!TextUtils.isEmpty(imagerUrl)) {
                    mBackgroundListener.onBackground(imagerUrl);
                } else if (bitmap != null) {
                    mBackgroundListener.onBackground(getBitmapKey(current), bitmap);
                } else {
                    Log.w(TAG, "imager url and bitmap can not be null.");
                }
            } else {
                Log.w(TAG, "backgroun listener can not be null.");
            }
        }

        // Builds a key from the drawable id in decimal, for the ranking item (the id chosen for
        // it) and the recommended item (recommend_icon); any other position gets the literal
        // "null".
        private String getBitmapKey(int current) {
            String key;

            if (current == getListenHomeModel().getRankingAlbumIndex()) {
                int drawableId = getListenHomeModel().getCurrentMonthDrawableId(drawIds);
                key = drawableId + "";
            } else if (current == getListenHomeModel().getRecommendSongListIndex()) {
                key = R.drawable.recommend_icon + "";
            } else {
                key = "null";
            }

            return key;
        }
    };
    /**
     * Adapter the strip pulls its data from. Its length comes from getSize, not from the loaded
     * list, so each getter checks bounds and falls back to an empty string, 0, "0" or null.
     */
    private IListenSpecialView.IListenSpecialViewData mSpecialViewData = new IListenSpecialView.IListenSpecialViewData() {
        private final static String EMPTY_STRING = "";

        @Override
        public String getName(int postion) {
            IListenHomeModel model = ListenDataFactory.getImplOf(IListenHomeModel.class);
            String name;
            // Calling getAlbumResource may start a reload as a side effect when no albums are
            // loaded yet.
            List<T_Album> resource = getAlbumResource();

            // Positions at or beyond the model's album count, or beyond the loaded list, get an
            // empty name; so does a null album entry.
            if (postion < model.getAlbumListCount()) {
                if (resource != null && postion < resource.size()) {
                    T_Album t = resource.get(postion);
                    name = t == null ? EMPTY_STRING : t.getFalbum_name();
                } else {
                    name = EMPTY_STRING;
                }
            } else {
                name = EMPTY_STRING;
            }

            return name;
        }

        @Override
        public String getBitmapUrl(int postion) {
            String imageUrl = EMPTY_STRING;
            List<T_Album> resource = getAlbumResource();

            // Empty when nothing is loaded, when the position is past the list end, or when the
            // entry is null.
            if (resource != null && !resource.isEmpty()) {
                if (postion < resource.size()) {
                    T_Album album = resource.get(postion);
                    imageUrl = (album == null ? EMPTY_STRING : album.getImagerUrl(300));
                } else {
                    imageUrl = EMPTY_STRING;
                }
            }

            return imageUrl;
        }

        // Ranking and recommended positions use their own loaded counts; other albums look up
        // their album id in mLoadAsTrackCount, e.g. id 42 with the map {42=10} gives 10, and an id
        // missing from the map gives 0.
        @Override
        public int getCount(int position) {
            int count = 0;
            if (position < getListenHomeModel().getAlbumListCount()) {
                List<T_Album> resource = getAlbumResource();

                // Any position past the model's album count or the loaded list, or a null album,
                // keeps the default of 0.
                if (resource != null && mLoadAsTrackCount != null && position < resource.size()) {
                    T_Album album = resource.get(position);

                    if (album != null) {
                        if (position == getListenHomeModel().getRankingAlbumIndex()) {
                            count = mLoadPlayRankCount;
                        } else if (position == getListenHomeModel().getRecommendSongListIndex()) {
                            count = mLoadPushSonglistCount;
                        } else {
                            int id = album.getFalbum_id();
                            Integer countAsTrack = mLoadAsTrackCount.get(id);

                            if (countAsTrack != null) {
                                count = countAsTrack.intValue();
                            } else {
                                count = 0;
                            }
                        }
                    }
                }
            }

            return count;
        }

        // Returns the album's company name, or an empty string when the position is out of range
        // or the entry is null.
        @Override
        public String getCategoryName(int position) {
            List<T_Album> resource = getAlbumResource();
            String categoryName = EMPTY_STRING;

            if (resource != null) {
                if (position < resource.size()) {
                    T_Album album = resource.get(position);
                    categoryName = album == null ? EMPTY_STRING : album.getFcompany_name();
                } else {
                    categoryName = EMPTY_STRING;
                }
            }
            return categoryName;
        }

        @Override
        public String getUpc(int position) {
            List<T_Album> resource = getAlbumResource();
            String upc;

            // The ranking item, the recommended item and any missing album all report "0".
            if (position == getListenHomeModel().getRankingAlbumIndex()) {
                upc = "0";
            } else if (position == getListenHomeModel().getRecommendSongListIndex()) {
                upc = "0";
            } else {
                T_Album album = resource != null && position < resource.size() ? resource.get(position) : null;

                upc = album == null ? "0" : album.getFupc();
            }

            return upc;
        }

        // Only the ranking and recommended positions get a bitmap, decoded from a local drawable;
        // every other position, and a detached fragment, yields null.
        @Override
        public Bitmap getBitmap(int postion) {
            IListenHomeModel model = ListenDataFactory.getImplOf(IListenHomeModel.class);
            Bitmap bitmap = null;

            if (postion == model.getRankingAlbumIndex()) {
                int drawableId = model.getCurrentMonthDrawableId(drawIds);

                // getResources needs an attached fragment, so the decode is skipped while
                // getActivity is null.
                if (getActivity() != null)
                    bitmap = ((BitmapDrawable) getResources().getDrawable(drawableId)).getBitmap();
            } else if (postion == model.getRecommendSongListIndex()) {
                if (getActivity() != null) {
                    bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.recommend_icon)).getBitmap();
                }
            }
            return bitmap;
        }

        @Override
        public int getDefaultIconId() {
            return R.drawable.album_index_cover;
        }

        @Override
        public int getType(int postion) {
            // 1: ranking album, 2: recommended song list, 3: ordinary album
            return postion == getListenHomeModel().getRankingAlbumIndex() ? 1 : postion == getListenHomeModel().getRecommendSongListIndex() ? 2 : 3;
        }

        @Override
        public int getSize() {
            // The strip length comes from the home model and can exceed the loaded album list.
            return getListenHomeModel().getVItemSize();
        }

        // When the list is null or empty and no album load is running, starts a full reload. The
        // returned list is never null; it is the shared field itself, possibly empty.
        private List<T_Album> getAlbumResource() {
            if (mLoadAsAlbums == null || mLoadAsAlbums.isEmpty()) {
                if (!mIsLoadResource) {
                    mIsLoadResource = true;
                    reloadDataForUpdateView(false);
                }
            }

            if (mLoadAsAlbums == null) {
                mLoadAsAlbums = new ArrayList<T_Album>();
            }

            return mLoadAsAlbums;
        }
    };

    private View.OnClickListener mDownloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the download screen and reports a "listen_download" event with one fixed
            // property.
            startIntent(ListenDownloadActivity.class, null);
            Properties properties = new Properties();
            final String key = "listen_download_key";
            final String value = "listen_download_value";
            properties.setProperty(key, value);
            ViewReport.event("listen_download", properties);
        }
    };
    private View.OnClickListener mLikeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startIntent(ListenLikeActivity.class, null);
        }
    };
    private View.OnClickListener mRecentlyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the all-songs screen with the tab label under "tab_name".
            Bundle bundle = new Bundle();
            bundle.putString("tab_name", "最近");
            startIntent(ListenAllSongsAcitivity.class, bundle);
        }
    };
    private View.OnClickListener mSinologyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The category shortcuts here and below differ only in the string resource passed
            // under "category_name_key".
            Bundle bundle = new Bundle();
            bundle.putString("category_name_key", getString(R.string.listen_tab_title_sinology));
            startIntent(ListenAlbumsCategoryActivity.class, bundle);
        }
    };
    private View.OnClickListener mSongListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("category_name_key", getString(R.string.listen_tab_title_song));
            startIntent(ListenAlbumsCategoryActivity.class, bundle);
        }
    };
    private View.OnClickListener mStoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("category_name_key", getString(R.string.listen_tab_title_story));
            startIntent(ListenAlbumsCategoryActivity.class, bundle);
        }
    };
    private View.OnClickListener mStoryTaskListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startIntent(ListenSonglistActivity.class, null);
        }
    };
    private IListenRecentlyModel.OnLoadResourceRecentlyObserver mLoadRecentlyResource = new IListenRecentlyModel.OnLoadResourceRecentlyObserver() {
        @Override
        public void onLoadFinish(List<T_Play_Recently> datas) {
            // A null result keeps the previous list; a non-null one replaces its contents in
            // place.
            if (datas != null) {
                mLoadPlayRecentlys.clear();
                mLoadPlayRecentlys.addAll(datas);
            }
        }
    };

    private ListenHScrollLayout.OnItemClickListener mOnItemClickListener = new ListenHScrollLayout.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The ranking and recommended items open their own screens; every other position opens
            // that album's song list.
            if (position == getListenHomeModel().getRankingAlbumIndex()) {
                startIntent(ListenRankingActivity.class, null);
            } else if (position == getListenHomeModel().getRecommendSongListIndex()) {
                startIntent(ListenRecommendSongListActivity.class, null);
            } else {
                // A position equal to the album count is moved back to the last album, e.g. with 6
                // albums a tap on 6 opens album 5.
                if (position == getListenHomeModel().getAlbumListCount()) {
                    position--;
                }
                // Taps on albums not yet loaded, or on null entries, do nothing.
                if (mLoadAsAlbums != null && mLoadAsAlbums.size() > position) {
                    T_Album temp = mLoadAsAlbums.get(position);
                    if (temp != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("album_Id", temp.getFalbum_id());
                        startIntent(ListenAlbumSongsActivity.class, bundle);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater and no parent.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.fragment_listen_layout, null);

        // The shared collections are created before the listeners and data source are attached, so
        // callbacks triggered during setup find them ready; a later onCreateView replaces them
        // with fresh empty ones.
        mLoadAsTrackCount = new HashMap<Integer, Integer>();
        mLoadAsAlbums = new ArrayList<T_Album>();
        mLoadPlayRecentlys = new ArrayList<T_Play_Recently>();

        mSpecialView = (ListenSpecialView) view.findViewById(R.id.listen_special_view);
        mNavigation = (ListenNavigationView) view.findViewById(R.id.listen_navigation_view);
        // Click and scroll listeners are registered before initSpecialView hands over the data
        // source.
        mSpecialView.addOnItemClickListener(mOnItemClickListener);
        mSpecialView.addOnScrollItemListener(mOnScrollItemListener);
        mSpecialView.initSpecialView(mSpecialViewData);

        mNavigation.addDownloadListener(mDownloadClickListener);
        mNavigation.addLikeListener(mLikeListener);
        mNavigation.addRecentlyListener(mRecentlyListener);
        mNavigation.addSinologyListener(mSinologyListener);
        mNavigation.addSongListener(mSongListener);
        mNavigation.addStoryListener(mStoryClickListener);
        mNavigation.addStoryTaskListener(mStoryTaskListener);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the loaded data, drops both host listeners and releases the singleton so a later
        // getInstance builds a new fragment.
        if (mLoadAsAlbums != null) mLoadAsAlbums.clear();
        if (mLoadAsTrackCount != null) mLoadAsTrackCount.clear();
        mBackgroundListener = null;
        mPlayStatusListener = null;
        instance = null;
    }

    /**
     * Starts four independent asynchronous loads. Rendering waits only on the album and track
     * results, while the two count results update the strip whenever they arrive, in any order.
     */
    public void reloadDataForUpdateView(boolean isInitResource) {
        mIsIntiResource = isInitResource;
        getListenHomeModel().loadAlbumResource(mOnLoadAlbumListener);
        getListenHomeModel().loadTrackResource(mOnLoadTrackListener);
        getListenHomeModel().loadPushSonglistCount(mOnloadAsPushSonglistListener);
        getListenHomeModel().loadRankResourceCount(mOnloadAsPlayRankListener);
    }

    private IListenHomeModel getListenHomeModel() {
        return ListenDataFactory.getImplOf(IListenHomeModel.class);
    }

    /**
     * Reloads only the albums at the given level; once tracks have loaded, a successful result
     * renders immediately through loadScrollItemData.
     */
    public void resetLevelForDataView(int level) {
        getListenHomeModel().loadAlbumResource(level, mOnLoadAlbumListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Does nothing until the host has set a play status listener. It records the "goto_home"
        // flag, then checks the "exists_play" flag and asks the player for its current status.
        if (mPlayStatusListener != null) {
            SharedFlagManage s = SharedFlagManage.getSharedFlagManage();
            s.saveFlag("goto_home", true);
            boolean isPlayFlag = s.getBooleanFlag("exists_play");

            if (!isPlayFlag) {
                // 8: hide the play status view
                mPlayStatusListener.onPlayStatusChange(8, false);
            } else {
                int status = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).getCurrentPlayerStatus();
                // status 1: currently playing; 0: show the play status view
                if (status == 1) {
                    mPlayStatusListener.onPlayStatusChange(0, true);
                } else {
                    mPlayStatusListener.onPlayStatusChange(0, false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Navigation counts are read directly from the home model on every resume.
        mNavigation.setStoryTaskText(getListenHomeModel().getSonglistCount());
        mNavigation.setLikeText(getListenHomeModel().getLikeSongCount());
        mNavigation.setRecentlyText(getListenHomeModel().getRecentSongCount());

        // The badge is redrawn at once from the last known counts, then the remote and local
        // sources are asked for fresh values, each of which redraws it again.
        notifyRefreshDownloadSize();
        IRemoteDownloadModel download = RemoteControlFactory.getImplOf(IRemoteDownloadModel.class);
        download.setOnLoadDownloadSizeListener(mLoadDownSizeListener);
        download.onSendQuerySizeDownload();

        IDownloadModel localDownModel = DownloadModelFactory.getImplOf(IDownloadModel.class);
        localDownModel.loadDownloadTask(mLocalLoadDownObserver);

        // reloadDataForUpdateView(false) clears this flag, so every resume reloads unless the last
        // reload was started with true and its track load did not fail.
        if (!mIsIntiResource) {
            reloadDataForUpdateView(false);
        }
    }

    private void notifyRefreshDownloadSize() {
        if (mNavigation != null) {
            // Example: 3 remote and 2 local downloads show as 5.
            int downCount = mLoadRemoteDownSize + mLoadLocalDownSize;

            mNavigation.setDownloadText(downCount);
        }
    }

    public void setBackgroundListener(OnBackgroundListener listener) {
        mBackgroundListener = listener;
    }

    public void setOnPlayStatusListener(OnPlayStatusListener listener) {
        mPlayStatusListener = listener;
    }

    private void loadScrollItemData() {
        // Nothing renders until both the album and the track loads have succeeded; otherwise the
        // two flags are logged.
        if (isLoadAlbum && isLoadTrack) {

            // Clamps the saved index, e.g. -1 becomes 0, and 6 with a strip size of 4 becomes 3.
            if (mCurrentIndex < 0) mCurrentIndex = 0;
            else if (mCurrentIndex >= mSpecialViewData.getSize()) {
                mCurrentIndex = mSpecialViewData.getSize() - 1;
            }

            if (mSpecialView != null) {
                mSpecialView.loadSpecialView(mSpecialViewData);
            }

            // Resends the current item's background to the host, then asks for per-album track
            // counts of the list just loaded.
            mOnScrollItemListener.onScrollItem(mCurrentIndex);
            getListenHomeModel().loadAlbumResourceAsSongCountListener(mLoadAsAlbums, mLoadAsSongCountListener);

            // An empty album list starts another full reload unless one is already running. This
            // repeats after each successful empty load until albums arrive.
            if (mLoadAsAlbums != null && mLoadAsAlbums.size() == 0 && !mIsLoadResource) {
                mIsLoadResource = true;
                reloadDataForUpdateView(false);
            }
        } else {
            Log.w(TAG, "isLoadAlbum: " + isLoadAlbum + ", isLoadTrack: " + isLoadTrack);
        }
    }

    private <T> void startIntent(Class<T> clazz, Bundle bundle) {
        // Copies extras only when a bundle is given; the fragment must be attached, because the
        // intent and the launch both use getActivity.
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        getActivity().startActivity(intent);
    }

    /**
     * Receives the current strip item's background, either as an image URL or as a key with a
     * local bitmap.
     */
    public interface OnBackgroundListener {
        void onBackground(String imageUrl);

        void onBackground(String key, Bitmap bitmap);
    }

    /**
     * Receives the visibility code and playing flag worked out in onStart.
     */
    public interface OnPlayStatusListener {
        void onPlayStatusChange(int status, boolean isPlaying);
    }
}
