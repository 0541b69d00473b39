/*
 * Inflates a layout that holds a single checkbox and lets a caller watch that checkbox's checked
 * state through the IListenDownloadAllView interface.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.model.listen.R;

/**
 * 显示下載列表和下载管理的视图
 */
public class ListenDownloadAllView extends LinearLayout implements IListenDownloadAllView{
	
	private CheckBox mCheckBox;
	
	public ListenDownloadAllView(Context context) {
		super(context);
		loadInitView();
	}

	public ListenDownloadAllView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadInitView();
	}
	
	public ListenDownloadAllView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadInitView();
	}
	
	private void loadInitView(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_listen_list_item_checkbox, this);
		mCheckBox = (CheckBox) findViewById(R.id.fragment_list_slide_checkbox);
	}
	
	@Override
	public void addOnClickListener(CompoundButton.OnCheckedChangeListener listener) {
		// Any earlier listener is replaced. An OnCheckedChangeListener fires on every change of
		// the checked state, whether the user makes it or setChecked does.
		mCheckBox.setOnCheckedChangeListener(listener);
	}
	
}
