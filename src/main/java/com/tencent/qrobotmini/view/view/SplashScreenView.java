/*
 * Holds a splash layout with two ImageViews, one for text and one for an icon, found once at
 * construction; callers set their drawables by resource id through setTextResource and
 * setIconResource.
 */
package com.tencent.qrobotmini.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.R;

public class SplashScreenView extends LinearLayout  implements ISplashScreenView {
	
	private ImageView mTextImageView;
	private ImageView mIconImageView;
	

	public SplashScreenView(Context context) {
		super(context);
		loadInitLayout();
	}


	public SplashScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadInitLayout();
	}

	
	
	public SplashScreenView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		loadInitLayout();
		
	}
	
	/**
	 * Every constructor runs this after super(), inflating the layout into this view so both image
	 * fields are set before any setter is called.
	 */
	private void loadInitLayout(){
		LayoutInflater.from(getContext()).inflate(R.layout.view_splash_screen_layout, this);
		mTextImageView = (ImageView)findViewById(R.id.text_image_view);
		mIconImageView = (ImageView)findViewById(R.id.icon_image_view);
		
	}
	

	@Override
	public void setTextResource(int resId) {
		mTextImageView.setImageResource(resId);
	}

	@Override
	public void setIconResource(int resId) {
		mIconImageView.setImageResource(resId);
	}

}
