/*
 * Grows a zero-height header TextView as the user drags down from the top, by 1/1.8 of the finger
 * movement. Releasing with the header at least 60 pixels tall sets the refreshing flag and calls
 * onRefresh. stopRefresh clears the flag and collapses the header, and drags do not resize the
 * header while refreshing. With pull-load enabled, reaching the last item calls onLoadMore once,
 * then not again until stopLoadMore.
 */
package com.garbelia.minifamily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新的 ListView：在顶部下拉超过刷新高度后松手，回调 onRefresh；
 * 打开 setPullLoadEnable 时滚动到底部回调 onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final float OFFSET_RADIO = 1.8f;
	private static final int REFRESH_HEIGHT = 60;

	private IXListViewListener mListener = null;
	private TextView mHeader;
	private float mLastY = -1;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private boolean mPullLoadEnable = false;
	private String mRefreshTime = "";

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setHeight(0);
		addHeaderView(mHeader, null, false);
		// The view listens to its own scrolling. A later outside call to setOnScrollListener
		// replaces this, and onLoadMore then stops firing.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
	}

	private void setHeaderHeight(int height) {
		mHeader.setHeight(Math.max(0, height));
		mHeader.setText(height >= REFRESH_HEIGHT ? "松开刷新  " + mRefreshTime : "下拉刷新  " + mRefreshTime);
		mHeader.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// -1 means there is no baseline. If DOWN was not seen here, the first MOVE sets
				// one and moves nothing.
				if (mLastY < 0) {
					mLastY = ev.getRawY();
				}
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Shrinking is allowed only while the header is open, so an upward drag at height
				// 0 leaves the list to scroll normally.
				if (!mRefreshing && getFirstVisiblePosition() == 0 && (mHeader.getHeight() > 0 || deltaY > 0)) {
					// Dragging 108 pixels from height 0 gives 108/1.8 = 60, which switches the
					// text to the release prompt.
					setHeaderHeight((int) (mHeader.getHeight() + deltaY / OFFSET_RADIO));
				}
				break;
			// Any other action, including UP and CANCEL, ends the drag. A tall enough header
			// starts a refresh, and a shorter one snaps shut.
			default:
				mLastY = -1;
				if (!mRefreshing && mHeader.getHeight() >= REFRESH_HEIGHT) {
					mRefreshing = true;
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else if (!mRefreshing) {
					setHeaderHeight(0);
				}
				break;
		}
		// The event still goes to ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// mLoading blocks repeat calls while the last item stays visible.
		if (mPullLoadEnable && !mLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			mLoading = true;
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}
}
