/*
 * Drives a search screen: onCreate builds a SearchView, attaches the close, text-change, menu,
 * item and clear listeners defined below, and asks a TrackHandler to load its data. Typing passes
 * the text to the TrackHandler and shows its matches, while emptying the input shows an empty
 * list. Tapping a result opens an album or plays songs. The per-item menu sends like, collect and
 * download to handlers that look the song up by name. Likes run on the shared WorkerJob and report
 * back through mLikeWorkerListener, which shows a toast on the main thread.
 */
package com.tencent.qrobotmini.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qrobotmini.activity_manager.ActivityManagers;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.handler.TrackHandler;
import com.tencent.qrobotmini.utils.net.NetworkUtil;
import com.tencent.qrobotmini.utils.JumpHelper;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.view.interfaces.ISearchView;
import com.tencent.qrobotmini.view.views.SearchView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchActivity extends Activity{
	public static final String TAG="SearchActivity";
	
	private WorkerJob mWorkerJob;
	/**
	 * Created in onCreate before any listener is attached, so every listener below relies on it
	 * being set.
	 */
	private ISearchView mSearchView;
	
	private TrackHandler mTrackHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchView = new SearchView(this);
		mSearchView.setOnCloseSearchClickListener(mCloseSearchListener);
		mSearchView.setOnInputTextChangeListener(mInputTextChangeListener);
		mSearchView.setOnOpenMenuClickListener(mOpenMenuClickListener);
		mSearchView.setOnSearchItemClickListener(mSearchItemClickListener);
		mSearchView.setOnClearClickListener(mClearClickListener);
		setContentView((View)mSearchView);
		mWorkerJob=BaseApplication.getInstance().getWorkerJob();
		// Starts with an empty list, the same state onTextChange restores when the input is
		// emptied.
		mSearchView.setResource(new CopyOnWriteArrayList<ISearchView.SearchEntity>(), true);
		// The text, item and menu listeners all call mTrackHandler, so it has to be assigned
		// before any of them fires.
		mTrackHandler=new TrackHandler(mTrackHandlerListener);
		mTrackHandler.loadAllData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registers on every start under the fixed TAG key, which onDestroy removes again.
		ActivityManagers.getInstance().addActivity(TAG, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManagers.getInstance().removeActivity(TAG);
	}
	
	private View.OnClickListener  mCloseSearchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mSearchView.hideInputKey();
			// Give the soft keyboard time to hide before leaving
			Handler handler=new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						onBackPressed();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 500);
		}
	};
	
	private ISearchView.OnInputTextChangeListener mInputTextChangeListener = new ISearchView.OnInputTextChangeListener(){
		@Override
		public void onTextChange(String text) {
			// Null or empty text hides the clear button and shows a fresh empty list; any other
			// text shows the TrackHandler's matches. The second argument of setResource is true
			// only for the empty list.
			if(TextUtils.isEmpty(text)){
				mSearchView.setClearButtonVisible(View.INVISIBLE);
				mSearchView.setResource(new CopyOnWriteArrayList<ISearchView.SearchEntity>(), true);
			}else{
				mSearchView.setClearButtonVisible(View.VISIBLE);
				mSearchView.setResource(mTrackHandler.getSearchTextEntitys(text), false);
			}
		}
	};
	
	private TrackHandler.OnTrackHandlerListener mTrackHandlerListener=new TrackHandler.OnTrackHandlerListener() {
		
		@Override
		public void onProcSucc(List<ISearchView.SearchEntity> resources) {
		}
	};
	
	private View.OnClickListener mClearClickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mSearchView.clearInputText();
		}
	};
	
	private ISearchView.OnOpenMenuClickListener mOpenMenuClickListener = new ISearchView.OnOpenMenuClickListener() {
		@Override
		public void onOpenMenu(ISearchView.SearchEntity search) {
			mSearchView.showMeunDialog(getMenuItemListener(), search);
		}
	};
	
	private ISearchView.OnSearchItemClickListener mSearchItemClickListener = new ISearchView.OnSearchItemClickListener() {
		@Override
		public void onItemClick(ISearchView.SearchEntity searchs) {
			// Only ALBUM and SONG results react; any other type is ignored.
			if(searchs.type == ISearchView.SearchType.ALBUM){
				AlbumEntity album = mTrackHandler.getAlbumEntity(searchs.name);
				JumpHelper.toAlbumListView(SearchActivity.this, album);
			}else if(searchs.type == ISearchView.SearchType.SONG){
				// Asks for 20 song tracks matching the name and starts playback from index 0 of
				// the returned list.
				List<TrackEntity> entitys = mTrackHandler.getRandomCountSongTrackEntitys(searchs.name, 20);
				JumpHelper.addToPlayListAndToPlayView(SearchActivity.this, entitys, 0);
			}
		}
	};
	
	public ISearchView.OnMenuItemClickListener getMenuItemListener(){
		// Builds a new listener on every call. Types other than LIKE, COLLECT and DOWNLOAD do
		// nothing and leave the menu dialog open.
		return new ISearchView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuClick(ISearchView.MenuType type, ISearchView.SearchEntity search) {
				if(type==ISearchView.MenuType.LIKE){
					likeHandler(search);
				}else if(type==ISearchView.MenuType.COLLECT){
					collectHandler(search);
				}else if(type==ISearchView.MenuType.DOWNLOAD){
					downloadHandler(search);
				}
			}
		};
	}
	private void collectHandler(ISearchView.SearchEntity search) {
		TrackEntity entity = mTrackHandler.getSongTrackEntity(search.name);
		// A missing track or one with an empty name adds nothing, but the dialog is still
		// dismissed.
		if(entity!=null&&!TextUtils.isEmpty(entity.name)){
			JumpHelper.addTrackToCustomAlbum(this, entity.trackId);
		}
		mSearchView.dismissMenuDialog();
	}
	private void downloadHandler(ISearchView.SearchEntity search) {
		// The dialog closes before the network check, so it closes on both paths; without a
		// network only a toast is shown and no lookup happens.
		mSearchView.dismissMenuDialog();
		boolean isNetworkActive = NetworkUtil.isNetworkAvailable(BaseApplication.getInstance().getContext());
		if(!isNetworkActive){
			ToastUtil.getInstance().showToast(R.string.network_error);
		}else{
			TrackEntity entity = mTrackHandler.getSongTrackEntity(search.name);
			if(entity!=null&&!TextUtils.isEmpty(entity.name)){
				JumpHelper.startDownload(this, entity);
			}
		}
	}
	
	private void likeHandler(final ISearchView.SearchEntity search) {
		// The track lookup and the favorite insert run inside the job on the WorkerJob; the result
		// goes to mLikeWorkerListener.
		mWorkerJob.submit(new WorkerJob.Job<Boolean>() {

			@Override
			public Boolean run() {
				boolean addLikeFail = false;
				TrackEntity entity = mTrackHandler.getSongTrackEntity(search.name);
				if(entity!=null&&!TextUtils.isEmpty(entity.name)){
					// The Boolean that insertToFavorite returns becomes the job result; it stays
					// false when no usable track is found.
					addLikeFail = JumpHelper.insertToFavorite(SearchActivity.this, entity);
				}
				return addLikeFail;
			}
		}, mLikeWorkerListener);
		// Runs right after submit, so the dialog closes without waiting for the job.
		mSearchView.dismissMenuDialog();
	}
	private void postThreadToast(){
		// Posting through the main looper puts the toast on the UI thread, whichever thread calls
		// onWorkerDone.
		Handler handler=new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.getInstance().showToast(R.string.already_add_to_favorite);
			}
		});
	}
	
	WorkerJob.WorkerListener<Boolean> mLikeWorkerListener = new WorkerJob.WorkerListener<Boolean>() {
		@Override
		public void onWorkerDone(Boolean result) {
			// The toast appears only for a true result.
			if(result)
			  postThreadToast();
		}
	};
	 
	
}
