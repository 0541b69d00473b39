/*
 * Shows the details of one album. The inflated layout holds a cover image and six text fields, and
 * setAlbumInfoViewData fills them from an IAlbumInfoViewData, loading the cover as a rounded image
 * in the background while setting the texts at once.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.base.view.asyncimage.AsyncImageLoader;
import com.tencent.qrobotmini.base.view.asyncimage.commontasks.RoundImageTask;
import com.tencent.qrobotmini.model.listen.R;

public class ListenAlbumInfoView extends LinearLayout implements IListenAlbumInfoView{
	private final static String TAG = "AlbumInfoView";
	private ImageView mAlbumCoverView;
	private TextView mTitleView;
	private TextView mLanguageView;
	private TextView mTimeView;
	private TextView mClassificationView;
	private TextView mIntroView;
	private TextView mCompanyView;

	public ListenAlbumInfoView(Context context) {
		super(context);
		loadInitView();
	}

	public ListenAlbumInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadInitView();
	}

	public ListenAlbumInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadInitView();
	}
	
	/**
	 * Inflates the layout with this view as root, so the lookups below search its own children.
	 * Every constructor calls this, so the fields are set before any data can be bound.
	 */
	private void loadInitView(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_listen_album_info, this);
		
		mAlbumCoverView = (ImageView)findViewById(R.id.album_cover);
		mTitleView = (TextView)findViewById(R.id.title);
		mLanguageView = (TextView)findViewById(R.id.language);
		mTimeView = (TextView)findViewById(R.id.time);
		mClassificationView = (TextView)findViewById(R.id.classification);
		mIntroView = (TextView)findViewById(R.id.intro);
		mCompanyView = (TextView)findViewById(R.id.company);
	}
	
	@Override
	public void setAlbumInfoViewData(IAlbumInfoViewData data){
		// The cover is posted to AsyncImageLoader as a RoundImageTask, so the image can appear
		// after the texts, which are set directly.
		RoundImageTask task = new RoundImageTask(mAlbumCoverView, data.getCoverUrl());
		AsyncImageLoader.post(task);
		mTitleView.setText(data.getTitle());
		mLanguageView.setText(data.getLanguage());
		mTimeView.setText(data.getTime());
		mClassificationView.setText(data.getClassification());
		mIntroView.setText(data.getIntro());
		mCompanyView.setText(data.getCompany());
	}

	
}
