/*
 * Builds a song list screen: it inflates one layout and then shows either an empty-state view or a
 * header with random play plus a ListView of songs. It passes data, listeners and display flags to
 * a single ListenSongsAdapter. Every constructor calls loadInitView first, so all fields are set
 * before any interface method runs. The adapter is attached to the ListView only inside
 * setAllSongData with non-empty data, so rows appear only after such a call.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.module.listen.view.adapter.ListenSongsAdapter;

/**
 * 歌曲列表view
 */
public class ListenAllSongsView extends LinearLayout implements IListenAllSongsView{
	
	private LinearLayout mRandomPlay; //所有列表/播放所有
	
	private ListenSongsAdapter mSongAdapter;
	
	private ListView mSongsView;  //所有歌曲列表
	
	private RelativeLayout mListItemRandomPlayLayout;
	
	private View mListItemRandomLine; //随机播放视图
	
	private View mEmptyView; //库中没有歌曲时显示
	
	public ListenAllSongsView(Context context) {
		super(context);
		loadInitView();
	}

	public ListenAllSongsView(Context ctx, AttributeSet att){
		super(ctx, att);
		loadInitView();
	}
	
	public ListenAllSongsView(Context ctx, AttributeSet att, int defStyle){
		super(ctx, att, defStyle);
		loadInitView();
	}
	
	/**
	 * Finds each child view once in the inflated layout and creates the adapter, so the setters
	 * below can use the fields without null checks.
	 */
	private void loadInitView(){
		LayoutInflater in = LayoutInflater.from(getContext());
		in.inflate(R.layout.view_listen_list_item_random, this);
		
		mRandomPlay = (LinearLayout) findViewById(R.id.header_list_item_random);
		mSongsView = (ListView) findViewById(R.id.album_all_songs_list);
		mListItemRandomPlayLayout = (RelativeLayout) findViewById(R.id.list_item_random_play_layout);
		mListItemRandomLine = findViewById(R.id.list_item_random_play_line);
		mEmptyView = findViewById(R.id.all_song_empty);
		mSongAdapter = new ListenSongsAdapter();
	}
	
	@Override
	public void setAllSongData(IListenAlbumSongData albumSongData, IListenAlbumSongsListView.OnSongItemClickListener onSongItemClickListener) {
		// When the data is null or has zero songs, the empty view is shown and the header is
		// hidden. The adapter is left untouched, so any earlier listener or data stays in it.
		if(albumSongData == null || albumSongData.getSize() == 0){ //设置歌曲库是否为空
			mEmptyView.setVisibility(View.VISIBLE);
			mRandomPlay.setVisibility(View.GONE);
		}else{
			mEmptyView.setVisibility(View.GONE);
			mRandomPlay.setVisibility(View.VISIBLE);
			mSongAdapter.setAlbumSongsListData(albumSongData);
			mSongAdapter.setOnSongItemClickListener(onSongItemClickListener);
			
			// The adapter is set again on every non-empty call, which makes the ListView reload
			// its rows from the new data.
			mSongsView.setAdapter(mSongAdapter);
		}
	}
	
	@Override
	public void setRandomPlayAllListener(OnClickListener listener) {
		mListItemRandomPlayLayout.setOnClickListener(listener);
	}

	@Override
	public void setOnSongMoreClickListener(IListenAlbumSongsListView.OnSongMoreClickListener onSongMoreClickListener) {
		if(mSongAdapter != null)
			mSongAdapter.setOnSongMoreClickListener(onSongMoreClickListener);
	}
	
	@Override
	public void setRandomPlayVisible(int visible) {
		// The caller passes a View visibility constant, and the divider line and the random-play
		// row always get the same value.
		mListItemRandomLine.setVisibility(visible);
		mListItemRandomPlayLayout.setVisibility(visible);
	}

	@Override
	public void setVisibleLikeItem(boolean isDisplay) {
		// The two flags are kept opposite: true shows the like item and hides the remove-like
		// item, and false does the reverse.
		mSongAdapter.setIsDisplayLikeItem(isDisplay);
		mSongAdapter.setIsDisplayRemoveLikeItem(!isDisplay);
	}

	@Override
	public void refreshCurrentPlayPosition(){
		if(mSongAdapter != null)
			mSongAdapter.notifyDataSetChanged();
	}
	
}
