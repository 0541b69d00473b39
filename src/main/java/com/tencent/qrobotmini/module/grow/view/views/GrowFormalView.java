/*
 * Builds the growth record screen: a ListView of timeline entries under a header that shows the
 * cover image, avatar, name, level, experience progress, age in days, rank, usage totals and a row
 * of usage items. The constructors find every child view once, and the setters then fill them in
 * any order. setAdapterResource supplies the timeline rows through a new TimelineAdapter. The two
 * listener setters send clicks on the cover and on the level reward area to the caller.
 */
package com.tencent.qrobotmini.module.grow.view.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qrobotmini.module.grow.R;
import com.tencent.qrobotmini.data.TimelineRecord;
import com.tencent.qrobotmini.module.grow.model.entity.UsageDetailEntity;
import com.tencent.qrobotmini.adapter.TimelineAdapter;

import java.util.List;

public class GrowFormalView extends LinearLayout implements IGrowFormalView {

	private static final String TAG = "GrowFormalView";

	private View mRecordLayout;

	private ListView mContaineView;

	private View mHeaderLayout;

	private ImageView mCoverImagerView;

	private ViewGroup mUsageRecordLayout;

	private ViewGroup mLevelRewardLayout;

	private View mFooterLayout;

	private TextView mUsingDurationAboutView;

	private TextView mUsingDurationView;

	private TextView mGrowRankingView;

	private TextView mGrowAgeDayView;

	private ImageView mHeadPortraitView;

	private TextView mMiniGarbeliaNameView;

	private TextView mGrowLevelView;

	private ProgressBar mGrowProgressView;

	private LayoutInflater mInflater;

	public GrowFormalView(Context context) {
		super(context);
		loadInitView();
	}

	public GrowFormalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadInitView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GrowFormalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadInitView();
	}

	private void loadInitView() {

		mInflater = LayoutInflater.from(getContext());
		// Asks to fill the parent in both directions; the enclosing layout may still replace these
		// params.
		LayoutParams lp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		// With this as root, inflate attaches the layout and returns this view, so mRecordLayout
		// is the GrowFormalView itself.
		mRecordLayout = mInflater.inflate(R.layout.fragment_grow_record_listview, this);
		mContaineView = (ListView) mRecordLayout.findViewById(R.id.record_list_container);
		// Passing the ListView as parent with attachToRoot false gives the header list-compatible
		// layout params without adding it as a direct child.
		mHeaderLayout = mInflater.inflate(R.layout.view_grow_record_header, mContaineView, false);
		mFooterLayout = mInflater.inflate(R.layout.view_grow_record_footer, mContaineView, false);
		mGrowProgressView = (ProgressBar) mHeaderLayout.findViewById(R.id.miniq_experience);
		mUsageRecordLayout = (ViewGroup) mHeaderLayout.findViewById(R.id.record_usage_container);
		mLevelRewardLayout = (ViewGroup) mHeaderLayout.findViewById(R.id.record_level_reward);
		mCoverImagerView = (ImageView) mHeaderLayout.findViewById(R.id.record_front_cover);
		mHeadPortraitView = (ImageView) mHeaderLayout.findViewById(R.id.imageView1);
		mGrowLevelView = (TextView) mHeaderLayout.findViewById(R.id.miniq_level);
		mGrowAgeDayView = (TextView) mHeaderLayout.findViewById(R.id.miniq_age_day);
		mGrowRankingView = (TextView) mHeaderLayout.findViewById(R.id.miniq_rank);
		mUsingDurationView = (TextView) mHeaderLayout.findViewById(R.id.all_usage_duration);
		mUsingDurationAboutView = (TextView) mHeaderLayout.findViewById(R.id.story_machine_usage_duration);
		mMiniGarbeliaNameView = (TextView) mHeaderLayout.findViewById(R.id.record_miniq_name);
		// The header is added during construction, before setAdapterResource calls setAdapter, as
		// older ListView versions require.
		mContaineView.addHeaderView(mHeaderLayout);
	}

	@Override
	public void setCoverImager(Bitmap cover) {
		mCoverImagerView.setImageBitmap(cover);
	}

	@Override
	public void setMiniGarbeliaName(String name) {
		mMiniGarbeliaNameView.setText(name);
	}

	@Override
	public void setHeadPortrait(Bitmap headPortrait) {
		mHeadPortraitView.setImageBitmap(headPortrait);
	}

	@Override
	public void setGrowLevel(int level) {
		// Appending "" makes a String, so setText shows the number instead of treating the int as
		// a string resource ID; the other numeric setters rely on the same conversion.
		mGrowLevelView.setText(level + "");
	}

	@Override
	public void setGrowProgress(int progress) {
		mGrowProgressView.setProgress(progress);
	}

	@Override
	public void setGrowAgeDay(int ageDay) {
		mGrowAgeDayView.setText(ageDay + "");
	}

	@Override
	public void setGrowRanking(int rank) {
		mGrowRankingView.setText(rank + "");
	}

	@Override
	public void setUsageDtailView(List<UsageDetailEntity> usages) {
		// Old items are removed first so repeated calls replace the usage row instead of appending
		// to it.
		if (mUsageRecordLayout.getChildCount() > 0) {
			mUsageRecordLayout.removeAllViews();
		}
		// One params object with weight 1 is shared by every item, so the items split the
		// container's space equally along its orientation, e.g. three usages take a third each.
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;
		for (UsageDetailEntity usage : usages) {
			View itemView = mInflater.inflate(R.layout.view_grow_record_usage_itemdetail, null);
			TextView textView = (TextView) itemView.findViewById(R.id.usage_detail_desc);
			TextView numTextView = (TextView) itemView.findViewById(R.id.usage_detail_num);
			ImageView icon = (ImageView) itemView.findViewById(R.id.usage_detail_icon);
			textView.setText(usage.getUsageDetailDesc());
			numTextView.setText(usage.getUsageDetailNum() + "");
			icon.setImageBitmap(usage.getUsageDetailIcon());
			itemView.setLayoutParams(lp);
			mUsageRecordLayout.addView(itemView);
		}
	}

	@Override
	public void setUsingDuration(int duration) {
		mUsingDurationView.setText(duration + "");
		// The same duration also goes into the stroy_beused format, e.g. 30 appears as "30" in one
		// view and inside the formatted sentence in the other.
		String about = String.format(getResources().getString(R.string.stroy_beused), duration);
		mUsingDurationAboutView.setText(about);
	}

	@Override
	public void setAdapterResource(List<TimelineRecord.TimeLineEntity> res) {
		// Each call builds a fresh adapter from res instead of updating the old one, so the
		// ListView rebinds all rows.
		TimelineAdapter adapter = new TimelineAdapter(getContext());
		adapter.setData(res);
		mContaineView.setAdapter(adapter);
	}

	@Override
	public void setOnChangeCoverListener(OnClickListener listener) {
		mCoverImagerView.setOnClickListener(listener);
	}

	@Override
	public void setOnLookGiftListener(OnClickListener listener) {
		// The whole level reward container acts as the click target.
		mLevelRewardLayout.setOnClickListener(listener);
	}

}
