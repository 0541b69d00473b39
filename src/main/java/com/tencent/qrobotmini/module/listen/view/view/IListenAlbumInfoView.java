/*
 * Contract for a view that shows an album's details; every field, the cover included, comes as a
 * String from the IAlbumInfoViewData handed to setAlbumInfoViewData.
 */
package com.tencent.qrobotmini.module.listen.view.view;

public abstract interface IListenAlbumInfoView {
	public abstract void setAlbumInfoViewData(IAlbumInfoViewData iAlbumInfoViewData);

	public static abstract interface IAlbumInfoViewData {
		public abstract String getCoverUrl();

		public abstract String getTitle();

		public abstract String getClassification();

		public abstract String getTime();

		public abstract String getLanguage();

		public abstract String getCompany();

		public abstract String getIntro();
	}
}
