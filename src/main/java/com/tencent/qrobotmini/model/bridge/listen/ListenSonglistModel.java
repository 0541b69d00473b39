/*
 * Manages locally stored songlists and the link rows that tie track ids to them.
 * loadSonglistResource records an observer and starts two asynchronous loads, and each listener
 * forwards its result through its own callback, or an empty list on failure. The two callbacks are
 * independent, so the shown code imposes no order between them. Each mutating method writes
 * through the resource supports and then calls notifyDataRefresh, which reloads both tables so the
 * observer receives fresh lists. Songlists are looked up by name in two ways: a store query with a
 * quote-escaped where clause, or a scan of a list the caller supplies.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qrobotmini.model.business.listen.IResourceGetBusiness;
import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistColumn;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistTrackColumn;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ListenSonglistModel implements IListenSonglistModel {
  private static final String TAG = "ListenSonglistModel";

  private Context mContext;
  private OnLoadSonglistResourceObserver mLoadResourceObserver;
  private IResourceSupport<List<T_SonglistColumn>> mSonglistSupport;
  private IResourceSupport<List<T_SonglistTrackColumn>> mSonglistTrackSupport;

  public ListenSonglistModel() {
    mContext = ApplicationContextManager.getInstance().getApplicationContext();
    mSonglistSupport = ResourceSupportFactory.getSonglistColumnSupport(mContext);
    mSonglistTrackSupport = ResourceSupportFactory.getSonglistColumnTrackSupport(mContext);
  }

  @Override
  public void loadSonglistResource(OnLoadSonglistResourceObserver observer) {
    mLoadResourceObserver = observer;
    mSonglistSupport.getAsyncLocalAllResourceData(mLoadSonglistListener);
    mSonglistTrackSupport.getAsyncLocalAllResourceData(mLoadSonglistTrackListener);
  }

  @Override
  public ArrayList<Integer> querySonglistToTrackIds(T_SonglistColumn column, List<T_SonglistTrackColumn> tracks) {
    ArrayList<Integer> result = new ArrayList<Integer>();
    // The Long id is turned into an int through its decimal text so it can be compared with the
    // int Fsonglist_id of each link row.
    int songlistId = Integer.valueOf(String.valueOf(column.getId()));
    for (T_SonglistTrackColumn trackColumn : tracks) {
      if (songlistId == trackColumn.getFsonglist_id()) {
        result.add(trackColumn.getFtrack_id());
      }
    }
    return result;
  }

  @Override
  public T_SonglistColumn querySonglistNameToColumn(String songlistName, List<T_SonglistColumn> allSonglist) {
    // Returns the first songlist whose name matches, or null. TextUtils.equals also treats two
    // null names as equal.
    for (T_SonglistColumn songlist : allSonglist) {
      if (TextUtils.equals(songlistName, songlist.getFsonglist_name())) {
        return songlist;
      }
    }
    return null;
  }

  /**
   * Returns 1 when a new songlist row was created and 0 when the name already exists. Only the
   * creating path triggers a refresh.
   */
  @Override
  public int insertSonglist(String songLisName) {
    int insertCount = 0;
    List<String> query = new ArrayList<String>();
    // Quotes inside the name are doubled, so "Tom's" becomes the clause Fsonglist_name = 'Tom''s'.
    query.add("Fsonglist_name = '" + escapeSqlValue(songLisName) + "'");
    List<T_SonglistColumn> resourceDataLocal = mSonglistSupport.getLocalWhereResourceData(query);
    T_SonglistColumn songlistColumn = resourceDataLocal == null || resourceDataLocal.size() == 0 ? null : resourceDataLocal.get(0);
    if (songlistColumn == null) {
      songlistColumn = new T_SonglistColumn();
      // A new songlist starts with a count of 0 and the current time as Ftime. saveSonglistTrack
      // raises the count as tracks are added.
      songlistColumn.setFcount(0);
      songlistColumn.setFtime(new Date(System.currentTimeMillis()));
      songlistColumn.setFsonglist_name(songLisName);
      List<T_SonglistColumn> result = new ArrayList<T_SonglistColumn>();
      result.add(songlistColumn);
      mSonglistSupport.insterResource(result);
      notifyDataRefresh();
      insertCount = 1;
    }
    return insertCount;
  }

  @Override
  public void insertSonglistTrack(String songlistName, int trackId) {
    // When no songlist has this name the call does nothing, including no refresh.
    T_SonglistColumn querySonglist = querySonglist(songlistName);
    if (querySonglist != null) {
      insertSonglistTrack(querySonglist, trackId);
    }
  }

  @Override
  public int insertSonglistTrack(T_SonglistColumn column, int trackId) {
    int inserCount = 0;
    // The duplicate check scans every link row synchronously, so adding a track already in the
    // songlist returns 0 and leaves Fcount unchanged.
    if (isExistsSonglistTrack(column.getId(), trackId) == false) {//是否存在于歌单中
      saveSonglistTrack(column, trackId);
      inserCount = 1;
    }
    // The refresh runs even when nothing was inserted.
    notifyDataRefresh();
    return inserCount;
  }

  @Override
  public int insertSonglistTracks(String songlistName, List<Integer> trackIds) {
    T_SonglistColumn querySonglist = querySonglist(songlistName);
    // An unknown name gives a null column, which makes the overload return 0 without refreshing.
    int insertCount = insertSonglistTracks(querySonglist, trackIds);
    return insertCount;
  }

  @Override
  public int insertSonglistTracks(T_SonglistColumn column, List<Integer> trackIds) {
    int insertCount = 0;
    // A null column or a null id list skips both the inserts and the refresh. Ids already linked
    // are skipped one by one, so the return value counts only new links.
    if (column != null && trackIds != null) {
      for (int id : trackIds) {
        if (isExistsSonglistTrack(column.getId(), id) == false) {//是否存在于歌单中
          saveSonglistTrack(column, id);
          insertCount++;
        }
      }
      notifyDataRefresh();
    }
    return insertCount;
  }

  @Override
  public void deleteSonglist(String songlistName, List<T_SonglistColumn> resourceData) {
    T_SonglistColumn songlistColumn = getCurrentResourceToSonglistColumn(songlistName, resourceData);
    if (songlistColumn != null) {
      List<String> query = new ArrayList<String>();
      // The songlist's link rows are fetched and deleted before the songlist row itself, so no
      // link rows stay behind pointing at the removed id.
      query.add("Fsonglist_id = " + songlistColumn.getId());
      List<T_SonglistTrackColumn> querySonglistTrack = mSonglistTrackSupport.getLocalWhereResourceData(query);
      mSonglistTrackSupport.deleteResource(querySonglistTrack);

      List<T_SonglistColumn> deleteList = new ArrayList<T_SonglistColumn>();
      deleteList.add(songlistColumn);
      mSonglistSupport.deleteResource(deleteList);
    }
    // The refresh also runs when no songlist in resourceData has the given name.
    notifyDataRefresh();
  }

  private IResourceGetBusiness.IResourcedGetListener<List<T_SonglistColumn>> mLoadSonglistListener = new IResourceGetBusiness.IResourcedGetListener<List<T_SonglistColumn>>() {
    @Override
    public void onGetSucc(List<T_SonglistColumn> t_songlistColumns) {
      if (mLoadResourceObserver != null) {
        mLoadResourceObserver.onLoadResourceToSonglistFinish(t_songlistColumns);
      }
    }

    @Override
    public void onGetFail(Exception e, String tag) {
      if (e != null) {
        e.printStackTrace();
      }
      if (mLoadResourceObserver != null) {
        // On failure the observer receives an empty list instead of null, so it can iterate the
        // result without a null check.
        mLoadResourceObserver.onLoadResourceToSonglistFinish(new ArrayList<T_SonglistColumn>());
      }
    }
  };

  private IResourceGetBusiness.IResourcedGetListener<List<T_SonglistTrackColumn>> mLoadSonglistTrackListener = new IResourceGetBusiness.IResourcedGetListener<List<T_SonglistTrackColumn>>() {
    @Override
    public void onGetSucc(List<T_SonglistTrackColumn> t_songlistTrackColumns) {
      if (mLoadResourceObserver != null) {
        mLoadResourceObserver.onLoadResourceToSonglistTracksFinish(t_songlistTrackColumns);
      }
    }

    @Override
    public void onGetFail(Exception e, String tag) {
      if (e != null) {
        e.printStackTrace();
      }
      if (mLoadResourceObserver != null) {
        mLoadResourceObserver.onLoadResourceToSonglistTracksFinish(new ArrayList<T_SonglistTrackColumn>());
      }
    }
  };

  private T_SonglistColumn querySonglist(String songLisName) {
    T_SonglistColumn songlistColumn = null;
    ArrayList<String> query = new ArrayList<String>();
    query.add("Fsonglist_name = '" + escapeSqlValue(songLisName) + "'");
    List<T_SonglistColumn> resourceDataLocal = mSonglistSupport.getLocalWhereResourceData(query);
    songlistColumn = resourceDataLocal == null || resourceDataLocal.isEmpty() ? null : resourceDataLocal.get(0);
    return songlistColumn;
  }

  // 转义SQL字符串字面量中的单引号
  private static String escapeSqlValue(String value) {
    // A null value passes through unchanged, and every single quote is doubled.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Inserts one link row, then increments Fcount on the caller's column object and saves it. The
   * caller's instance therefore reflects the new count after the call.
   */
  private void saveSonglistTrack(T_SonglistColumn songlistColumn, int trackId) {
    T_SonglistTrackColumn trackColumn = new T_SonglistTrackColumn();
    trackColumn.setFsonglist_id(Integer.valueOf(String.valueOf(songlistColumn.getId())));
    trackColumn.setFtrack_id(trackId);

    List<T_SonglistTrackColumn> insterList = new ArrayList<T_SonglistTrackColumn>();
    insterList.add(trackColumn);

    List<T_SonglistColumn> updateList = new ArrayList<T_SonglistColumn>();
    songlistColumn.setFcount(songlistColumn.getFcount() + 1);
    updateList.add(songlistColumn);

    mSonglistTrackSupport.insterResource(insterList);
    mSonglistSupport.updateResource(updateList);
  }

  private boolean isExistsSonglistTrack(Long songlistId, int trackId) {
    boolean isExists = false;
    List<T_SonglistTrackColumn> querySonglistTracks = mSonglistTrackSupport.getLocalAllResourceData();
    for (T_SonglistTrackColumn track : querySonglistTracks) {
      int _trackId = track.getFtrack_id();
      // The link's songlist id is converted to int through its text, and the Long parameter is
      // unboxed for the comparison.
      int songlistId2 = Integer.valueOf(String.valueOf(track.getFsonglist_id()));
      if (_trackId == trackId && songlistId2 == songlistId) {
        isExists = true;
        break;
      }
    }
    return isExists;
  }

  /**
   * Matches by name only within the caller's list, not the store, so a stale list can miss
   * songlists added since it was loaded.
   */
  private T_SonglistColumn getCurrentResourceToSonglistColumn(String currentPlayListName, List<T_SonglistColumn> resourceData) {
    for (T_SonglistColumn songlist : resourceData) {
      if (TextUtils.equals(currentPlayListName, songlist.getFsonglist_name())) {
        return songlist;
      }
    }
    return null;
  }

  /**
   * Starts both asynchronous reloads, so after any change the observer gets fresh songlist and
   * link lists through the same listeners used by loadSonglistResource.
   */
  private void notifyDataRefresh() {
    mSonglistSupport.getAsyncLocalAllResourceData(mLoadSonglistListener);
    mSonglistTrackSupport.getAsyncLocalAllResourceData(mLoadSonglistTrackListener);
  }
}
