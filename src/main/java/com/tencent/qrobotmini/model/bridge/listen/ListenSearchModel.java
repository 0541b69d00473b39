/*
 * Searches the locally stored albums and tracks for names that begin with a query string.
 * loadResourceForSearchData starts two asynchronous full loads, one for albums and one for tracks,
 * and each listener stores its list and sets its own flag before calling notifyResourceLoadFinish.
 * Once both loads have reported, the observer receives three callbacks in order. The first is the
 * combined matches, with albums before tracks. The second maps each matched album's id to its
 * track count. The third maps each matched track's album id to that album's name. State lives in
 * instance fields, so a new search started before the previous one finishes overwrites the query
 * and the observer.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import android.content.Context;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.business.listen.IResourceGetBusiness;
import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Desc: 听搜索桥接实现
 *
 *
 */
class ListenSearchModel implements IListenSearchModel {

  private static final String TAG = "ListenSearchModel";
  private IResourceSupport<List<T_Track>> mTrackSupport;
  private IResourceSupport<List<T_Album>> mAlbumSupport;
  /**
   * Lists from the most recent successful loads. A failed load leaves the earlier list (or null)
   * in place, so filtering then runs on stale or empty data.
   */
  private List<T_Album> mLoadAlbumResource;
  private List<T_Track> mLoadTrackResource;
  private OnLoadSearchObserver mSearchLoadObserver;
  private String mSearchTextValue;
  /**
   * The same list instance is cleared and refilled on every completed search and handed to the
   * observer each time.
   */
  private ArrayList<Object> mQueryResults;
  /**
   * Each flag becomes true when its load reports, whether it succeeded or failed. Both must be
   * true before results are produced.
   */
  private boolean isLoadTrackResource, isLoadAlbumResource;

  public ListenSearchModel() {
    Context pContext = ApplicationContextManager.getInstance().getApplicationContext();
    mTrackSupport = ResourceSupportFactory.getTrackResourceSupport(pContext);
    mAlbumSupport = ResourceSupportFactory.getAlbumResourceSupport(pContext);

    mQueryResults = new ArrayList<>();
  }

  @Override
  public void loadResourceForSearchData(String value, OnLoadSearchObserver observer) {
    // The flags are reset before the loads start, so the finish check waits for both of this
    // search's callbacks rather than reusing the previous search's state.
    isLoadAlbumResource = isLoadTrackResource = false;
    mSearchTextValue = value;
    mSearchLoadObserver = observer;
    //开始异步加载本地数据
    mAlbumSupport.getAsyncLocalAllResourceData(mLoadAlbumListener);
    mTrackSupport.getAsyncLocalAllResourceData(mLoadTrackListener);
  }


  @Override
  public boolean isObjectForAlbum(Object obj) {
    return obj != null ? obj instanceof T_Album : false;
  }

  @Override
  public boolean isObjectForSong(Object obj) {
    return obj != null ? obj instanceof T_Track : false;
  }

  private <T> boolean isListForEmpty(List<T> list) {
    return list == null || list.isEmpty();
  }

  // 过滤专辑结果
  private List<T_Album> queryResultsAsAlbum(String value) {
    List<T_Album> filterDataList = new ArrayList<T_Album>();
    if (mLoadAlbumResource != null && !mLoadAlbumResource.isEmpty()) {
      for (T_Album column : mLoadAlbumResource) {
        // The album prefix match is case-sensitive: query "Ab" matches "Abc" but not "abc".
        if (column.getFalbum_name().startsWith(value)) {
          filterDataList.add(column);
        }
      }
    }
    return filterDataList;
  }

  // 过滤单曲结果
  private List<T_Track> queryResultsAsTrack(String value) {
    List<T_Track> filterDataList = new ArrayList<T_Track>();
    if (mLoadTrackResource != null && !mLoadTrackResource.isEmpty()) {
      for (T_Track column : mLoadTrackResource) {
        // The track prefix match lowercases both sides: query "ab" matches "ABC Song" and "abc".
        if (column.getFtrack_name().toLowerCase().startsWith(value.toLowerCase())) {
          filterDataList.add(column);
        }
      }
    }
    return filterDataList;
  }

  /**
   * 查找专辑下对应的歌曲数目
   *
   * @param albumId 专辑id
   */
  private int queryAlbumIdForTrackCount(int albumId) {
    // Counts across every loaded track, not only the tracks that matched the query. It returns 0
    // when no track carries this album id or when tracks failed to load.
    int count = 0;

    if (mLoadTrackResource != null && !mLoadTrackResource.isEmpty()) {
      for (T_Track column : mLoadTrackResource) {
        if (albumId == column.getFalbum_id()) {
          count += 1;
        }
      }
    }

    return count;
  }

  /**
   * 依据专辑id查询所属专辑名称
   *
   * @param albumId 专辑id
   */
  private String queryAlbumIdForAlbumName(int albumId) {
    if (mLoadAlbumResource != null && !mLoadAlbumResource.isEmpty()) {
      T_Album album = null;
      for (T_Album column : mLoadAlbumResource) {
        if (albumId == column.getFalbum_id()) {
          album = column;
          break;
        }
      }
      // Takes the first album with this id. An unknown id yields an empty string, as does an empty
      // or unloaded album list.
      return album == null ? "" : album.getFalbum_name();
    }
    return "";
  }

  private IResourceGetBusiness.IResourcedGetListener<List<T_Album>> mLoadAlbumListener = new IResourceGetBusiness.IResourcedGetListener<List<T_Album>>() {
    @Override
    public void onGetSucc(List<T_Album> t_albumColumns) {
      mLoadAlbumResource = t_albumColumns;
      isLoadAlbumResource = true;
      notifyResourceLoadFinish();
    }

    @Override
    public void onGetFail(Exception e, String tag) {
      if (e != null) {
        e.printStackTrace();
      }
      isLoadAlbumResource = true;
      notifyResourceLoadFinish();
    }
  };

  private IResourceGetBusiness.IResourcedGetListener<List<T_Track>> mLoadTrackListener = new IResourceGetBusiness.IResourcedGetListener<List<T_Track>>() {
    @Override
    public void onGetSucc(List<T_Track> t_trackColumns) {
      mLoadTrackResource = t_trackColumns;
      isLoadTrackResource = true;
      notifyResourceLoadFinish();
    }

    @Override
    public void onGetFail(Exception e, String tag) {
      if (e != null) {
        e.printStackTrace();
      }
      isLoadTrackResource = true;
      notifyResourceLoadFinish();
    }
  };

  /**
   * Does nothing until both listeners have reported, so the observer's callbacks fire only
   * after the second load.
   */
  public void notifyResourceLoadFinish() {
    // Without an observer the results would have nowhere to go, so the method only logs a warning.
    if (mSearchLoadObserver == null) {
      Log.w(TAG, "load search resource observer can not be null.");
    } else {
      if (isLoadTrackResource && isLoadAlbumResource) {
        mQueryResults.clear();
        List<T_Track> tracks = queryResultsAsTrack(mSearchTextValue);//查询数据库中与之匹配的单曲
        List<T_Album> albums = queryResultsAsAlbum(mSearchTextValue);//查询数据库中与之匹配的专辑
        if (!isListForEmpty(albums)) {
          mQueryResults.addAll(albums);
        }
        if (!isListForEmpty(tracks)) {
          mQueryResults.addAll(tracks);
        }
        // The observer gets the shared mQueryResults instance itself, not a copy.
        mSearchLoadObserver.onLoadFinishAsSearch(mQueryResults);

        // albums and tracks are never null here, because both query methods always return a new
        // list.
        int count = albums.size();
        HashMap<Integer, Integer> albumCountsMap = new HashMap<Integer, Integer>();
        for (int i = 0; i < count; i++) {
          T_Album column = albums.get(i);
          int albumId = column.getFalbum_id();
          int trackCount = queryAlbumIdForTrackCount(albumId);
          // If matched albums share an id, the later put overwrites the same key with the same
          // count.
          albumCountsMap.put(albumId, trackCount);
        }
        mSearchLoadObserver.onLoadFinishAsAlbumCounts(albumCountsMap);

        int songCount = tracks.size();
        HashMap<Integer, String> trackAlbumNames = new HashMap<Integer, String>();
        for (int i = 0; i < songCount; i++) {
          T_Track column = tracks.get(i);
          int albumId = column.getFalbum_id();
          String albumName = queryAlbumIdForAlbumName(albumId);
          // The key is the album id, not the track, so several matched tracks from one album
          // produce a single entry.
          trackAlbumNames.put(albumId, albumName);
        }
        mSearchLoadObserver.onLoadFinishAsAlbumNames(trackAlbumNames);
      }
    }
  }
}
