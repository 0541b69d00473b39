/*
 * Builds the guide pager: the adapter starts with an empty list and init fills it with one
 * full-background image page per guide drawable, then refreshes the pager.
 */
package com.tencent.qrobotmini.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qrobotmini.buletooth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页的 ViewPager 适配器：init 时为每张引导图建一页。
 */
public class GuideViewAdapter extends BasePagerAdapter {

    /**
     * Same list object the superclass reads for its pages, so adding to it changes what the pager
     * shows.
     */
    private final List<View> mViews;

    public GuideViewAdapter() {
        this(new ArrayList<View>());
    }

    private GuideViewAdapter(List<View> views) {
        super(views);
        mViews = views;
    }

    public void init(Context context) {
        for (int image : new int[] {R.drawable.guide01, R.drawable.guide02, R.drawable.guide03}) {
            ImageView page = new ImageView(context);
            page.setBackgroundResource(image);
            mViews.add(page);
        }
        // Without this the pager keeps the old count of zero; calling init twice appends three
        // more pages, giving six.
        notifyDataSetChanged();
    }
}
