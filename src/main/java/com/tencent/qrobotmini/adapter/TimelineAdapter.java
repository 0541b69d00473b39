/*
 * Feeds a list view with timeline entries, one inflated row per entry showing its date-time text
 * and body text. Rows are recycled through a holder kept in each view's tag, and only the last row
 * shows its footer.
 */
package com.tencent.qrobotmini.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.TimelineRecord;

import java.util.ArrayList;
import java.util.List;

public class TimelineAdapter extends BaseAdapter {

	protected List<TimelineRecord.TimeLineEntity> mDataList = new ArrayList<TimelineRecord.TimeLineEntity>();
	private Context mContext;

	public TimelineAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * A null argument is ignored so the current list stays; otherwise the given list object itself
	 * becomes the backing list.
	 */
	public synchronized void setData(List<TimelineRecord.TimeLineEntity> data) {
		if(data != null)
			this.mDataList = data;
	}
	
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mDataList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		// Recycled views skip inflation and view lookups; the holder cached in the tag gives the
		// three child views directly.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.buletooth_record_timeline_item, parent, false);
			holder.time = (TextView)view.findViewById(R.id.usage_detail_item_datetime);
			holder.detail = (TextView)view.findViewById(R.id.usage_detail_item_text);
			holder.footer = view.findViewById(R.id.item_footer);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		TimelineRecord.TimeLineEntity data = (TimelineRecord.TimeLineEntity) getItem(pos);
		holder.time.setText(data.dateTimeText);
		holder.detail.setText(data.text);

		// Footer visibility is set both ways because a recycled row may have been the last row
		// before; with five entries only position 4 shows it.
		if (pos == getCount() - 1) {
			holder.footer.setVisibility(View.VISIBLE);
		} else {
			holder.footer.setVisibility(View.GONE);
		}
		return view;
	}

	static class ViewHolder {
		TextView time;
		TextView detail;
		View footer;
	}
}
