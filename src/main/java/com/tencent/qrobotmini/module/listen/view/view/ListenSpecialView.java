/*
 * Wraps a ListenHScrollLayout that fills this view and passes each interface call on to it, so
 * callers work only with IListenSpecialView. Data, item updates and listeners all go straight
 * through.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.module.listen.view.widget.ListenHScrollLayout;

/**
 * 专推View
 */
public class ListenSpecialView extends LinearLayout implements IListenSpecialView {
    private static final String TAG = "ListenSpecialView";
    private ListenHScrollLayout mHScrollLayout;

    public ListenSpecialView(Context context) {
        super(context);
        loadInitView();
    }

    public ListenSpecialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitView();
    }

    private void loadInitView() {
        // Every constructor ends here, so the scroll layout exists before any interface method
        // runs.
        mHScrollLayout = new ListenHScrollLayout(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHScrollLayout.setLayoutParams(lp);
        addView(mHScrollLayout);
    }

    public ListenSpecialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitView();
    }

    @Override
    public void initSpecialView(IListenSpecialViewData data) {
        // Items are built from the data first, and the bottom line is set up after them.
        mHScrollLayout.initVChildItem(data);
        mHScrollLayout.initBottomLine();
    }

    @Override
    public void loadSpecialView(IListenSpecialViewData data) {
        // Unlike initSpecialView, this loads items into the existing layout without calling
        // initBottomLine.
        mHScrollLayout.loadVChildItem(data);
    }

    @Override
    public void addOnScrollItemListener(ListenHScrollLayout.OnScrollItemListener listener) {
        mHScrollLayout.addOnHScrollListener(listener);
    }

    @Override
    public void addOnItemClickListener(ListenHScrollLayout.OnItemClickListener listener) {
        mHScrollLayout.addFeaturedOnClickListener(listener);
    }

    /**
     * 单曲/专辑导播数量更新
     *
     * @param position 指定的专辑
     * @param count    数量
     */
    @Override
    public void setAlbumAsTrackCount(int position, int count) {
        // Passes the position and count on unchanged.
        mHScrollLayout.setAlbumAsSongCount(position, count);
    }

    /**
     * 刷新专辑信息
     *
     * @param position 位置
     */
    @Override
    public void setRefreshData(int position) {
        mHScrollLayout.refreshVChildItem(position);
    }
}
