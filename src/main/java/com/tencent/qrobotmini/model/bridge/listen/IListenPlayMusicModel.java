package com.tencent.qrobotmini.model.bridge.listen;

import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.List;

/**
 *
 * 播放歌曲相关的操作
 *
 */

public interface IListenPlayMusicModel {

    ////////////////////////////////需要APP配合的服务//////////////////////////
    /**
     * 获取当前应用的共享播放列表
     * @return
     */
    List<T_Track> getSharedPlaySongsList();

    /**
     * 获取当前应用的播放进度
     * @return
     */
    int getSharedPlayPosition();

    /**
     * 启动恢复服务
     */
    void startRestoreService();

    /**
     * 保存当前的播放进度和列表
     * @param asSongList
     * @param lastQueuePosition
     */
    void saveSharedPlayCache(List<T_Track> asSongList, int lastQueuePosition);


    ////////////////////////////////播放页面的服务///////////////////////////
    /**
     * 加载专辑信息
     * @param albumId
     * @return
     */
    T_Album getAlbum(Integer albumId);

    /**
     * 获取歌曲ID
     * @param tracks
     * @return
     */
    List<Integer> getTrackIds(List<T_Track> tracks);

    /**
     * 加载歌曲信息
     * @param trackIds
     * @return
     */
    List<T_Track> getTracks(List<Integer> trackIds);

    /**
     * 格式化时间
     * @param time
     * @return
     */
    String getFormatTime(int time);

    /**
     * 是否开启首页界面的logo
     * @return
     */
    boolean isShowPlayTabIcon();

}
