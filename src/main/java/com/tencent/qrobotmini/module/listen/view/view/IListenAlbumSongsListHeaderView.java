/*
 * Contract for the header above an album's song list: it takes album summary data through
 * IAlbumSongsHeaderData and exposes hooks for play, convert icon and image clicks, plus a
 * three-way detail listener.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.view.View;

public abstract interface IListenAlbumSongsListHeaderView {
	public abstract void setAlbumSongsListHeaderData(IAlbumSongsHeaderData albumSongsHeaderData);

	public abstract void setDetailListener(OnSongAlbumHeaderDetailClickListner songAlbumHeaderDetailClickListner);

	public abstract void setPlayListener(View.OnClickListener listener);

	public abstract void setConvertIconClickListener(View.OnClickListener listener);

	public abstract void addImageListener(View.OnClickListener listener);

	/**
	 * One callback each for the header's collect, download and info actions.
	 */
	public static abstract interface OnSongAlbumHeaderDetailClickListner {
		public abstract void onSongAlbumHeaderCollectClick();

		public abstract void onSongAlbumHeaderDownloadClick();

		public abstract void onSongAlbumHeaderInfoClick();
	}

	public static abstract interface IAlbumSongsHeaderData {
		public abstract String getAlbumCover();

		public abstract String getAlbumName();

		public abstract String getAlbumMainType();

		public abstract String getAlbumSubType();

		/**
		 * The only numeric header value; the rest are strings.
		 */
		public abstract int getAlbumSongCount();
	}
}
