package com.tencent.qrobotmini.model.bridge.location.music;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐APIModel接口
 */
public interface IPlayMusicModel {


    /**
     * Music播放的服务类.
     */
    interface IMusicService {

        //播放列表:0:列表循环;1:随机；2:单曲循环
        int PLAY_TYPE_LIST_LOOP = 0;
        /**
         * The play types 0, 1 and 2 are the values taken by resetPlayResource's playType,
         * onWritePlayType and onRequestPlayType.
         */
        int PLAY_TYPE_RANDOM = 1;
        int PLAY_TYPE_SINGLE = 2;


        /**
         * Command codes 1 to 5 are a separate set from the play types above. They also overlap in
         * value with MusicPlayerEntity's PLAYER_STATUS codes, so keep each set to its own use.
         */
        int COMMEND_PLAY = 1;//开始
        int COMMEND_STOP = 2;//停止
        int COMMEND_PAUSE = 3;//暂停
        int COMMEND_NEXT = 4;//下一首
        int COMMEND_PREVIOUS = 5;//上一首


        /**
         * 添加音频播放监听器.
         *
         * @param playListener 监听器
         * @return
         */
        IMusicService addMusicServicePlayListener(OnMusicServicePlayListener playListener);

        /**
         * 移除音频播放状态监听器。
         *
         * @param playListener
         * @return
         */
        IMusicService removeMusicServicePlayListener(OnMusicServicePlayListener playListener);

        /**
         * 添加音频播放监听器。
         * @param playListener
         */
        public void addMusicPlayListener(OnMusicPlayListener playListener);
        /**
         * 移除音频播放监听器。
         * @param playListener
         */
        public void removeMusicPlayListener(OnMusicPlayListener playListener);
        /**
         * 执行播放主命令。可指定播放项。
         *
         * @param position 播放项
         * @return
         */
        IMusicService executPlayCommand(int position);

        /**
         * This overload names no play item, unlike executPlayCommand(int).
         */
        IMusicService executPlayCommand();

        /**
         * 停止播放.
         *
         * @return
         */
        IMusicService executStopCommand();

        /**
         * 暂停播放.
         *
         * @return
         */
        IMusicService executPauseCommand();


        /**
         * 恢复播放.用于暂停后状态的切换...
         */
        IMusicService executResumeCommand();

        /**
         * 重新播放命令
         *
         * @return
         */

        IMusicService executReplayCommand();

        /***
         * 上一首命令
         */
        IMusicService executPreviousCommand();

        /***
         * 下一首命令
         */
        IMusicService executNextCommand();

        IMusicService executRecentlyPlayCommand();

        /**
         * seek到某个位置
         */
        IMusicService setSeekMusic(int position);


        /**
         * 重设资源播放列表。
         *
         * @param telloids
         * @param playType
         * @return
         */
        IMusicService resetPlayResource(List<Integer> telloids, int playType);

        /***
         * 重设播放列表.并自动开始播放...
         */
        IMusicService resetPlayResourceAndPlay(List<Integer> telloids, int playType);


        /**
         * 获取当前播放列表音轨数量...
         *
         * @return
         */
        int getPlayListCount();

        /**
         * 获取当前播放进度。
         *
         * @return
         */
        int getCurrentSeek();

        /**
         * 获取当前播放位置.
         *
         * @return
         */
        int getCurrentPlayPostion();

        void resetPosition(int position);

        /**
         * 获取播放列表trackid.
         *
         * @return
         */
        ArrayList<Integer> getPlayTrackIds();

        /**
         * 获取当前列表播放器状态
         *
         * @return
         */
        int getCurrentPlayStatus();

        /**
         * 获取当前的播放类型
         *
         * @return
         */
        int getCurrentPlayMode();

        /**
         * 根据播放类型写到本地持久化设置.
         */
        void onWritePlayType(int type);

        /**
         * 读取播放类型
         * 0:列表循环;1:随机；2:单曲循环
         *
         * @return
         */
        int onRequestPlayType();

        /**
         * 获取播放器模式.
         *
         * @return
         */
        int getMusicPlayerMode();

        /**
         * 获取当前播放歌曲SongJson
         *
         * @return
         */
        String getSongJson();

        /**
         * 播放状态监听器.
         */
        public interface OnMusicServicePlayListener {
            /**
             * 播放状态改变事件。
             *
             * @param status     播放状态
             * @param playedList 播放类型.
             */
            void onStatusChange(int status, int playedList);


            /**
             * Carries a MusicPlayerEntity with formatted times, raw length and a 0 to 100 progress
             * value.
             */
            void onPlayChange(MusicPlayerEntity mPlayerEntity);


            /**
             * 播放下一首事件.
             *
             * @param trackId
             */
            void onPlayNext(int trackId);


            void onPlayError(Exception ex);


            /**
             * 播放完成.
             */
            void onPlayComplete();

        }

        /**播放器播放信息更新
         *
         */
        public interface OnMusicPlayListener {
            /**歌曲播放结束
             * @param totalTime 播放歌曲总时长
             */
            void onTrackPlayOver(int trackId, int playedTime, int totalTime);

            /**下一首
             * @param trackIndex
             */
            void onPlayNext(int trackIndex);

            /**上一首
             * @param trackIndex
             */
            void onPlayPrev(int trackIndex);
            /**
             * 播放开始。
             * @param trackIndex
             */
            void onPlayStart(int trackIndex);
            /**
             * 播放停止。
             * @param trackIndex
             */
            void onPlayStop(int trackIndex);
            /**播放错误回调。
             * @param ex
             */
            void onPlayError(Exception ex);

            /**
             * 播放完成
             */
            void onPlayComplete();

        }

    }

    /**
     * 如果 false则没有配置媒体服务.
     *
     * @return boolean 是否显示音乐TAB图标
     */
    boolean isShowPlayTabIcon();

    /**
     * 启动音乐播放服务
     */
    void startMusicService();


    /**
     * 获取当前播放信息的服务。
     *
     * @return
     */
    IMusicService getMusicService();

    /**
     * 重置播放资源.
     */
    void restorePlayResource();

    /**
     * 秒数格式化为 "mm:ss", 或 "hh:mm:ss" when there are hours.
     */
    String getFormatTime(int time);



}
