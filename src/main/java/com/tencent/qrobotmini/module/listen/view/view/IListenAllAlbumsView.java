/*
 * Contract for a list of album entries fed by IListenAllAlbumsData, reporting the tapped position
 * to an OnListClickListener.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.graphics.Bitmap;

public abstract interface IListenAllAlbumsView {
	public abstract void setListResource(IListenAllAlbumsData iListenAllAlbumsData);

	public abstract void addOnListClickListener(OnListClickListener onListClickListener);

	public static abstract interface IListenAllAlbumsData {
		public abstract String getCategory(int position);

		public abstract String getTitle(int position);

		public abstract int getAmount(int position);

		/**
		 * A row can supply both a ready Bitmap via getIcon and an image URL via getImageUrl.
		 */
		public abstract Bitmap getIcon(int position);

		public abstract String getImageUrl(int position);

		/**
		 * Each row is tagged with one ListenAllAlbumsType value.
		 */
		public abstract IListenAllAlbumsData.ListenAllAlbumsType getUpcType(int position);

		public abstract int getLevel(int position);

		public abstract boolean isLevleShared(int position);

		public abstract boolean isShared(int position);

		public abstract int getSize();

		public enum ListenAllAlbumsType {
			FLAG_FESTIVAL_ZQ, FLAG_FESTIVAL_GQ, FLAG_FESTIVAL_SD, FLAG_NEW, FLAG_HOT, FLAG_LEVEL, FLAG_NONE;

			/**
			 * Enum constructors are private in Java anyway, so this one adds no behavior.
			 */
			private ListenAllAlbumsType() {
			}
		}
	}

	public static abstract interface OnListClickListener {
		public abstract void onSelectClick(int position);
	}
}
