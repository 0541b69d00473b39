/*
 * Contract for an album song list: data comes from IListenAlbumSongData, row taps report the song
 * position, and a per-row more menu reports favor, download, like and like removal by position.
 */
package com.tencent.qrobotmini.module.listen.view.view;

public abstract interface IListenAlbumSongsListView {
	
	public abstract void setOnSongItemClickListener(OnSongItemClickListener onSongItemClickListener);

	public abstract void setOnSongMoreClickListener(OnSongMoreClickListener onSongMoreClickListener);

	public abstract void setAlbumSongListData(IListenAlbumSongData iListenAlbumSongData);

	/**
	 * Takes a row position, the same index space as the song data getters.
	 */
	public abstract void setCurrentPlayingIcon(int position);

	public abstract void refreshCurrentPlayPosition();

	public static abstract interface OnSongMoreClickListener {
		public abstract void onSongMoreFavorClick(int songPosition);

		public abstract void onSongMoreDownloadClick(int songPosition);

		public abstract void onSongMoreLikeClick(int songPosition);
		
		public abstract void onSongMoreRemoveLikeClick(int songPosition);
	}

	public static abstract interface OnSongItemClickListener {
		public abstract void onSongItemClick(int songPosition);
	}
}
