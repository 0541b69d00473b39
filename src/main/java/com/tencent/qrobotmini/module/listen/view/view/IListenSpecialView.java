/*
 * Declares a view that shows a set of items read by position from IListenSpecialViewData, using
 * ListenHScrollLayout's listener interfaces for scroll and click callbacks.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.graphics.Bitmap;

import com.tencent.qrobotmini.module.listen.view.widget.ListenHScrollLayout;

public interface IListenSpecialView {
    public interface IListenSpecialViewData{
        /**
         * Codes for the kinds of item; they sit beside getType, which returns an int for each
         * position.
         */
        public int TYPE_RANKING = 1;
        public int TYPE_RECOMMEND = 2;
        public int TYPE_ALBUM = 3;
        public int getType(int position);
        public int getCount(int position);
        public Bitmap getBitmap(int position);
        public String getBitmapUrl(int position);
        public String getName(int position);
        public String getCategoryName(int position);
        public int getDefaultIconId();
        public String getUpc(int position);
        public int getSize();
    }
    void initSpecialView(IListenSpecialViewData data);
    void loadSpecialView(IListenSpecialViewData data);
    void setAlbumAsTrackCount(int position, int count);
    void addOnScrollItemListener(ListenHScrollLayout.OnScrollItemListener listener);
    void addOnItemClickListener(ListenHScrollLayout.OnItemClickListener listener);
    void setRefreshData(int count);
}
