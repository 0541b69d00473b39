/*
 * Contract for the all-songs list: setAllSongData supplies rows and the tap listener in one call,
 * reusing the album song list's data and listener types, alongside a random-play-all control and a
 * like-item switch.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.view.View;

public abstract interface IListenAllSongsView {
	public abstract void setAllSongData(IListenAlbumSongData albumSongData, IListenAlbumSongsListView.OnSongItemClickListener onSongItemClickListener);
	
	public abstract void refreshCurrentPlayPosition();

    public abstract void setRandomPlayAllListener(View.OnClickListener onClickListener);

    public abstract void setRandomPlayVisible(int visible);
    
    public abstract void setVisibleLikeItem(boolean isVisible);
    
    public abstract void setOnSongMoreClickListener(IListenAlbumSongsListView.OnSongMoreClickListener onSongMoreClickListener);
}
