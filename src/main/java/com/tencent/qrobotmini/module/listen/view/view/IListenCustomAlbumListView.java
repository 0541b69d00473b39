/*
 * Contract for the user's custom song list view with a delete mode: a panel can be shown or
 * hidden, rows marked by position, and the chosen lists reported by name to
 * OnDeleteSonglistClickListener.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import java.util.List;

public abstract interface IListenCustomAlbumListView {
	public abstract void setCustomAlbumListEntity(ICustomViewData iCustomViewData);

	public abstract void setOnCustomListItemClickListener(OnCustomAlbumListItemClickListener onCustomAlbumListItemClickListener);

	public abstract void setRefreshResource();

	public abstract void setDelelteSonglistClickListener(OnDeleteSonglistClickListener onDeleteSonglistClickListener);

	public abstract void setHideDeletePanel();

	public abstract void setShowDeletePanel();

	public abstract void setDeleteSelectItem(int position);

	public abstract void resetDeleteSelectMap();

	public static abstract interface ICustomViewData {
		public abstract int getItemCount(int position);

		public abstract String getItemName(int position);

		public abstract int getSize();

		public abstract boolean isVisibleCheckBox(int position);
	}

	public static abstract interface OnDeleteSonglistClickListener {
		/**
		 * Receives song list names, not positions.
		 */
		public abstract void onDelete(List<String> listSonglistname);
	}

	public static abstract interface OnCustomAlbumListItemClickListener {
		/**
		 * The method shares its interface's name, which Java permits.
		 */
		public abstract void OnCustomAlbumListItemClickListener(int position);
	}
}
