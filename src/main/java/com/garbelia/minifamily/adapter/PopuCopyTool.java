/*
 * Each call to show builds a bar of text buttons from the added items and places it centred above
 * the anchor view. Tapping a button closes the popup and reports the item's list index and action
 * ID to the listener. Only the latest window is tracked, and show closes any earlier one before
 * opening a new one.
 */
package com.garbelia.minifamily.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息的长按菜单（复制、再发一次、删除）：横排显示在被长按的消息上方。
 */
public class PopuCopyTool {

	public interface OnPopuItemClickListener {
		public void onItemClick(PopuCopyTool source, int pos, int actionId);
	}

	private final Context mContext;
	private final List<PopuItem> mItems = new ArrayList<PopuItem>();
	private OnPopuItemClickListener mListener = null;
	private PopupWindow mWindow = null;

	/**
	 * @param style 菜单样式，目前只有 0（横排）
	 */
	public PopuCopyTool(Context context, int style) {
		mContext = context;
	}

	public void addPopuItem(PopuItem item) {
		mItems.add(item);
	}

	public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		LinearLayout bar = new LinearLayout(mContext);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(Color.DKGRAY);
		for (int i = 0; i < mItems.size(); i++) {
			// pos is the item's index in mItems at show time. Items added later appear on the next
			// show.
			final int pos = i;
			final PopuItem item = mItems.get(i);
			TextView text = new TextView(mContext);
			text.setText(item.getTitle());
			text.setTextColor(Color.WHITE);
			text.setPadding(24, 16, 24, 16);
			text.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mListener != null) {
						mListener.onItemClick(PopuCopyTool.this, pos, item.getActionId());
					}
				}
			});
			bar.addView(text);
		}
		dismiss();
		mWindow = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
		// The bar is measured before showing so its size is known for the offsets. With an anchor
		// 600 wide and 120 high and a bar 300 by 80, x is (600-300)/2 = 150 and y is -120-80 =
		// -200. That lifts the bar from below the anchor to just above its top.
		bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		mWindow.showAsDropDown(anchor, (anchor.getWidth() - bar.getMeasuredWidth()) / 2,
				-anchor.getHeight() - bar.getMeasuredHeight());
	}

	public void dismiss() {
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		}
		mWindow = null;
	}
}
