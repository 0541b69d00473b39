/*
 * Declares a tabbed view. Tabs come either from a ListenTagView.ListenTagParam with a
 * FragmentManager or from parallel lists of names and views, and tab selections are reported by
 * position to an OnSelectClickListener.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.List;

public interface IListenTagView {
    public interface  OnSelectClickListener{
        public void onSelectClick(int position);
    }
    void setTabView(ListenTagView.ListenTagParam param, FragmentManager fragmentManager);
    void setTagView(List<String> nameList, List<View> viewList);
    void addOnSelectClickListener(OnSelectClickListener listener);
    void setCurrentTagView(int index);
    public void setTagViewBackground(int imageId);
}
