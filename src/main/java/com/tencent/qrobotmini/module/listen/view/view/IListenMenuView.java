/*
 * Contract for the playback menu: dynamic buttons, a play-mode button and selector, and a volume
 * seek bar with key handling. Play modes travel as the three PLAY_TYPE ints both into setPlayType
 * and out through OnSeletePlayTypeListener.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

public abstract interface IListenMenuView {
    public static final int PLAY_TYPE_LIST_LOOP = 0; // 列表循环
    public static final int PLAY_TYPE_RANDOM = 1; // 随机播放
    public static final int PLAY_TYPE_SINGLE = 2; // 单曲播放

    /**
     * Buttons are added with a label, a Bitmap icon and their own click listener;
     * replaceMeunButton later changes label and icon by id but takes no listener.
     */
    public abstract void addMeunButton(String name, Bitmap icon, View.OnClickListener listener);

    public abstract void replaceMeunButton(int id, String name, Bitmap icon);

    public abstract void addChangePlayListener(View.OnClickListener listener);

    public abstract void setPlayModeBtnImg(Bitmap bitmap);

    public abstract void addVolumeListener(SeekBar.OnSeekBarChangeListener listener);

    public abstract void setMaxVolumeProgress(int max);

    public abstract void setVolumeProgress(int progress);
    
    public abstract void setVolumnVisible(int visible);

    /**
     * Lets the view forward key presses, via a View.OnKeyListener, to the caller.
     */
    public abstract void addKeyDownListener(View.OnKeyListener keyToVolumeListener);

    public static abstract interface OnSeletePlayTypeListener {
        /**
         * 切换播放模式
         * 
         * @param playType 播放方式
         */
        public abstract void onChangePlayType(int playType);
    }

    public abstract void setOnSeletePlayTypeListener(OnSeletePlayTypeListener onSeletePlayTypeListener);

    /**
     * 设置播放方式
     * 
     * @param playType 对应播放方式值
     */
    public abstract void setPlayType(int playType);

    public abstract void showView();
}
