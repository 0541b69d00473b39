/*
 * Inflates the listen home screen into this layout: three category buttons and four entry rows,
 * each row with a count label. A controller attaches click listeners to the buttons and rows and
 * pushes counts in. Each count is rendered through a string resource, with the count passed as the
 * format argument. The view keeps no state beyond its child references.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.model.listen.R;

public class ListenNavigationView extends LinearLayout implements IListenNavigationView {

	private Button mSongBtn;
	private Button mStoryBtn;
	private Button mSinologyBtn;
	private RelativeLayout mStoryTaskLayout;
	private RelativeLayout mLikeLayout;
	private RelativeLayout mRecentlyLayout;
	private RelativeLayout mDownloadLayout;
	private TextView mStoryTaskTv;
	private TextView mLikeTv;
	private TextView mRecentlyTv;
	private TextView mDownloadTv;
	private ImageView mBackgroundView;
	private ImageView mForegroundView;

	public ListenNavigationView(Context context) {
		super(context);
		initLoadView();
	}

	public ListenNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLoadView();
	}

	public ListenNavigationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initLoadView();
	}

	/**
	 * Each add or set method below works on one of these children, so this must run in every
	 * constructor before those methods are called.
	 */
	private void initLoadView() {
		LayoutInflater.from(getContext()).inflate(R.layout.fragment_listen,this);
		mSongBtn = (Button) findViewById(R.id.index_song);
		mStoryBtn = (Button) findViewById(R.id.index_story);
		mSinologyBtn = (Button) findViewById(R.id.index_learning);
		mStoryTaskLayout = (RelativeLayout) findViewById(R.id.songlist_layout);
		mLikeLayout = (RelativeLayout) findViewById(R.id.favourite_layout);
		mRecentlyLayout = (RelativeLayout) findViewById(R.id.recent_layout);
		mDownloadLayout = (RelativeLayout) findViewById(R.id.btn_downloads);
		mStoryTaskTv = (TextView) findViewById(R.id.index_musicList_num);
		mLikeTv = (TextView) findViewById(R.id.index_like_num);
		mRecentlyTv = (TextView) findViewById(R.id.index_recently_num);
		mDownloadTv = (TextView) findViewById(R.id.index_download_num);
	}
	
	/**
	 * Each add method sets rather than adds: a later call replaces the previous listener on that
	 * view.
	 */
	@Override
	public void addSongListener(View.OnClickListener listener) {
		mSongBtn.setOnClickListener(listener);
	}

	@Override
	public void addStoryListener(View.OnClickListener listener) {
		mStoryBtn.setOnClickListener(listener);
	}

	@Override
	public void addSinologyListener(View.OnClickListener listener) {
		mSinologyBtn.setOnClickListener(listener);
	}

	@Override
	public void addStoryTaskListener(View.OnClickListener listener) {
		mStoryTaskLayout.setOnClickListener(listener);
	}

	@Override
	public void addLikeListener(View.OnClickListener listener) {
		mLikeLayout.setOnClickListener(listener);
	}

	@Override
	public void addRecentlyListener(View.OnClickListener listener) {
		mRecentlyLayout.setOnClickListener(listener);
	}

	@Override
	public void addDownloadListener(View.OnClickListener listener) {
		mDownloadLayout.setOnClickListener(listener);
	}

	@Override
	public void setStoryTaskText(int count) {
		// The song-list count goes to the musicList label, formatted by the music_msg resource.
		mStoryTaskTv.setText(getDisplayValue(R.string.music_msg, count));
	}

	@Override
	public void setLikeText(int count) {
		mLikeTv.setText(getDisplayValue(R.string.like_msg, count));
	}

	@Override
	public void setRecentlyText(int count) {
		mRecentlyTv.setText(getDisplayValue(R.string.recently_msg, count));
	}

	@Override
	public void setDownloadText(int count) {
		mDownloadTv.setText(getDisplayValue(R.string.download_msg, count));
	}

	/**
	 * Formats the string resource with count as its argument; for instance, a resource of "%d
	 * items" with count 5 would yield "5 items".
	 */
	private String getDisplayValue(int valueId, int count) {
		String displayValue = getContext().getString(valueId, count);
		return displayValue;
	}
}
