/*
 * Chooses between the online and local player implementations, which are registered under
 * TAG_ONLINE and TAG_LOCAL.
 */
package com.tencent.qrobotmini.model.bridge.location.music;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.isux.tonytony.factory.AbsFactory;
import com.tencent.isux.tonytony.util.Log;

/**
 * <p>音乐播放器工厂。静态方法提供获取</p>
 */

public class MusicPlaySupportFactory extends AbsFactory {

    private static final String TAG = "MusicPlaySupportFactory";
    public static final String TAG_ONLINE = "TAG_ONLINE";
    public static final String TAG_LOCAL = "TAG_LOCAL";

    protected MusicPlaySupportFactory(IFactoriesHolder factoriesHolder) {
        super(factoriesHolder);
        Log.d(TAG, "new MusicPlaySupportFactory");
    }

    /**
     * Synchronized so concurrent requests do not interleave. Both players are first paused and
     * then stopped without notifying listeners. A non-empty filePath, e.g. "/sdcard/a.mp3",
     * selects the local player and stores the path on it; null or "" selects the online player.
     */
    public synchronized static IMusicPlayerSupport getMusicPlayerSupport(Context ctx, String filePath) {
        IMusicPlayerSupport musicPlayerSupport;
        //判断播放音频路径.路径为空代表在线音频.不空表示播放本地文件.
        //暂停服务播放能力.
        getImplOf(MusicPlaySupportFactory.TAG_LOCAL).setPauseCommand(false);
        getImplOf(MusicPlaySupportFactory.TAG_ONLINE).setPauseCommand(false);
        //强制停止资源播放.
        getImplOf(MusicPlaySupportFactory.TAG_LOCAL).setStopCommand(false);
        getImplOf(MusicPlaySupportFactory.TAG_ONLINE).setStopCommand(false);
        if (!TextUtils.isEmpty(filePath)) {
            musicPlayerSupport = getImplOf(MusicPlaySupportFactory.TAG_LOCAL);
            musicPlayerSupport.setCurrentTrackPath(filePath);
        } else {
            musicPlayerSupport = getImplOf(MusicPlaySupportFactory.TAG_ONLINE);
        }
        return musicPlayerSupport;
    }

    public static IMusicPlayerSupport getImplOf(String tag) {
        // Returns the implementation of IMusicPlayerSupport that this factory has mapped to the
        // given tag.
        return getFactoriesHolder().getFactory(MusicPlaySupportFactory.class).getImplFor(IMusicPlayerSupport.class, tag);
    }

    @Override
    protected void onMapInterfaceAndImplForSupportedModels(TagKeyMap<Class> tagKeyMap) {
        tagKeyMap.put(IMusicPlayerSupport.class, MusicOnlinePlaySupport.class, TAG_ONLINE);
        tagKeyMap.put(IMusicPlayerSupport.class, MusicLocalPlaySupport.class, TAG_LOCAL);
    }


}
