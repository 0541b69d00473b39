/*
 * Shows the now-playing screen: cover art with a blurred copy as the background, track and album
 * names, a progress bar with times, and play, pause, previous and next buttons. A controller wires
 * the button listeners and pushes an IPlayMusicViewData through setPlayMusicEntity, whose fields
 * fill the text and progress views. One AnimationMenuDialog is built at construction with volume
 * controls and three menu items. showMenuDialog supplies the song-action listener those items
 * call, and each call passes the play position from the last view data. Volume changes from the
 * dialog pass through a fixed inner listener to whichever outer listener was set most recently.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.asyncimage.AsyncImageLoader;
import com.tencent.qrobotmini.base.view.asyncimage.commontasks.BaseAsyncImageTask;
import com.tencent.qrobotmini.base.view.asyncimage.commontasks.BlurImageTask;
import com.tencent.qrobotmini.base.view.dialog.AnimationMenuDialog;
import com.tencent.qrobotmini.base.view.utils.AsyncBulrImageUtil;
import com.tencent.qrobotmini.model.listen.R;

public class ListenPlayMusicView extends LinearLayout implements IListenPlayMusicView {

	private final static String TAG = "PlayMusicView";
	private ImageView mPlayMusicIconView;
	private ImageView mPlayBackgroundView;
	private TextView mPlayTrackNameView;
	private TextView mPlayAlbumNameView;
	private ImageButton mPlayLikeView;
	private ImageButton mPlayMoreView;
	private SeekBar mMusicProgressView;
	private TextView mCurrentTimeView;
	private TextView mTatalTimeView;
	private Button mPrevView;
	private Button mPauseView;
	private Button mPlayView;
	private Button mNextView;
	private LinearLayout mPlayMusicView;
	private ImageView mIconImageView;

	private OnLikeClickListener mOnLikeClickListener;
	/**
	 * Holds the last data pushed in. The menu items read its play position, so it must be set
	 * before a menu item is clicked.
	 */
	private IPlayMusicViewData mPlayMusicViewData;
	/**
	 * Created once per view and reused for every showMenuDialog call.
	 */
	private AnimationMenuDialog mMenuDialog;
	private AnimationMenuDialog.OnVolumeChangeListener mOnVolumeChangeListener;
	/**
	 * Set by showMenuDialog; until then the menu items only log a warning.
	 */
	private IListenAlbumSongsListView.OnSongMoreClickListener mSongMoreClickListener;
	/**
	 * Current like state from setLikeIcon; a like click reports its opposite.
	 */
	private boolean mIsLikeTrack;
	
	/**
	 * Registered with the dialog once. Forwarding through the field lets setOnVolumeChangeListener
	 * swap the outer listener without touching the dialog, and changes are dropped while none is
	 * set.
	 */
	private AnimationMenuDialog.OnVolumeChangeListener mVolumeChangeListener = new AnimationMenuDialog.OnVolumeChangeListener(){
		@Override
		public void onChange(int volume) {
			if(mOnVolumeChangeListener != null){
				mOnVolumeChangeListener.onChange(volume);
			}
		}
	};
	
	public ListenPlayMusicView(Context context) {
		super(context);
		initLoadView();
	}

	public ListenPlayMusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLoadView();
	}

	public ListenPlayMusicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLoadView();
	}

	private void initLoadView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_listen_music_play, this);
		mPlayMusicIconView = (ImageView) findViewById(R.id.play_music_icon);
		mPlayBackgroundView = (ImageView) findViewById(R.id.muisc_play_background);
		mPlayTrackNameView = (TextView) this.findViewById(R.id.play_track_name);
		mPlayAlbumNameView = (TextView) this.findViewById(R.id.play_album_name);
		mPlayLikeView = (ImageButton) this.findViewById(R.id.muisc_play_like_button);
		mPlayMoreView = (ImageButton) this.findViewById(R.id.muisc_play_more_button);
		mMusicProgressView = (SeekBar) this.findViewById(R.id.musicProgress);
		mCurrentTimeView = (TextView) this.findViewById(R.id.music_current_time);
		mTatalTimeView = (TextView) this.findViewById(R.id.music_play_total_time);
		mPrevView = (Button) this.findViewById(R.id.btn_prev);
		mPauseView = (Button) this.findViewById(R.id.btn_pause);
		mPlayView = (Button) this.findViewById(R.id.btn_play);
		mNextView =(Button) this.findViewById(R.id.btn_next); 
		mPlayMusicView = (LinearLayout) this.findViewById(R.id.music_play_background);
		// Same view id as mPlayMusicIconView, so icon clicks go to the view that shows the cover
		// image.
		mIconImageView = (ImageView) this.findViewById(R.id.play_music_icon);
		mMenuDialog = new AnimationMenuDialog(getContext());
		mMenuDialog.setVolumeVisible(View.VISIBLE);
		mMenuDialog.setOnVolumeChangeListener(mVolumeChangeListener);
		// Menu items are added in this order, and each one closes the dialog after reporting the
		// play position.
		mMenuDialog.addMenuItem("添加到喜欢", R.drawable.wifi_fun_like, mMenuLikeClickListener);
		mMenuDialog.addMenuItem("收藏到歌单", R.drawable.fun_list, mMenuCollClickListener);
		mMenuDialog.addMenuItem("下载", R.drawable.fun_download,  mMenuDownClickListener);
		setViewLayoutParam();
	}

	private void setViewLayoutParam() {
		WindowManager wManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wManager.getDefaultDisplay();
		display.getWidth();
	}

	@Override
	public void setOnMenuListener(View.OnClickListener listener) {
		mPlayMoreView.setOnClickListener(listener);
	}

	@Override
	public void setOnLikeMusicListener(OnLikeClickListener listener) {
		mOnLikeClickListener = listener;
		// The button gets an internal listener that reports the toggled state; the passed listener
		// is only stored and called from there.
		mPlayLikeView.setOnClickListener(mClickLikeListener);
	}

	@Override
	public void setOnPlayMusicListener(View.OnClickListener listener) {
		mPlayView.setOnClickListener(listener);

	}

	@Override
	public void setOnPreviousMusicListener(View.OnClickListener listener) {
		mPrevView.setOnClickListener(listener);
	}

	@Override
	public void setOnNextMusicListener(View.OnClickListener listener) {
		mNextView.setOnClickListener(listener);
	}

	@Override
	public void setOnPauseMusicListener(View.OnClickListener listener) {
		mPauseView.setOnClickListener(listener);
	}

	@Override
	public void setPlayMusicEntity(IPlayMusicViewData viewData) {
		mPlayMusicViewData = viewData;
		// A non-empty URL loads both the blurred background and the icon through AsyncImageLoader
		// tasks. Otherwise a preloaded bitmap is shown at once and blurred asynchronously, with
		// the result arriving in mAsyncBurlImagerListener. With neither, both images keep what
		// they showed before.
		String url = viewData.getTrackImagerUrl();
		if(!TextUtils.isEmpty(url)){
			BlurImageTask blurTask = new BlurImageTask(mPlayBackgroundView,url);
			AsyncImageLoader.post(blurTask);
			BaseAsyncImageTask imageTask = new BaseAsyncImageTask(mPlayMusicIconView, url);
			AsyncImageLoader.post(imageTask);
		}else if(viewData.getBitmap() != null){
			mPlayMusicIconView.setImageBitmap(viewData.getBitmap());
			new AsyncBulrImageUtil().bulr(url, viewData.getBitmap(), mAsyncBurlImagerListener);
		}
		// Text and progress are refreshed whether or not an image was available.
		setAlbumName(viewData.getAlbumName());
		setTrackName(viewData.getTrackName());
		setCurrentTime(viewData.getPlayedTime());
		setTotalTime(viewData.getPlayDuration());
		setPlayProgress(viewData.getPlayProgress());
	}
	
	private AsyncBulrImageUtil.OnBulrImagerListener mAsyncBurlImagerListener = new AsyncBulrImageUtil.OnBulrImagerListener(){
		@Override
		public void onBulr(Bitmap bm) {
			if(mPlayBackgroundView != null){
				mPlayBackgroundView.setImageBitmap(bm);
			}
		}
	};

	private void setAlbumName(String albumName){
		// Compares first, so unchanged text is not set again on every update.
		if(!TextUtils.equals(mPlayAlbumNameView.getText().toString(), albumName)){
			mPlayAlbumNameView.setText(albumName);
		}
	}
	
	private void setTrackName(String trackName){
		if(!TextUtils.equals(mPlayTrackNameView.getText().toString(), trackName)){
			mPlayTrackNameView.setText(trackName);
		}
	}

	@Override
	public void setPauseMusicStatus() {
		// Play and pause buttons alternate, so exactly one is visible: the paused state shows
		// play, and the playing state shows pause.
		mPlayView.setVisibility(View.VISIBLE);
		mPauseView.setVisibility(View.GONE);
	}

	@Override
	public void setPlayMusicStatus() {
		mPlayView.setVisibility(View.GONE);
		mPauseView.setVisibility(View.VISIBLE);

	}

	@Override
	public void setPlayProgress(int progress) {
		// Skips setProgress when the bar already holds the value.
		if(progress != mMusicProgressView.getProgress()){
			mMusicProgressView.setProgress(progress);
		}
	}

	@Override
	public void setCurrentTime(String time) {
		// Same compare-first rule as the name setters, since time strings are pushed on every
		// update.
		if(!TextUtils.equals(time, mCurrentTimeView.getText().toString())){
			mCurrentTimeView.setText(time);
		}
	}

	@Override
	public void setTotalTime(String time) {
		if(!TextUtils.equals(time, mTatalTimeView.getText().toString())){
			mTatalTimeView.setText(time);
		}
	}
	
	@Override
	public void showMenuDialog(IListenAlbumSongsListView.OnSongMoreClickListener listener, AnimationMenuDialog.OnSeletePlayTypeListener callback){
		// Stored before the dialog opens so its menu items report to this listener.
		mSongMoreClickListener = listener;
		mMenuDialog.setOnSeletePlayTypeListener(callback);
		mMenuDialog.showMenuDialog();
	}
	
	@Override
	public void setPlayType(int type){
		if(mMenuDialog != null)
			mMenuDialog.setPlayType(type);	
	}
	
	@Override
	public void setPlayMusicViewData(IPlayMusicViewData data){
		mPlayMusicViewData = data;
	}
	
	@Override
	public void setOnIconClickListener(View.OnClickListener listener){
		mIconImageView.setOnClickListener(listener);
	}
	
	@Override
	public void setCurrentVolume(int volume, int max){
		if(mMenuDialog != null){
			mMenuDialog.setVolumeVaule(volume,max);
		}
	}
	
	@Override
	public void setOnVolumeChangeListener(AnimationMenuDialog.OnVolumeChangeListener listener){
		mOnVolumeChangeListener =  listener;
	}

	private OnClickListener mClickLikeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reports the requested new state; for example, it passes true when the track is
			// currently not liked.
			mOnLikeClickListener.onClick( !mIsLikeTrack );
		}
	};
	
	@Override
	public void setLikeIcon(boolean isLike) {
		mIsLikeTrack = isLike;
		// Stores the state read by the like click; the icon is one of two drawables chosen by it.
		mPlayLikeView.setImageResource(isLike ? R.drawable.wifi_fun_unlike : R.drawable.muisc_play_like);
	}
	
	@Override
	public void setOnVolumeKeyActionListener(AnimationMenuDialog.OnVolumeKeyActionListener listener){
		if(mMenuDialog != null)
			mMenuDialog.setOnVolumeKeyActionListener(listener);		
	}

	private OnClickListener mMenuLikeClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if(mSongMoreClickListener == null){
				Log.w(TAG, "mMenuLikeClickListener.mSongMoreClickListener == null.");
			}else{
				// The position comes from the last view data, not from the dialog, and the dialog
				// closes only after the listener has been called.
				int postion = mPlayMusicViewData.getPlayPostion();
				mSongMoreClickListener.onSongMoreLikeClick(postion);
				mMenuDialog.dismiss();
			}
		}
	};

	private OnClickListener mMenuCollClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mSongMoreClickListener == null){
				Log.w(TAG, "mMenuCollClickListener.mSongMoreClickListener == null.");
			}else{
				// Same flow as the like item, reporting the position to the song-list callback.
				int position = mPlayMusicViewData.getPlayPostion();
				mSongMoreClickListener.onSongMoreFavorClick(position);
				mMenuDialog.dismiss();
			}
		}
		
	};
	
	private OnClickListener mMenuDownClickListener = new OnClickListener() {


		@Override
		public void onClick(View view) {
			if(mSongMoreClickListener == null){
				Log.w(TAG, "mMenuDownClickListener.mSongMoreClickListener == null.");
			}else{
				// Same flow again, reporting the position to the download callback.
				int postion = mPlayMusicViewData.getPlayPostion();
				mSongMoreClickListener.onSongMoreDownloadClick(postion);
				mMenuDialog.dismiss();
			}
		}
	};
	
}
