/*
 * Binds each music model interface to the class that implements it, and gives callers a static way
 * to get an implementation. getImplOf fetches this factory from the shared holder and asks it for
 * the implementation of the given interface. That lookup depends on the table that
 * onMapInterfaceAndImplForSupportedModels fills.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import com.tencent.isux.tonytony.factory.AbsFactory;
import com.tencent.isux.tonytony.util.Log;

/**
 * 音乐Model工厂 
 * 
 */
public class ListenDataFactory extends AbsFactory {

    private static final String TAG = "ListenDataFactory";

    protected ListenDataFactory(IFactoriesHolder factories) {
        super(factories);
        Log.d(TAG, "new ListenDataFactory()");
    }

    /**
     * Fetches the registered factory of this type from the holder on each call, then delegates the
     * lookup to it.
     */
    public static <T> T getImplOf(Class<T> interfacee) {
        T impl = getFactoriesHolder().getFactory(ListenDataFactory.class).getImplFor(interfacee);
        return impl;
    }

    @Override
    protected void onMapInterfaceAndImplForSupportedModels(TagKeyMap<Class> map) {
        map.put(IListenSearchModel.class, ListenSearchModel.class);
        map.put(IListenRecentlyModel.class, ListenRecentlyModel.class);
        map.put(IListenAllSongsModel.class, ListenAllSongsModel.class);
        map.put(IListenPlayMusicModel.class, ListenPlayMusicModel.class);
        map.put(IListenPushSonglistModel.class, ListenPushSonglistModel.class);
        map.put(IListenAlbumTrackModel.class, ListenAlbumTrackModel.class);
        map.put(IListenPlayRankModel.class, ListenPlayRankModel.class);
        map.put(IListenLikeModel.class, ListenLikeModel.class);
        map.put(IListenCategoryModel.class, ListenCategoryModel.class);
        map.put(IListenDownloadModel.class, ListenDownloadModel.class);
        map.put(IListenSonglistModel.class, ListenSonglistModel.class);
        map.put(IListenAlbumInfoModel.class, ListenAlbumInfoModel.class);
        map.put(IListenHomeModel.class, ListenHomeModel.class);
    }

}
