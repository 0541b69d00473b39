/*
 * Loads pushed songlists asynchronously and hands their raw array to the registered observer; the
 * other methods then work on such an array. Each array element's music list is treated as one
 * songlist whose name comes from its first entry, and names, track ids and counts are all derived
 * by matching on that name.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qrobotmini.model.business.listen.IResourceLoadBusiness;
import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.server.http.IRequestSonglistPushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送的歌单Model层，对外提供推送的歌单相关接口向上层提供数据
 */
class ListenPushSonglistModel implements IListenPushSonglistModel {

    private Context mContext;
    private IResourceSupport<IRequestSonglistPushService.RequestSonglistPushEntity> mListenSonglistPushSupport;
    private OnLoadPushSonglistObserver mPushSonglistObserver;

    private List<String> mPushSonglistNames = new ArrayList<>();
    private Map<String, ArrayList<Integer>> mPushSonglistTracks = new HashMap<>();

    public ListenPushSonglistModel() {
        mContext = ApplicationContextManager.getInstance().getApplicationContext();
        // The support is created once here, so every load reuses it.
        mListenSonglistPushSupport = ResourceSupportFactory.getSonglistPushResourceSupport(mContext);
    }

    @Override
    public void loadPushSonglistResource(OnLoadPushSonglistObserver observer) {
        // Only the latest observer is kept; results of earlier loads still running reach it too.
        mPushSonglistObserver = observer;
        mListenSonglistPushSupport.loadAsyncResources(mLoadResourceListener);
    }

    private IResourceLoadBusiness.OnLoadDataListener<IRequestSonglistPushService.RequestSonglistPushEntity> mLoadResourceListener =
            new IResourceLoadBusiness.OnLoadDataListener<IRequestSonglistPushService.RequestSonglistPushEntity>() {

                @Override
                public void onLoadSucc(IRequestSonglistPushService.RequestSonglistPushEntity data) {

                    // 将推送的歌单数据交给上层处理
                    if (mPushSonglistObserver == null) {
                        return;
                    }
                    // Null data or a null data body still produces a callback, with an empty list.
                    if (data == null || data.getData() == null) {
                        mPushSonglistObserver.onLoadFinish(new ArrayList<>());
                        return;
                    }
                    mPushSonglistObserver.onLoadFinish(data.getData().getArray());
                }

                // Failure only prints the exception; the observer is not called.
                @Override
                public void onLoadFail(Exception ex, String msg) {
                    // 异常处理
                    if (ex != null) {
                        ex.printStackTrace();
                    }
                }
            };

    @Override
    public ArrayList<Integer> assignSonglistNameForTrackIds(List<IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData.SonglistPushArray> arrays, String songlistName) {

        ArrayList<Integer> trackIds = new ArrayList<>();
        // Every element whose first entry is named songlistName adds all its track ids, so two
        // elements named "A" with 3 and 2 tracks give 5 ids. Each element must hold at least one
        // music entry, as get(0) is read unchecked.
        for (IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData.SonglistPushArray array : arrays) {

            List<IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData.SonglistPushArray.SonglistPushEntity> tmpSonglists = array.getMusic();
            String name = tmpSonglists.get(0).getName();
            if (TextUtils.equals(name, songlistName)) {
                for (IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData.SonglistPushArray.SonglistPushEntity entity : tmpSonglists) {
                    trackIds.add(Integer.valueOf(entity.getTrackid()));
                }
            }
        }

        return trackIds;
    }

    @Override
    public List<String> getPushAsSonglistNames(List<IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData.SonglistPushArray> arrays) {

        List<String> songlistNames = new ArrayList<>();
        for (IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData.SonglistPushArray array : arrays) {

            // One name per element, duplicates kept, in array order.
            String songlistName = array.getMusic().get(0).getName();
            songlistNames.add(songlistName);
        }

        return songlistNames;
    }

    @Override
    public int assignSonglistForSonglistCount(List<IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData.SonglistPushArray> arrays, String songlistName) {

        int count;
        // The count is the length of the id list built by assignSonglistNameForTrackIds.
        List<Integer> tracks = assignSonglistNameForTrackIds(arrays, songlistName);
        count = tracks.size();
        return count;
    }

}
