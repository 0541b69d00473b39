/*
 * Read-only source of song rows for album song lists: getSize gives the row count, the other
 * getters answer per row position.
 */
package com.tencent.qrobotmini.module.listen.view.view;

public abstract interface IListenAlbumSongData {
	/**
	 * Values returned by getDownloadStatus: 0 not downloaded, 1 in progress, 2 finished.
	 */
	public static final int DOWNLOAD_STATU_NO = 0;
	public static final int DOWNLOAD_STATU_ING = 1;
	public static final int DOWNLOAD_STATU_END = 2;

	public abstract String getTitle(int position);

	public abstract String getSongName(int position);

	public abstract String getAlbumName(int position);

	public abstract String getTrackPlayTime(int position);

	public abstract int getSize();

	public abstract int getDownloadStatus(int position);
	
	public abstract int getDownloadProgress(int position);

	public abstract boolean getIsPlaying(int position);
	
	public abstract boolean isDisplayPlayingIcon();
	
	public abstract boolean isDisplayPlayTime();

}
