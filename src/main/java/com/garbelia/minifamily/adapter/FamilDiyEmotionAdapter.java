/*
 * Inflates the DIY face panel into the shared LinearLayout and relays the panel's item-selection
 * and tab-change callbacks to listeners the caller sets. rebuild must run before setTableClick can
 * find the panel. Listeners may be set before or after rebuild, because the relaying callbacks
 * read the fields only when they fire. onDestroy removes the inflated view and pending what=1
 * messages. The other hooks do nothing, and key and back calls return false so the owner handles
 * them.
 */
package com.garbelia.minifamily.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garbelia.minifamily.widget.DiyFaceRelativeLayout;
import com.tencent.qrobotmini.buletooth.R;

public class FamilDiyEmotionAdapter extends BaseMiniAdapter {
	private View faceview=null;
	private OnDiyItemSelectedListener ondiySelectedListener = null;
	private OnTableClickListener onFaceTabChangeListener=null;
	public FamilDiyEmotionAdapter(Context activity, View.OnClickListener onClickListener,
			LinearLayout linearLayout) {
		super(activity, onClickListener, linearLayout);
	}

	@Override
	public void clickEvent(View v) {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		linearLayout.removeView(faceview);
		linearLayout.invalidate();
		mHandler.removeMessages(1);
	}

	@Override
	protected void myHandleMessage(Message msg) {
		switch(msg.what){
			default:
				break;
		}
	}

	@Override
	protected void runRunnable() {
	}

	@Override
	public View rebuild() {
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linearLayout.setVisibility(View.VISIBLE);
		// Inflating with attachToRoot false lets layout params come from linearLayout while the
		// view is added explicitly below.
		faceview = inflater.inflate(R.layout.buletooth_fv_face_diy_layout, linearLayout, false);
		if (faceview!=null&&linearLayout.indexOfChild(faceview)<0){
			linearLayout.addView(faceview);
		}
		InitDiyMagicView();
		return linearLayout;
	}
	protected void onExit() {
		
	}
	
	public void setTableClick(int position){
		DiyFaceRelativeLayout diyface = (DiyFaceRelativeLayout)linearLayout.findViewById(R.id.fv_family_diyface_relativelayout);
		if (diyface!=null)
			diyface.switchToPage(position);		
	}
	
	public void setOnDiyItemListener(OnDiyItemSelectedListener l){
		ondiySelectedListener = l;
	}
	
	public void setOnTableClickListener(OnTableClickListener l){
		onFaceTabChangeListener = l;
	}
	
	private void InitDiyMagicView(){
		// Relies on the inflated layout containing this id; otherwise diyface is null here.
		DiyFaceRelativeLayout diyface = (DiyFaceRelativeLayout)linearLayout.findViewById(R.id.fv_family_diyface_relativelayout);
		// Returning true for ACTION_MOVE consumes drags, so the view's own onTouchEvent never sees
		// them. All other actions pass through.
		diyface.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction()==MotionEvent.ACTION_MOVE;
			}
			
		});
		diyface.setOnDiyItemListener(new OnDiyItemSelectedListener() {
			@Override
			public void OnDiyItemSelected(int type, int index) {
				if (ondiySelectedListener != null)
					ondiySelectedListener.OnDiyItemSelected(type, index);
			}
		});
		diyface.setOnTableClickListener(new OnTableClickListener(){
			@Override
			public void OnDiyTabChanged(int position) {
				if (onFaceTabChangeListener!=null)
					onFaceTabChangeListener.OnDiyTabChanged(position);
			}
		});
	}
	
	public interface OnDiyItemSelectedListener{
		public void OnDiyItemSelected(int index, int position);
	}
	public interface OnTableClickListener{
		void OnDiyTabChanged(int position);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public boolean onBackPressed() {
		return false;
	}

}
