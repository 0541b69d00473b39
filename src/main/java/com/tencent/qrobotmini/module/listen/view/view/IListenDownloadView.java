/*
 * Contract for the download list view: it reads rows from DownloadViewData, switches between two
 * ListStyle layouts, supports a selection mode with select-all, and reports item taps by position
 * and bulk actions on the selected items. Loading state is toggled with hideLoadView and
 * displayLoadView.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

public abstract interface IListenDownloadView {
	public abstract void setListResource(DownloadViewData downloadViewData);

	public abstract void addSelectCheckBoxListener(View.OnClickListener listener);

	public abstract void addItemClickListener(OnItemClickListener onItemClickListener);

	public abstract void addSelectAllListener(View.OnClickListener listener);

	public abstract void addEnterSelectionListener(View.OnClickListener listener);

	public abstract void addSelectItemListener(OnSelectItemClickListener onSelectItemClickListener);

	public abstract void setOnSongMoreClickListener(IListenAlbumSongsListView.OnSongMoreClickListener onSongMoreClickListener);

	public abstract void refreshViewData();

	public abstract void setCheckAll(boolean checkState);

	public abstract void setViewStyle(ListStyle listStyle);

	public abstract void setEntryNumText(int obtainType, String text);

	public abstract void setSelectionNumText(int obtainType, String text);

	public abstract void hideLoadView();

	public abstract void displayLoadView();

	/**
	 * The only query here; the other methods set data, state or listeners.
	 */
	public abstract boolean isVisibleManagerView();

	public static abstract interface DownloadViewData {
		public abstract Bitmap getDownloadIcon(int position);

		/**
		 * File size comes as a double, unlike the int progress.
		 */
		public abstract double getFileSize(int position);

		public abstract String getTitle(int position);

		public abstract String getSummary(int position);

		public abstract int downloadProgress(int position);

		public abstract boolean isCheck(int position);

		public abstract boolean isDisplayProgress(int position);

		public abstract boolean isPositionPlay(int position);

		/**
		 * Unlike the per-row isPositionPlay, this flag takes no position and applies to the whole
		 * list.
		 */
		public abstract boolean isDisplayPlay();

		public abstract String getDownloadUrl(int position);

		public abstract int getSize();
	}

	public static abstract interface OnSelectItemClickListener {
		/**
		 * Both callbacks get the selected entries as an ArrayList of Integer, for collecting or
		 * deleting them together.
		 */
		public abstract void onSelectColl(ArrayList<Integer> listSelect);

		public abstract void onSelectDelete(ArrayList<Integer> listSelect);
	}

	public static abstract interface OnItemClickListener {
		public abstract void onItemClick(int position);
	}

	/**
	 * Two list layouts, chosen through setViewStyle.
	 */
	public static enum ListStyle {
		LIST, DOWN_LIST;

		private ListStyle() {
		}
	}
}
