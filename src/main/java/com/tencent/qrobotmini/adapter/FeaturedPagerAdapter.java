/*
 * Supplies ViewPager pages for featured albums, one FeaturedAlbumView per position. The first
 * request for a position builds the view, sets its album, caches it and adds it to the pager.
 * Later requests reload the cached view without adding it again. destroyItem only recycles the
 * view, leaving it in the pager and the cache, and no pager state is saved or restored.
 */
package com.tencent.qrobotmini.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.widget.FeaturedAlbumView;

import java.util.List;

public class FeaturedPagerAdapter extends PagerAdapter {

	private Context mContext;
	List<AlbumEntity> mFeaturedData = null;
	// Page views are cached by position and reused
	private SparseArray<FeaturedAlbumView> mViewArray;

	public FeaturedPagerAdapter(Context context, List<AlbumEntity> data) {
		this.mContext = context;
		this.mFeaturedData = data;
		mViewArray = new SparseArray<FeaturedAlbumView>();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((FeaturedAlbumView)object).recycle();
	}

	@Override
	public void finishUpdate(ViewGroup container) {
	}

	@Override
	public int getCount() {
		return mFeaturedData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FeaturedAlbumView itemView;
		// A cached view is still attached to the container, so only its content is reloaded.
		if(mViewArray.get(position) != null){
			itemView = mViewArray.get(position);
			itemView.reload();
		}else{
			itemView = new FeaturedAlbumView(mContext);
			itemView.setData(mFeaturedData.get(position));
			mViewArray.put(position, itemView);
			((ViewPager) container).addView(itemView);
		}
		
		return itemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its own view, so comparing identity is enough.
		return view==object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
