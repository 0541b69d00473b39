/*
 * Shows a bottom menu with a volume slider, a play-mode button and a row of icon buttons that
 * callers add at run time, all inflated into this layout when the view is built. Callers register
 * listeners for volume, keys and menu items, then call showView to slide the button row up and
 * fade the background in. The play-mode button keeps a mode number in mCurrentType; each click
 * advances it and reports it through the select listener, and setPlayType lets callers set the
 * mode and its icon directly. Added buttons are kept in mMenuList so they can be re-titled later
 * by position.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qrobotmini.model.listen.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenMenuView extends LinearLayout implements IListenMenuView {

	private View mVolumePanel;
	private RelativeLayout mBackgroundPanel;
	private LinearLayout mMenuBtnPanel;
	private ImageButton mChangePlayBtn;
	private SeekBar mVolumeProgress;
	/**
	 * Menu buttons in the order addMeunButton added them; replaceMeunButton looks them up by that
	 * index.
	 */
	private List<LinearLayout> mMenuList;
	private TranslateAnimation animation;
	/**
	 * Play mode: 0, 2 and 1 each have their own icon, and clicks cycle 0 → 2 → 1 → 0.
	 */
	private int mCurrentType = 0;
	
	public ListenMenuView(Context context) {
		super(context);
		loadInitView();
	}

	public ListenMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadInitView();
	}

	public ListenMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadInitView();
	}

	private void loadInitView() {
		mMenuList = new CopyOnWriteArrayList<LinearLayout>();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View v = inflater.inflate(R.layout.dialog_listen_custom_action, this);
		mVolumePanel = (View) v.findViewById( R.id.play_volume_layout);
		mMenuBtnPanel = (LinearLayout) v.findViewById(R.id.customButtonContainer);
		mBackgroundPanel = (RelativeLayout) v.findViewById(R.id.background);
		mChangePlayBtn = (ImageButton) v.findViewById(R.id.change_play_type);
		mVolumeProgress = (SeekBar) v.findViewById(R.id.play_volume);
		mChangePlayBtn.setOnClickListener(mChangePlayClickListener);
		initLoadView();
	}

	private void initLoadView() {
		// The volume panel starts visible; setVolumnVisible can hide it afterwards.
		mVolumePanel.setVisibility(View.VISIBLE);
	}

	@Override
	public void addChangePlayListener(View.OnClickListener listener) {
		// This replaces the built-in cycling listener set in loadInitView, so after this call
		// clicks no longer change mCurrentType or reach the select listener.
		mChangePlayBtn.setOnClickListener(listener);
	}
	
	@Override
	public void addVolumeListener(SeekBar.OnSeekBarChangeListener listener) {
		mVolumeProgress.setOnSeekBarChangeListener(listener);
	}

	@Override
	public void setVolumeProgress(int progress) {
		mVolumeProgress.setProgress(progress);
	}
	
	@Override
	public void addKeyDownListener(OnKeyListener listener){
		 this.setOnKeyListener(listener);
	}

	@Override
	public void showView() {
		mBackgroundPanel.setVisibility(View.VISIBLE);
		int animationId = android.R.anim.decelerate_interpolator;
		// The button row starts shifted down by its own height and moves back to its laid-out
		// position. For example, a 300 px panel slides up 300 px over 400 ms. If the panel has not
		// been laid out yet, its height is 0 and it does not move.
		animation = new TranslateAnimation(0.0f, 0.0f, mMenuBtnPanel.getHeight(), 0.0f);
		animation.setFillEnabled(true);
		animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), animationId));
		animation.setDuration(400);
		mMenuBtnPanel.startAnimation(animation);
		
		// The background fades in twice as fast as the row slides: 200 ms against 400 ms.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setFillEnabled(true);
		alphaAnimation.setDuration(200);
		mBackgroundPanel.startAnimation(alphaAnimation);
	}

	@Override
	public void setPlayModeBtnImg(Bitmap bitmap) {
		mChangePlayBtn.setImageBitmap(bitmap);
	}

	@Override
	public void replaceMeunButton(int index, String title, Bitmap bm) {
		// index is the insertion order from addMeunButton; an index outside 0..size-1 makes
		// List.get throw IndexOutOfBoundsException.
		LinearLayout v = mMenuList.get(index);
		TextView tv = (TextView) v.findViewById(R.id.simple_button_text);
		ImageView img = (ImageView) v.findViewById(R.id.simple_button_image);
		setMenuValue(title, bm, tv, img);
	}
	
	@Override
	public void addMeunButton(String title, Bitmap icon,
			View.OnClickListener listener) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.view_listen_widget_simple_button, null);
		TextView tv = (TextView) v.findViewById(R.id.simple_button_text);
		ImageView img = (ImageView) v.findViewById(R.id.simple_button_image);
		setMenuValue(title, icon, tv, img);
		// The button is recorded before it is shown, so its position in mMenuList matches its
		// order in the panel.
		mMenuList.add(v);
		v.setOnClickListener(listener);
		mMenuBtnPanel.addView(v);
	}
	
	private void setMenuValue(String title, Bitmap icon, TextView tv, ImageView img) {
		tv.setText(title);
		img.setImageBitmap(icon);
	}
	
	@Override
	public void setMaxVolumeProgress(int max) {
		mVolumeProgress.setMax(max);
	}
	
	@Override
	public void setVolumnVisible(int visible) {
		mVolumePanel.setVisibility(visible);
	}
	
	@Override
	public void setPlayType(int type) {
		mCurrentType = type;
		// Any other value is stored but leaves the icon unchanged.
		if(mCurrentType == 0)
			mChangePlayBtn.setImageResource(R.drawable.title_bar_turn_button);
		else if(mCurrentType == 2)
			mChangePlayBtn.setImageResource(R.drawable.title_bar_single_button);
		else if(mCurrentType == 1)
			mChangePlayBtn.setImageResource(R.drawable.title_bar_random_button);
	}
	
	@Override
	public void setOnSeletePlayTypeListener(OnSeletePlayTypeListener listener) {
		mOnSeletePlayTypeListener = listener;
	}
	
	private OnSeletePlayTypeListener mOnSeletePlayTypeListener;
	
	
	private OnClickListener mChangePlayClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Example: from 0 a click gives 2, the next gives 1, and the next gives 0 again; any
			// other stored value stays as it is and is reported unchanged.
			if(mCurrentType == 0){
				mCurrentType = 2;
				
			}else if(mCurrentType == 2){
				mCurrentType = 1;
				
			}else if(mCurrentType == 1){
				mCurrentType = 0;
			}
			// The listener learns the new mode before the icon is updated; with no listener set,
			// only the icon changes.
			if(mOnSeletePlayTypeListener != null){
				mOnSeletePlayTypeListener.onChangePlayType(mCurrentType);
			}
			setPlayType(mCurrentType);
			
		}
		
	};

	

}
