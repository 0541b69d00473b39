/*
 * Binds album entities to list rows showing a cover, a title, a summary and a badge, and decides
 * what a tap does. If the level flag stored in preferences for a row is true, the row shows a
 * level badge, dims its cover and opens a share dialog when tapped. Otherwise the album's upc code
 * picks the badge: code 3 is drawn locked and ignores taps, and code 8 needs a share before the
 * album opens. Share dialogs create a SharedPackageHandler held in a field, and activity results
 * reach it only when forwarded through onActivityResult. The static mAdapter holds the latest
 * instance so refreshSharedStatus can redraw it.
 */
package com.tencent.qrobotmini.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.garbelia.minifamily.utils.RobotLevelManager;
import com.tencent.qrobotmini.activity.MiniDialogActivity;
import com.tencent.qrobotmini.activity.MiniDialogActivity.OnMiniDialogListener;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.ISharedPackageHandler.OnSharedResultListener;
import com.tencent.qrobotmini.app.LruImageCache;
import com.tencent.qrobotmini.app.SharedInfoHandler;
import com.tencent.qrobotmini.app.SharedPackageHandler;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.utils.JumpHelper;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.SharePrefUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter{
	protected List<AlbumEntity> mDataList = new ArrayList<AlbumEntity>();
	private static final String TAG = "AlbumListAdapter";
	private Activity mActivity;
	private boolean mIsCancelShared;
	private String mOpenId;
	/**
	 * Latest constructed adapter; refreshSharedStatus depends on it, so at least one adapter must
	 * exist before that call.
	 */
	public static AlbumListAdapter mAdapter;
	
	public AlbumListAdapter(Activity context){
		this.mActivity = context;
		mOpenId = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "openid", "");
		mAdapter = this;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, ignores null and does not notify; call
	 * notifyDataSetChanged afterwards to redraw.
	 */
	public synchronized void setData(List<AlbumEntity> datalist){
		if(datalist != null){
			this.mDataList = datalist;
		}
	}
	
	@Override
	public int getCount() {
		return mDataList.size();
	}
	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	/**
	 * Child views cached on each row's tag so recycled rows skip findViewById; setLock also reads
	 * the holder from the tag.
	 */
	static class ViewHolder{
		NetworkImageView coverView;
		TextView title;
		TextView summary;
		ImageView hotMask;
		ImageView levelLock;
	}
	
	public static void refreshSharedStatus(){
		mAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.buletooth_album_list_item, null);
			holder = new ViewHolder();
			holder.coverView = (NetworkImageView) convertView.findViewById(R.id.index_songs_album_cover);
			holder.title = (TextView) convertView.findViewById(R.id.child_album_name);
			holder.summary = (TextView) convertView.findViewById(R.id.child_album_path);
			holder.hotMask = (ImageView) convertView.findViewById(R.id.new_album_mark);
			holder.levelLock = (ImageView) convertView.findViewById(R.id.level_album_lock);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
	    
		final AlbumEntity item = (AlbumEntity) getItem(position);
		
		// A new loader is built on each bind, but images are shared through the LRU cache
		// singleton.
		ImageLoader imageLoader = new ImageLoader(BaseApplication.getInstance().getRequestQueue(), LruImageCache.instance());
		holder.coverView.setDefaultImageResId(R.drawable.album_index_cover);
		holder.coverView.setImageUrl(item.getCoverUrlBySize(300), imageLoader);

		// A recycled row may carry a lock icon and dimming from a previous item, so both are reset
		// before binding.
		holder.levelLock.setVisibility(View.GONE);
		convertView.setAlpha(1);
		
		holder.title.setText(item.name);

		holder.summary.setText(item.subCategoryName + mActivity.getResources().getString(R.string.album_summry,item.count));
		
		
		// The key joins the prefix, open ID and level; for example, open ID "abc" and level 5 give
		// "level_up_sharedabc5".
		mIsCancelShared = SharePrefUtils.load("level_up_shared" + mOpenId + item.level);
		holder.coverView.setAlpha(1);
		// Every branch sets a click listener, so a recycled row never keeps the handler of a
		// previous item.
		if(mIsCancelShared){
			int lockImageResId = getLockImageResId(item.level);
			if(lockImageResId != 0){
				holder.hotMask.setBackgroundResource(lockImageResId);
				holder.hotMask.setVisibility(View.VISIBLE);
			}else{
				holder.hotMask.setVisibility(View.GONE);
			}
			setAlpha(holder.coverView);
			convertView.setOnClickListener(getLockClickListener(item.level));
			RobotLevelManager.getInstance().setIsNeedLevelTips(true);
		}else{
			// Codes 1, 4, 5 and 7 show the new icon and code 2 the hot icon; code 8 shows its own
			// icon and stays dimmed until shared; code 3 shows a level badge with the lock
			// overlay; any other code shows no badge.
			if("4".equals(item.upc)){
				holder.hotMask.setBackgroundResource(R.drawable.ico_new);
				holder.hotMask.setVisibility(View.VISIBLE);
			}else if("5".equals(item.upc)){
				holder.hotMask.setBackgroundResource(R.drawable.ico_new);
				holder.hotMask.setVisibility(View.VISIBLE);
				SharedInfoHandler.getUPCToName(Integer.parseInt(item.upc));
			}else if("7".equals(item.upc)){
				holder.hotMask.setBackgroundResource(R.drawable.ico_new);
				holder.hotMask.setVisibility(View.VISIBLE);
				SharedInfoHandler.getUPCToName(Integer.parseInt(item.upc));
			}else if("8".equals(item.upc)){
				holder.hotMask.setBackgroundResource(R.drawable.icon_jianqiao);
				holder.hotMask.setVisibility(View.VISIBLE);
				SharedInfoHandler.getUPCToName(Integer.parseInt(item.upc));
				if(!isCurrentFeaturedShared(item.upc)){
					setAlpha(holder.coverView);
				}
			}else if("1".equals(item.upc)){
				holder.hotMask.setBackgroundResource(R.drawable.ico_new);
				holder.hotMask.setVisibility(View.VISIBLE);
			}else if("2".equals(item.upc)){
				holder.hotMask.setBackgroundResource(R.drawable.ico_hot);
				holder.hotMask.setVisibility(View.VISIBLE);
			}else if("3".equals(item.upc)){
				int lockImageResId = getLockImageResId(item.level);
				if(lockImageResId != 0){
					holder.hotMask.setBackgroundResource(lockImageResId);
					holder.hotMask.setVisibility(View.VISIBLE);
				}else{
					holder.hotMask.setVisibility(View.GONE);
				}
				setLock(convertView, R.drawable.lv_lock);
			}else{
				holder.hotMask.setVisibility(View.GONE);
			}
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows with code 3 ignore taps.
					if(!"3".equals(item.upc)){
						// Featured albums must be shared before they open
						if(isUpcFeatured(item.upc) && !isCurrentFeaturedShared(item.upc)){
							final String name = SharedInfoHandler.getUPCToName(Integer.parseInt(item.upc));
							// The share flag for this name is cleared before the dialog appears;
							// only a finished share sets it back to true.
							BaseApplication.setShared(name,false);
							Intent i = new Intent(v.getContext(),MiniDialogActivity.class);
							i.putExtra("tip", v.getContext().getString(R.string.shared_mini_gifts_levelup_tofriends));
							i.putExtra("button1", v.getContext().getString(R.string.share_mini_next));
							i.putExtra("button2", v.getContext().getString(R.string.share_mini_gifts));
							v.getContext().startActivity(i);
							MiniDialogActivity.addOnMiniDialogListener(getJQDialogListener(name));
						}else{
							JumpHelper.toAlbumListView(v.getContext(),item);
						}
					}
				}
				
				// OK opens the share menu through a fresh handler stored in the adapter field, so
				// later activity results reach it; cancel leaves the share flag false.
				private MiniDialogActivity.OnMiniDialogListener getJQDialogListener(final String upcToName) {
					return new MiniDialogActivity.OnMiniDialogListener() {
						@Override
						public void onOk() {
							mSharedPackageHandler =  new SharedPackageHandler(mActivity);
							mSharedPackageHandler.addOnSharedResultListener(getJQSharedListener(upcToName));
							mSharedPackageHandler.showShareMenu();
						}
						
						@Override
						public void onCancel() {
							BaseApplication.setShared(upcToName,false);
						}
						
						@Override
						public void onActivityResult(int requestCode, int resultCode,	Intent data) {
							if(mSharedPackageHandler != null){
								mSharedPackageHandler.onActivityResult(requestCode, resultCode, data);
							}
						}
					};
				}
			});
			
		}
		
		
		return convertView;
	}
	
	/**
	 * Records the share outcome under the featured name, which isCurrentFeaturedShared reads
	 * later.
	 */
	private OnSharedResultListener getJQSharedListener(final String upcToName) {
		return new OnSharedResultListener() {
			@Override
			public void onFinishShared() {
				BaseApplication.setShared(upcToName, true);
			}
			@Override
			public void onCancelShared() {
				BaseApplication.setShared(upcToName,false);
			}
		};
	}

	/**
	 * upc must parse as an integer, or parseInt throws; in this class only "8" reaches this
	 * method.
	 */
	private boolean isCurrentFeaturedShared(String upc) {
		String upcToName = SharedInfoHandler.getUPCToName(Integer.parseInt(upc));
		return BaseApplication.getShared(upcToName);
	}

	/**
	 * Only code 8 counts as featured.
	 */
	private boolean isUpcFeatured(String upc) {
		boolean isUpcJQ = upc.equals("8");
		return isUpcJQ;
	}
	
	/**
	 * Level of the last tapped locked row, read when that row's share completes; this one field
	 * serves all rows.
	 */
	private int mLevel = 0;
	private SharedPackageHandler mSharedPackageHandler;
	/** Click handler for level-locked albums: offers sharing to unlock. */
	private OnClickListener getLockClickListener(final int level){
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLevel = level;
				Intent i = new Intent(v.getContext(),MiniDialogActivity.class);
				i.putExtra("tip", v.getContext().getString(R.string.shared_mini_gifts_levelup_tofriends));
				i.putExtra("button1", v.getContext().getString(R.string.share_mini_next));
				i.putExtra("button2", v.getContext().getString(R.string.share_mini_gifts));
				v.getContext().startActivity(i);
				MiniDialogActivity.addOnMiniDialogListener(mListener);
			}
		};
	}
	
	/**
	 * Shared by every locked row. Each OK builds a new handler that replaces the field, and its
	 * result saves the success or failure status for mLevel.
	 */
	private OnMiniDialogListener mListener = new OnMiniDialogListener() {
		@Override
		public void onOk() {
			mSharedPackageHandler =  new SharedPackageHandler(mActivity);
			mSharedPackageHandler.addOnSharedResultListener(new OnSharedResultListener() {
				@Override
				public void onFinishShared() {
					mSharedPackageHandler.saveSuccSharedLevelStatus(mLevel);
				}
				@Override
				public void onCancelShared() {
					mSharedPackageHandler.saveFailSharedLevelStatus(mLevel);
				}
			});
			mSharedPackageHandler.showShareMenu();
		}
		
		@Override
		public void onCancel() {
			
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(mSharedPackageHandler != null){
				mSharedPackageHandler.onActivityResult(requestCode,
						resultCode, data);
			}
		}
	};
	
	/**
	 * The host activity must forward its results here so the share handler sees them; before any
	 * share dialog has opened, the handler is null and the call is only logged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if(mSharedPackageHandler != null){
	    	mSharedPackageHandler.onActivityResult(requestCode, resultCode,
					data);
	    }else{
	    	LogUtility.d(TAG, "onActivityResult() mSharedPackageHandler == null.",new NullPointerException());
	    }
	}
	
	/** Dims the view to half opacity. */
	public void setAlpha(View view){
		view.setAlpha(0.5f);
	}
	
	private void setLock(View convertView, int RId){
		// Reads the holder from the tag, so the row must already have been set up in getView.
		ViewHolder holder = (ViewHolder)convertView.getTag();
		holder.levelLock.setBackgroundResource(R.drawable.lv_lock);
		holder.levelLock.setVisibility(View.VISIBLE);
		// Dim the whole item but keep the lock icon fully opaque
		convertView.setAlpha(0.5f);
		holder.levelLock.setAlpha(1f);
	}

	/**
	 * Indexed by level: only levels 2 to 10 and the multiples of 5 from 15 to 95 have a badge, and
	 * every other slot holds 0, meaning none; the table has 96 entries.
	 */
	public int[] LockResId = {0,0,R.drawable.lv2,R.drawable.lv3,R.drawable.lv4,R.drawable.lv5,R.drawable.lv6,R.drawable.lv7,R.drawable.lv8,R.drawable.lv9,R.drawable.lv10,
		0,0,0,0,R.drawable.lv15,0,0,0,0,
		R.drawable.lv20,0,0,0,0,R.drawable.lv25,0,0,0,0,
		R.drawable.lv30,0,0,0,0,R.drawable.lv35,0,0,0,0,
		R.drawable.lv40,0,0,0,0,R.drawable.lv45,0,0,0,0,
		R.drawable.lv50,0,0,0,0,R.drawable.lv55,0,0,0,0,
		R.drawable.lv60,0,0,0,0,R.drawable.lv65,0,0,0,0,
		R.drawable.lv70,0,0,0,0,R.drawable.lv75,0,0,0,0,
		R.drawable.lv80,0,0,0,0,R.drawable.lv85,0,0,0,0,
		R.drawable.lv90,0,0,0,0,R.drawable.lv95
	};
	
	
	/**
	 * Returns 0 for levels past the table; for example, 15 gives lv15, 16 gives 0 and 120 gives 0.
	 * The level must not be negative, because only the upper bound is checked.
	 */
	public int getLockImageResId(int level){
		int resId = 0;
		if(LockResId.length > level){
			resId = LockResId[level];
		}
		return resId;
	}
}
