package com.tencent.qrobotmini.module.listen.view.view;

import android.view.View;

/**
 * Entry points of the listen home screen; each add* takes one click listener.
 */
public abstract interface IListenNavigationView {
	
	public abstract void addSongListener(View.OnClickListener paramOnClickListener);

	public abstract void addLikeListener(View.OnClickListener paramOnClickListener);

	public abstract void addStoryListener(View.OnClickListener paramOnClickListener);

	public abstract void addSinologyListener(View.OnClickListener paramOnClickListener);

	public abstract void addDownloadListener(View.OnClickListener paramOnClickListener);

	public abstract void addRecentlyListener(View.OnClickListener paramOnClickListener);
	
	public abstract void addStoryTaskListener(View.OnClickListener paramOnClickListener);

	/**
	 * The set*Text methods take an int for the matching entry.
	 */
	public abstract void setLikeText(int paramInt);

	public abstract void setDownloadText(int paramInt);

	public abstract void setRecentlyText(int paramInt);
	
	public abstract void setStoryTaskText(int paramInt);
}
