/*
 * Contract for the listen module's navigation view: each entry gets its own click listener, and
 * four of them (like, download, recently, story task) also show an int count set by the caller.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.view.View;

public abstract interface IListenNavigationView {
	
	public abstract void addSongListener(View.OnClickListener listener);

	public abstract void addLikeListener(View.OnClickListener listener);

	public abstract void addStoryListener(View.OnClickListener listener);

	public abstract void addSinologyListener(View.OnClickListener listener);

	public abstract void addDownloadListener(View.OnClickListener listener);

	public abstract void addRecentlyListener(View.OnClickListener listener);
	
	public abstract void addStoryTaskListener(View.OnClickListener listener);

	/**
	 * Takes a raw count rather than preformatted text.
	 */
	public abstract void setLikeText(int count);

	public abstract void setDownloadText(int count);

	public abstract void setRecentlyText(int count);
	
	public abstract void setStoryTaskText(int count);
}
