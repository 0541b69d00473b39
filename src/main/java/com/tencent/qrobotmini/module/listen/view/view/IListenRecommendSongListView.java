/*
 * Contract for a recommended song list view: rows come from IRecommendSonglistViewData as a name
 * and song count per position, and two separate listeners report a row tap and a collect action by
 * position.
 */
package com.tencent.qrobotmini.module.listen.view.view;

public abstract interface IListenRecommendSongListView {
	public abstract void setRecommendAlbumsResource(IRecommendSonglistViewData iRecommendSonglistViewData);

	public abstract void setCollectClickListener(OnCollectItemClickListener onCollectItemClickListener);

	public abstract void setItemClickListener(OnItemClickListener onItemClickListener);

	public static abstract interface OnItemClickListener {
		public abstract void onItemClick(int position);
	}

	public static abstract interface OnCollectItemClickListener {
		public abstract void onSelectClick(int position);
	}

	public static abstract interface IRecommendSonglistViewData {
		public abstract String getSonglistName(int position);

		public abstract int getSonglistCount(int position);

		public abstract int getSize();
	}
}
