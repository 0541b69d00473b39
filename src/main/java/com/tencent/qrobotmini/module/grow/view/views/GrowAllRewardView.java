/*
 * Shows the full reward list: a header line with total and obtained counts above a ListView that
 * mixes level title rows with album rows. The constructors inflate the layout and look up its
 * views once. The list adapter is created then, but it is attached to the ListView only when
 * setRewardResources supplies an IAllRewardData. The adapter then asks that data, by position, for
 * each row's type, level, album name, track count, icon URL and obtained state. setHeaderValue
 * fills the header on its own.
 */
package com.tencent.qrobotmini.module.grow.view.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qrobotmini.base.view.asyncimage.AsyncImageLoader;
import com.tencent.qrobotmini.base.view.asyncimage.commontasks.RoundImageTask;
import com.tencent.qrobotmini.base.view.widget.CircleImageView;
import com.tencent.qrobotmini.module.grow.R;

public class GrowAllRewardView extends LinearLayout implements IAllRewardView {

	private ListView mAllRewardList;

	private RewardListAdapter mRewardListAdapter;

	private TextView mRewardHeadView;

	private OnRefreshResourceListener mRefreshListener;

	public GrowAllRewardView(Context context) {
		super(context);
		loadInitView();
	}

	public GrowAllRewardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadInitView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GrowAllRewardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadInitView();
	}

	/**
	 * Inflates with this as root so the layout's children attach directly to this LinearLayout,
	 * then keeps the list and header views the setters need; every constructor calls it.
	 */
	private void loadInitView() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.view_grow_all_reward, this);
		mAllRewardList = (ListView) findViewById(R.id.all_reward_list);
		mRewardHeadView = (TextView) findViewById(R.id.all_reward_title);
		mRewardListAdapter = new RewardListAdapter();
	}

	@Override
	public void setHeaderValue(int total, int obtainCount) {
		int head_str_id = R.string.all_reward_head;
		// all_reward_head receives total first and obtainCount second, so total 12 and obtainCount
		// 4 are passed as 12 then 4.
		mRewardHeadView.setText(getResources().getString(head_str_id, total, obtainCount));
	}

	@Override
	public void setRewardResources(IAllRewardData rewards) {
		// The adapter is attached here rather than at inflation, so the list stays empty until
		// data arrives; setEntitys then notifies the list to rebuild its rows.
		mAllRewardList.setAdapter(mRewardListAdapter);
		mRewardListAdapter.setEntitys(rewards);
	}

	@Override
	public void setOnRefreshResourcesListener(OnRefreshResourceListener listener) {
		this.mRefreshListener = listener;

	}

	/**
	 * 
	 * 总奖励ListView的Adapter
	 */
	private static class RewardListAdapter extends BaseAdapter {

		/**
		 * Swapping the data and calling notifyDataSetChanged makes the ListView re-read the count
		 * and redraw; null data gives an empty list through getCount.
		 */
		public void setEntitys(IAllRewardData data) {
			mAllRewardData = data;
			notifyDataSetChanged();
		}

		/**
		 * Row type codes from getItemViewType must lie in 0..getViewTypeCount()-1, so only 0 and 1
		 * are valid.
		 */
		private static final int TITLE = 0;
		private static final int INFO = 1;
		private IAllRewardData mAllRewardData;
		private LayoutInflater mInflater;
		private Resources mResource;

		@Override
		public int getCount() {
			// No data counts as zero rows, so the list can be shown before setEntitys runs.
			return mAllRewardData == null ? 0 : mAllRewardData.getSize();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@SuppressWarnings("unused")
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// Inflater and resources come from the parent's context on each call, so mResource is
			// set before setContextView reads it.
			mInflater = LayoutInflater.from(viewGroup.getContext());
			mResource = viewGroup.getContext().getResources();
			int TYPE = getItemViewType(position);
			Object holder = null;
			// A row is inflated and tagged with its holder only when no recycled view is given;
			// with two view types reported, a recycled view always has the same type, so the tag
			// casts in the set methods match.
			if (view == null) {
				if (TYPE == TITLE) {
					view = mInflater.inflate(R.layout.view_grow_reward_adapter_level_space, null);
					holder = getTitleHolder(view);
					view.setTag(holder);
				} else if (TYPE == INFO) {
					view = mInflater.inflate(R.layout.view_grow_reward_adapter_info_view, null);
					holder = getContextHolder(view);
					view.setTag(holder);
				}
			}
			// Binding runs for new and recycled rows alike, so every field is overwritten for the
			// current position.
			if (TYPE == TITLE) {
				setTitleView(view, position);
			} else if (TYPE == INFO) {
				setContextView(view, position);
			}
			return view;
		}

		private ContextHolder getContextHolder(View view) {
			ContextHolder holder = new ContextHolder();
			holder.iconView = (CircleImageView) view.findViewById(R.id.reward_icon);
			holder.countView = (TextView) view.findViewById(R.id.reward_info_count);
			holder.nameView = (TextView) view.findViewById(R.id.reward_info_title);
			holder.obtainIconView = (ImageView) view.findViewById(R.id.obtain_icon);
			holder.obtainTitleView = (TextView) view.findViewById(R.id.obtain_title);
			return holder;
		}

		private void setContextView(View view, int position) {
			ContextHolder holder = (ContextHolder) view.getTag();
			holder.position = position;
			String albumName = mAllRewardData.getAlbumName(holder.position);
			int count = mAllRewardData.getAlbumAsTrackCount(holder.position);
			boolean isObtain = mAllRewardData.isObtain(holder.position);
			int head_album_id = R.string.all_reward_album_str;
			AsyncImageLoader.post(new RoundImageTask(holder.iconView, mAllRewardData.getIconUrl(position)));
			holder.nameView.setText(albumName);
			holder.nameView.setTextColor(view.getResources().getColor(R.color.black_color));
			// all_reward_album_str receives the album name, then the track count, e.g. the name
			// and 8 for an eight-track album.
			holder.countView.setText(mResource.getString(head_album_id, albumName, count));
			// Obtained rows show the icon with green lock text; others use INVISIBLE, which keeps
			// the icon's space so the row does not shift, with gray unlock text.
			if (isObtain) {
				holder.obtainIconView.setVisibility(View.VISIBLE);
				holder.obtainTitleView.setText(mResource.getString(R.string.all_reward_lock));
				holder.obtainTitleView.setTextColor(mResource.getColor(R.color.all_reward_lock_green));
			} else {
				holder.obtainIconView.setVisibility(View.INVISIBLE);
				holder.obtainTitleView.setText(mResource.getString(R.string.all_reward_unlock));
				holder.obtainTitleView.setTextColor(mResource.getColor(R.color.all_reward_unlock_gray));
			}

		}

		private TitleHolder getTitleHolder(View view) {
			TitleHolder titleHolder = new TitleHolder();
			titleHolder.titleView = (TextView) view.findViewById(R.id.reward_title);
			return titleHolder;
		}

		private void setTitleView(View view, int position) {
			TitleHolder titleHolder = (TitleHolder) view.getTag();
			titleHolder.position = position;
			titleHolder.titleView.setText(view.getResources().getString(R.string.all_reward_level, mAllRewardData.getLevel(titleHolder.position)));
			Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/SourceHanSansCN-Light2.otf");
			titleHolder.titleView.setTypeface(typeface);
			titleHolder.titleView.setTextColor(view.getResources().getColor(R.color.black_color));
		}

		@Override
		public int getItemViewType(int position) {
			// Every type other than VIEW_TYPE.TITLE becomes an info row.
			VIEW_TYPE view = mAllRewardData.getType(position);
			return view == VIEW_TYPE.TITLE ? TITLE : INFO;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Holders cache each row's child views so binding skips findViewById; position records the
		 * last bound row.
		 */
		private static class TitleHolder {
			int position;
			TextView titleView;
		}

		private static class ContextHolder {
			int position;
			TextView nameView;
			TextView countView;
			ImageView obtainIconView;
			TextView obtainTitleView;
			CircleImageView iconView;
		}
	}

}
