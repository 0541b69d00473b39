/*
 * Pages a ViewPager through a fixed list of prebuilt views: instantiateItem adds the view at a
 * position and returns that same view as the page key, and destroyItem removes it again.
 */
package com.tencent.qrobotmini.base.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 为方便管理ViewPage的Adapter.定义的一个Pager Adapter基类
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views = new ArrayList<View>();  
	
	public ViewPagerAdapter(List<View> views){
		// The caller's list is kept as is, not copied, so getCount follows later changes to it.
		this.views = views;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity works because instantiateItem returns the page view itself as its key.
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return views.size();
	}
	
	
	 public void destroyItem(View v, int position, Object arg2) {  
         ((ViewPager) v).removeView(views.get(position));  
	 } 
	 
	 public Object instantiateItem(View v, int position) {  
          ((ViewPager) v).addView(views.get(position));  
          return views.get(position);  
       }
     
}
