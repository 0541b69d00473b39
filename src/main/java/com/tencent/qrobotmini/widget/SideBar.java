/*
 * Plain View with only the layout-inflation constructor. It adds no drawing or touch handling of
 * its own.
 */
package com.tencent.qrobotmini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 歌曲列表右侧的字母索引条（AllSongsFragment 只声明了它）。
 */
public class SideBar extends View {

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
