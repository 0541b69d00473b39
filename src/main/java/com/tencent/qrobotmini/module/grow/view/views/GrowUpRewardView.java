/*
 * Shows upgrade rewards as a horizontally scrolling RecyclerView of album cards. setRewardEntity
 * wraps the IGrowUpRewardData in a new GalleryAdapter. That adapter inflates a
 * GrowFeaturedAlbumView for each card and binds its cover URL, song count and name by position. A
 * tap on a card reads the bound position from the view tag and forwards it to the
 * OnRewardChooseListener. The adapter holds that listener, so setRewardChooseListener takes effect
 * only after setRewardEntity, and each new setRewardEntity call drops any listener set before.
 */
package com.tencent.qrobotmini.module.grow.view.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.qrobotmini.module.grow.R;
import com.tencent.qrobotmini.module.grow.view.widget.GrowFeaturedAlbumView;

public class GrowUpRewardView extends RelativeLayout implements IGrowUpRewardView {

	/**
	 * Keeps the card view so binding skips findViewById.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		GrowFeaturedAlbumView item;

		ViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 *
	 *         Grow 奖励页适配器
	 */
	static class GalleryAdapter extends RecyclerView.Adapter<ViewHolder> {

		private LayoutInflater mLayoutInflater;
		
		private IGrowUpRewardView.IGrowUpRewardData mRewardData;

		private IGrowUpRewardView.OnRewardChooseListener mRewardChooseListener;

		/**
		 * Without data the adapter reports zero items until setGrowUpRewardData supplies some.
		 */
		GalleryAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		GalleryAdapter(Context context, IGrowUpRewardData rewards) {
			mLayoutInflater = LayoutInflater.from(context);
			mRewardData = rewards;
		}
		
		void setGrowUpRewardData(IGrowUpRewardView.IGrowUpRewardData rewards){
			mRewardData = rewards;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = mLayoutInflater.inflate(R.layout.view_grow_featured_item, viewGroup, false);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.item = (GrowFeaturedAlbumView) view.findViewById(R.id.grow_featured_album_item);
			// Here i is the view type, not a position; onBindViewHolder replaces this tag with the
			// real position before any click can read it.
			viewHolder.item.setTag(i);
			viewHolder.item.setOnClickListener(mItemClickListener);
			return viewHolder;
		}

		/**
		 * One listener instance serves every card and tells them apart only by each view's tag.
		 */
		private View.OnClickListener mItemClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds a boxed Integer, unboxed to the position given to OnRewardChoose;
				// with no listener set the click does nothing.
				int position = (int) v.getTag();
				if (mRewardChooseListener != null) {
					mRewardChooseListener.OnRewardChoose(position);
				}
			}
		};

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int i) {
			GrowFeaturedAlbumView.SpeciolViewData viewData = new GrowFeaturedAlbumView.SpeciolViewData();
			// The default image goes to setDefulatImage before setLoadData loads the cover from
			// iconUrl.
			viewData.defaultId = R.drawable.album_index_cover;
			viewData.iconUrl = mRewardData.getCoverUrl(i);
			viewData.count = mRewardData.getAlbumSongsCount(i);
			viewData.name = mRewardData.getAlbumName(i);
			viewHolder.item.setDefulatImage(viewData.defaultId);
			viewHolder.item.setLoadData(viewData);
			// the click listener reads the bound position from the tag
			viewHolder.item.setTag(i);
		}

		@Override
		public int getItemCount() {
			// Null data counts as zero cards.
			return mRewardData == null ? 0 : mRewardData.getUpRewardSize();
		}

		void setRewardChooseListener(OnRewardChooseListener rewardChooseListener) {
			this.mRewardChooseListener = rewardChooseListener;
		}

	}

	private RecyclerView mRecyclerView;

	private int screenWidth;

	private int viewWidth;

	private IGrowUpRewardView.IGrowUpRewardData mRewardEntities;

	private GalleryAdapter mGalleryAdapter;

	private float mScreenDensity;

	public GrowUpRewardView(Context context) {
		super(context);
		initViewPager();
	}

	public GrowUpRewardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewPager();
	}

	public GrowUpRewardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViewPager();
	}

	private void initViewPager() {
		LayoutInflater mInflate = LayoutInflater.from(getContext());
		mInflate.inflate(R.layout.view_grow_up_upgrade_reward_scroll, this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		// Horizontal orientation lays the cards out side by side for sideways scrolling.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(linearLayoutManager);
	}

	@Override
	public void setRewardEntity(IGrowUpRewardData data) {
		mGalleryAdapter = new GalleryAdapter(getContext(), data);
		mRecyclerView.setAdapter(mGalleryAdapter);
	}

	@Override
	public void setRewardChooseListener(OnRewardChooseListener rewardChooseListener) {
		// With no adapter yet, the listener is discarded rather than kept for later.
		if (mGalleryAdapter != null) {
			mGalleryAdapter.setRewardChooseListener(rewardChooseListener);
		}
	}

}
