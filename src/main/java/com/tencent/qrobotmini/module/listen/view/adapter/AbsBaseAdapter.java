/*
 * Base adapter that records whether its list is scrolling, so subclasses can check isScrolling().
 * This only works if the adapter is also registered as the list's scroll listener.
 */
package com.tencent.qrobotmini.module.listen.view.adapter;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

public abstract class AbsBaseAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private boolean mIsScrolling;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any non-idle state (touch scroll or fling) counts as scrolling.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mIsScrolling = false;
        } else {
            mIsScrolling = true;
        }
    }

    protected boolean isScrolling() {
        return mIsScrolling;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
