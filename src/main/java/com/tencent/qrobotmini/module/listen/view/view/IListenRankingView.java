/*
 * Contract for a ranking list fed by IRankingViewData, which per row gives a title, play count and
 * index, reporting taps by position and showing either a no-content or a no-network message.
 */
package com.tencent.qrobotmini.module.listen.view.view;

public abstract interface IListenRankingView {
	public abstract void setAdapterResource(IRankingViewData iRankingViewData);

	public abstract void setOnRankingClickListener(OnRankingClickListener onRankingClickListener);

	public abstract void showNotCotext(String notContext);

	public abstract void showNotNetworkConnect(String connectFailedContext);

	public static abstract interface IRankingViewData {
		public abstract int getSize();

		public abstract String getTitle(int position);

		public abstract int getPlayCount(int position);

		public abstract int getIndex(int position);
	}

	public static abstract interface OnRankingClickListener {
		public abstract void onRankingListener(int position);
	}
}
