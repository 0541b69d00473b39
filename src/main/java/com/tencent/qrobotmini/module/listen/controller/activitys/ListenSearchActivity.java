/*
 * Search screen that queries the search model as the user types and shows a mixed list of albums
 * and songs. Each non-empty text change clears three flags and starts a load that reports back
 * through three callbacks: the matched objects, track counts keyed by album id, and album names
 * keyed by album id. Each callback copies its result into a field and sets one flag, and the view
 * is refreshed only once all three flags are set, so it never shows a result list without its
 * counts and names. mSearchViewData answers the view's queries for each position from those
 * fields. The menu and item listeners act on a position according to whether the search model
 * classifies its object as a song or an album.
 */
package com.tencent.qrobotmini.module.listen.controller.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.bridge.listen.IListenLikeModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenSearchModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenSearchModel.OnLoadSearchObserver;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedInfoConstant;
import com.tencent.qrobotmini.module.listen.model.handler.DownloadHandler;
import com.tencent.qrobotmini.module.listen.view.view.IListenSearchView;
import com.tencent.qrobotmini.module.listen.view.view.IListenSearchView.ISearchViewData;
import com.tencent.qrobotmini.module.listen.view.view.IListenSearchView.ISearchViewData.SearchType;
import com.tencent.qrobotmini.module.listen.view.view.IListenSearchView.MenuType;
import com.tencent.qrobotmini.module.listen.view.view.IListenSearchView.OnInputTextChangeListener;
import com.tencent.qrobotmini.module.listen.view.view.IListenSearchView.OnMenuItemClickListener;
import com.tencent.qrobotmini.module.listen.view.view.IListenSearchView.OnSearchItemClickListener;
import com.tencent.qrobotmini.module.listen.view.view.ListenSearchView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 页面-搜索
 */
public class ListenSearchActivity extends Activity {

    public static final String TAG = "SearchActivity";  // log tag
    /**
     * Delay in milliseconds between hiding the keyboard and leaving the screen.
     */
    private static final int DELAY_MILLIS = 500;
    private IListenSearchView mSearchView;
    private IListenLikeModel mListenLikeModel;
    private IListenSearchModel mSearchModel;
    /**
     * Search results in display order, holding both T_Album and T_Track objects; isObjectForAlbum
     * and isObjectForSong tell them apart.
     */
    private ArrayList<Object> mLoadResourceAsSearch = new ArrayList<Object>();
    /**
     * Track count for each album id, used for album rows.
     */
    private HashMap<Integer, Integer> mLoadAlbumAsCountMap = new HashMap<Integer, Integer>();
    /**
     * Album name for each album id, used to label song rows.
     */
    private HashMap<Integer, String> mLoadAlbumAsNameMap = new HashMap<Integer, String>();
    /**
     * Each flag is set by one load callback and cleared on each new query; the view refreshes only
     * when all three are true.
     */
    private boolean isLoadSearchResource = false;
    private boolean isLoadAlbumResource = false;
    private boolean isLoadTrackResource = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchView = new ListenSearchView(this);
        setContentView((View) mSearchView);
        mSearchView.setOnCloseSearchClickListener(mCloseSearchListener);
        mSearchView.setOnInputTextChangeListener(mInputTextChangeListener);
        mSearchView.setOnClearClickListener(mClearClickListener);
        mSearchView.setOnOpenMenuClickListener(mOnOpenMenuListener);
        mSearchView.setOnSearchItemClickListener(mSearchItemClickListener);
        // The second argument is true here and for empty text, and false when search results
        // arrive.
        mSearchView.setResource(mSearchViewData, true);
        mSearchModel = ListenDataFactory.getImplOf(IListenSearchModel.class);
        mListenLikeModel = ListenDataFactory.getImplOf(IListenLikeModel.class);
    }

    private View.OnClickListener mCloseSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the keyboard first, then posts onBackPressed to the main looper so it runs on
            // the UI thread after the delay; exceptions are only printed.
            mSearchView.hideInputKey();
            Runnable trackThread = new Runnable() {
                public void run() {
                    try {
                        ListenSearchActivity.this.onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(trackThread, DELAY_MILLIS);
        }
    };

    private OnInputTextChangeListener mInputTextChangeListener = new OnInputTextChangeListener() {
        @Override
        public void onTextChange(String text) {
            // Empty text hides the clear button and resets the view with null data, and no search
            // is started.
            if (TextUtils.isEmpty(text)) {
                mSearchView.setClearButtonVisible(View.INVISIBLE);
                mSearchView.setResource(null, true);
            } else {
                // The flags are reset so that results from the new query are shown only after all
                // three of its callbacks have come back.
                isLoadSearchResource = false;
                isLoadAlbumResource = false;
                isLoadTrackResource = false;
                String nextKey = SharedInfoConstant.LEVEL_KEY_FLAG;
                mSearchModel.loadResourceForSearchData(text, mSearchLoadObserver);
                mSearchView.setClearButtonVisible(View.VISIBLE);
            }
        }
    };

    private OnLoadSearchObserver mSearchLoadObserver = new OnLoadSearchObserver() {
        @Override
        public void onLoadFinishAsSearch(ArrayList<Object> searchResources) {
            mLoadResourceAsSearch.clear();
            mLoadResourceAsSearch.addAll(searchResources);
            isLoadSearchResource = true;
            notifyRefreshViewData();
        }

        @Override
        public void onLoadFinishAsAlbumCounts(HashMap<Integer, Integer> albumCountMap) {
            mLoadAlbumAsCountMap.clear();
            mLoadAlbumAsCountMap.putAll(albumCountMap);
            isLoadAlbumResource = true;
            notifyRefreshViewData();
        }

        @Override
        public void onLoadFinishAsAlbumNames(HashMap<Integer, String> albumNameMap) {
            mLoadAlbumAsNameMap.clear();
            mLoadAlbumAsNameMap.putAll(albumNameMap);
            // The album names callback sets the flag named for tracks; all three flags still have
            // to be true before the view refreshes.
            isLoadTrackResource = true;
            notifyRefreshViewData();
        }

        private void notifyRefreshViewData() {
            // For example, if counts and names arrive before the object list, the first two calls
            // do nothing and the third refreshes the view.
            if (isLoadSearchResource && isLoadAlbumResource && isLoadTrackResource) {
                mSearchView.setResource(mSearchViewData, false);
            }
        }
    };

    private View.OnClickListener mClearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mSearchView.clearInputText();
        }
    };

    private ISearchViewData mSearchViewData = new ISearchViewData() {

        @Override
        public String getAlbumIconUrl(int position) {
            Object albumObject = getSearchPositionAsObject(position);
            // Returns an empty string when the position is out of range or is not an album;
            // otherwise it passes 300 to getImagerUrl.
            return albumObject == null
                    || !mSearchModel.isObjectForAlbum(albumObject) ?
                    "" : ((T_Album) albumObject).getImagerUrl(300);
        }

        @Override
        public String getSongName(int postion) {
            Object songObject = getSearchPositionAsObject(postion);
            // Returns an empty string for an out-of-range position or a non-song entry.
            return songObject == null
                    || !mSearchModel.isObjectForSong(songObject) ?
                    "" : ((T_Track) songObject).getFtrack_name();
        }

        @Override
        public String getAlbumName(int postion) {
            Object albumObject = getSearchPositionAsObject(postion);
            return albumObject == null
                    || !mSearchModel.isObjectForAlbum(albumObject) ?
                    "" : ((T_Album) albumObject).getFalbum_name();
        }

        @Override
        public int getAlbumSongCount(int postion) {
            Object albumObject = getSearchPositionAsObject(postion);
            // A non-album entry counts as null, giving 0; an album's count is looked up by its
            // album id.
            if (!mSearchModel.isObjectForAlbum(albumObject)) {
                albumObject = null;
            }
            return albumObject == null ?
                    0 : mLoadAlbumAsCountMap.get(((T_Album) albumObject).getFalbum_id());
        }

        @Override
        public SearchType getType(int postion) {
            Object object = mLoadResourceAsSearch.get(postion);
            // Any entry that is not an album is reported as SONG.
            return mSearchModel.isObjectForAlbum(object) ?
                    SearchType.ALBUM : SearchType.SONG;
        }

        @Override
        public String getAlbumCategoryName(int postion) {
            Object object = mLoadResourceAsSearch.get(postion);
            // Returns the album's getFsinger_all value, or an empty string for a null entry.
            return object == null ? "" : ((T_Album) object).getFsinger_all();
        }

        @Override
        public String getSongAlbumName(int postion) {
            Object object = mLoadResourceAsSearch.get(postion);
            // Only song entries keep their object; the album name is then looked up by the track's
            // album id, and anything else gives an empty string.
            if (mSearchModel.isObjectForSong(object)) {
                object = (T_Track) object;
            } else {
                object = null;
            }
            return object == null ?
                    "" : mLoadAlbumAsNameMap.get(((T_Track) object).getFalbum_id());
        }

        @Override
        public int getSize() {
            // Reports 0 when the list is null.
            return mLoadResourceAsSearch == null ?
                    0 : mLoadResourceAsSearch.size();
        }

        private Object getSearchPositionAsObject(int postion) {
            // Returns null instead of failing when the position is at or beyond the list size.
            return mLoadResourceAsSearch != null
                    && mLoadResourceAsSearch.size() > postion ?
                    mLoadResourceAsSearch.get(postion) : null;
        }
    };

    private OnMenuItemClickListener mOnOpenMenuListener = new OnMenuItemClickListener() {
        @Override
        public void onMenuClick(MenuType menuType, int postion) {
            // Menu actions apply only to songs; for any other entry a warning is logged and
            // nothing else happens.
            Object object = mLoadResourceAsSearch.get(postion);
            T_Track trackObject = object instanceof T_Track ? (T_Track) object : null;
            if (!mSearchModel.isObjectForSong(object)) {
                Log.w(TAG, "current item not is song track!");
            } else if (menuType == MenuType.LIKE) {
                // The success toast appears only when insertLikeTrack returns true.
                boolean isAddHistory = mListenLikeModel.insertLikeTrack(trackObject.getFtrack_id());
                if (isAddHistory) {
                    Toast.makeText(ListenSearchActivity.this, "成功添加喜欢", Toast.LENGTH_LONG).show();
                }
            } else if (menuType == MenuType.COLLECT) {
                // Opens the songlist screen with flag_more_key set and a one-element list holding
                // this track's id.
                ArrayList<Integer> list = new ArrayList<Integer>();
                list.add(trackObject.getFtrack_id());
                Intent intent = new Intent(ListenSearchActivity.this, ListenSonglistActivity.class);
                intent.putExtra("flag_more_key", true);
                intent.putIntegerArrayListExtra("flag_more_tracks_key", list);
                startActivity(intent);
            } else if (menuType == MenuType.DOWNLOAD) {
                // Starts a download for a list that holds only this track's id.
                ArrayList<Integer> downloadedList = new ArrayList<Integer>();
                downloadedList.add(trackObject.getFtrack_id());
                DownloadHandler.startDownload(downloadedList);
            }
        }
    };

    private OnSearchItemClickListener mSearchItemClickListener = new OnSearchItemClickListener() {
        @Override
        public void onItemClick(int postion) {
            // A song opens the play screen with a one-track list at position 0, an album opens its
            // album screen by album id, and any other entry is ignored.
            Object object = mLoadResourceAsSearch.get(postion);
            if (mSearchModel.isObjectForSong(object)) {
                ArrayList<Integer> trackIds = new ArrayList<Integer>();
                trackIds.add(((T_Track) object).getFtrack_id());
                Intent intent = new Intent(ListenSearchActivity.this, ListenRemotePlayMusicActivity.class);
                intent.putIntegerArrayListExtra("track_ids", trackIds);
                intent.putExtra("play_postion", 0);
                startActivity(intent);
            } else if (mSearchModel.isObjectForAlbum(object)) {
                Intent intent = new Intent(ListenSearchActivity.this, ListenAlbumSongsActivity.class);
                intent.putExtra("album_Id", ((T_Album) object).getFalbum_id());
                startActivity(intent);
            }
        }
    };
}
