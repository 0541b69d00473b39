/*
 * Shows the Emotion_QQ_Type emoticons in a seven-column grid and turns taps into listener calls.
 * The adapter has one cell per drawable ID plus a final delete cell. The ID array is fetched once
 * in initView, and a null result leaves it empty, so only the delete cell shows.
 */
package com.garbelia.minifamily.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbelia.minifamily.utils.RitechEmoticons;

/**
 * QQ表情面板：表情网格，最后一格为删除键。
 */
public class FaceLinearLayout extends LinearLayout implements AdapterView.OnItemClickListener {

	private OnCorpusSelectedListener mListener = null;
	private int[] mFaces = new int[0];

	public FaceLinearLayout(Context context) {
		super(context);
		initView(context);
	}

	public FaceLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	private void initView(Context context) {
		int[] faces = RitechEmoticons.getInstance().getEmotionDrawable(RitechEmoticons.Motion.Emotion_QQ_Type);
		if (faces != null) {
			mFaces = faces;
		}
		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// A transparent selector hides the grid's tap highlight.
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid.setAdapter(new FaceAdapter());
		grid.setOnItemClickListener(this);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while no listener is set.
		if (mListener == null) {
			return;
		}
		// With 20 faces the grid has 21 cells. Positions 0 to 19 select an emoticon with tab index
		// 0, and position 20 deletes.
		if (position < mFaces.length) {
			mListener.onCorpusSelected(0, new ChatFaceEmotion(RitechEmoticons.Motion.Emotion_QQ_Type, position));
		} else {
			mListener.onCorpusDeleted();
		}
	}

	private class FaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFaces.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only when it is an ImageView.
			ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
			image.setImageResource(position < mFaces.length ? mFaces[position] : android.R.drawable.ic_input_delete);
			return image;
		}
	}
}
