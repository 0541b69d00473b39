/*
 * Contract for the now-playing screen: track data arrives through IPlayMusicViewData, transport
 * buttons and the menu each take a click listener, progress and times are pushed in, and a menu
 * dialog combines the song more actions with play type selection. Volume and its keys are reported
 * through AnimationMenuDialog's listener types.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.qrobotmini.base.view.dialog.AnimationMenuDialog;

public abstract interface IListenPlayMusicView {
	public abstract void setPlayMusicEntity(IListenPlayMusicView.IPlayMusicViewData iPlayMusicViewData);

	public abstract void setOnPlayMusicListener(View.OnClickListener listener);

	public abstract void setOnPauseMusicListener(View.OnClickListener listener);

	public abstract void setOnNextMusicListener(View.OnClickListener listener);

	public abstract void setOnPreviousMusicListener(View.OnClickListener listener);

	public abstract void setOnLikeMusicListener(OnLikeClickListener onLikeClickListener);

	public abstract void setOnMenuListener(View.OnClickListener listener);

	public abstract void setPlayProgress(int progress);

	public abstract void setOnIconClickListener(View.OnClickListener listener);

	public abstract void setTotalTime(String time);

	public abstract void setCurrentTime(String time);

	public static abstract interface OnLikeClickListener {
		/**
		 * Receives the new like state as a boolean.
		 */
		public abstract void onClick(boolean isLike);
	}

	public static abstract interface IPlayMusicViewData {
		public abstract int getTrackId();

		public abstract String getTrackName();

		public abstract String getAlbumName();

		public abstract Bitmap getBitmap();

		public abstract String getTrackImagerUrl();

		public abstract int getPlayProgress();

		public abstract String getPlayedTime();

		public abstract String getPlayDuration();

		public abstract int getPlayPostion();
	}
    /**
     * Methods without modifiers are still public and abstract, as every interface method here is.
     */
    void setCurrentVolume(int currentVolume, int maxvolume);

    void setOnVolumeChangeListener(AnimationMenuDialog.OnVolumeChangeListener listener);
    
    void setOnVolumeKeyActionListener(AnimationMenuDialog.OnVolumeKeyActionListener onVolumeKeyActionListener);

    /**
     * Takes AnimationMenuDialog's OnSeletePlayTypeListener, a different type from the one of the
     * same name in IListenMenuView.
     */
    void showMenuDialog(IListenAlbumSongsListView.OnSongMoreClickListener mAlbumSongMoreListener, AnimationMenuDialog.OnSeletePlayTypeListener onSeletePlayTypeClickListener);

	/**
	 * Takes the same IPlayMusicViewData type as setPlayMusicEntity.
	 */
	void setPlayMusicViewData(IPlayMusicViewData playMusicViewData);

	void setPlayType(int playType);

	void setPlayMusicStatus();

	void setPauseMusicStatus();

	void setLikeIcon(boolean isLike);
}
