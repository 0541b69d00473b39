/*
 * Shows an album's songs in a ListView backed by a ListenSongsAdapter created once in init.
 * Callers hand the data and the song click and more-button listeners to the adapter. The playing
 * position is first stored in the adapter and shows only when refreshCurrentPlayPosition makes the
 * list redraw.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.module.listen.view.adapter.ListenSongsAdapter;

public class ListenAlbumSongsListView extends FrameLayout implements IListenAlbumSongsListView{
	
	private ListView mListView;
	private ListenSongsAdapter mAdapter;
	
	public ListenAlbumSongsListView(Context context) {
		super(context);
		init();
	}
	
	public ListenAlbumSongsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ListenAlbumSongsListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_listen_album_songs_list, this);
	
		mListView = (ListView)findViewById(R.id.album_songs_list);
		// The adapter is not attached here, so the list stays empty until setAlbumSongListData;
		// listeners can still be set on the adapter before that.
		mAdapter = new ListenSongsAdapter();
		
	}

	@Override
	public void setAlbumSongListData(IListenAlbumSongData data) {
		// Data goes into the adapter before setAdapter, so the list reads the new data when it
		// binds. Each call re-attaches the same adapter.
		mAdapter.setAlbumSongsListData(data);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void setOnSongItemClickListener(OnSongItemClickListener listener) {
		mAdapter.setOnSongItemClickListener(listener);
	}

	@Override
	public void setOnSongMoreClickListener(OnSongMoreClickListener listener) {
		mAdapter.setOnSongMoreClickListener(listener);
	}

	@Override
	public void setCurrentPlayingIcon(int postion) {
		// Only records the position; rows change after refreshCurrentPlayPosition calls
		// notifyDataSetChanged.
		mAdapter.setPlayingPostion(postion);
	}

	@Override
	public void refreshCurrentPlayPosition() {
		if(null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
