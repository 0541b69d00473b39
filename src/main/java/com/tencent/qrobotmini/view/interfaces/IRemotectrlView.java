package com.tencent.qrobotmini.view.interfaces;

import android.view.View;

/**
 * Remote-control screen with one click listener per button. Every method takes a plain
 * View.OnClickListener, so a shared handler can only tell buttons apart by the View it receives.
 * Match each method to its button by its doc comment, which does not always follow from the method
 * name. The add prefix does not promise that several listeners per button are kept.
 */
public interface IRemotectrlView {
        /**
         * 添加学舌列表回调
         *
         * @param listener
         */
        void addSinologyOnClickListener(View.OnClickListener listener);

        /**
         * 添加讲故事回调
         *
         * @param listener
         */
        void addStoryOnClickListener(View.OnClickListener listener);

        /**
         * 添加单曲循环回调
         *
         * @param listener
         */
        void addSingleOnClickListener(View.OnClickListener listener);

        /**
         * 添加循环播放回调
         *
         * @param listener
         */
        void addDirectoryPreviewOnClickListener(View.OnClickListener listener);

        /**
         * 添加顺序播放回调
         *
         * @param listener
         */
        void addOrderPlayOnClickListener(View.OnClickListener listener);

        /**
         * 添加夜灯开关回调
         *
         * @param listener
         */
        void addNightLightOnClickListener(View.OnClickListener listener);

        /**
         * 添加灯光开关回调
         *
         * @param listener
         */
        void addOnOffLightOnClickListener(View.OnClickListener listener);

        /**
         * 添加加音量回调
         *
         * @param listener
         */
        void addUpVolumeOnClickListener(View.OnClickListener listener);
        /**
         * 添加减音量回调
         *
         * @param listener
         */
        void addDownVolumeOnClickListener(View.OnClickListener listener);

        /**
         * 添加doing播放或暂停回调
         *
         * @param listener
         */
        void addPlayPauseTrackOnClickListener(View.OnClickListener listener);
        /**
         * 添加往前回调
         *
         * @param listener
         */
        void addPreviousTrackOnClickListener(View.OnClickListener listener);

        /**
         * 添加往后回调
         *
         * @param listener
         */
        void addNextTrackOnClickListener(View.OnClickListener listener);

        /**
         * 添加进入当前播放列表回调
         *
         * @param listener
         */
        void addChildSongOnClickListener(View.OnClickListener listener);

}
