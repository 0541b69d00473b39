/*
 * Shows a face-selection panel inside the host LinearLayout held by the base adapter and passes
 * corpus selections on to a registered listener. rebuild inflates the panel, adds it to the host
 * and hands the stored listener to the FaceLinearLayout found there. onDestroy removes that panel
 * and drops pending messages with what 1. The remaining hooks do nothing, and key and back presses
 * return false.
 */
package com.garbelia.minifamily.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garbelia.minifamily.widget.FaceLinearLayout;
import com.garbelia.minifamily.widget.OnCorpusSelectedListener;
import com.tencent.qrobotmini.buletooth.R;

public class FamilyEmotionButtonAdapter extends BaseMiniAdapter
{
	/**
	 * The panel from the latest rebuild; onDestroy removes only this view from the host.
	 */
	private View faceview = null;
	private OnCorpusSelectedListener onCorpusSelectedListener = null;

	public FamilyEmotionButtonAdapter(Context activity, View.OnClickListener onClickListener, LinearLayout linearLayout)
	{
		super(activity, onClickListener, linearLayout);

	}
	/**
	 * Only stores the listener, which reaches the face view on the next rebuild, so call this
	 * before rebuild.
	 */
	public void setOnCorpusSelectedListener(String code, OnCorpusSelectedListener Clistener)
	{
		onCorpusSelectedListener = Clistener;
	}
	@Override
	public void clickEvent(View v)
	{

	}
	
	@Override
	protected void runRunnable()
	{
		
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		linearLayout.removeView(faceview);
		linearLayout.invalidate();
		mHandler.removeMessages(1);
	}

	@Override
	protected void myHandleMessage(Message msg)
	{
		switch (msg.what)
		{
		default:
			break;
		}
	}

	@Override
	protected void onExit()
	{
	}

	@Override
	public View rebuild()
	{
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linearLayout.setVisibility(View.VISIBLE);

		// Inflated with attachToRoot false, so it is added explicitly below; the index check keeps
		// it from being added twice.
		faceview = inflater.inflate(R.layout.buletooth_fv_face_relative_layout, linearLayout, false);
		if (faceview != null && linearLayout.indexOfChild(faceview) < 0)
			linearLayout.addView(faceview);

		// Searched across the whole host layout, so the first view with this id in any child is
		// used.
		FaceLinearLayout frlayout = (FaceLinearLayout)linearLayout.findViewById(R.id.fv_family_faceselect);
		if(frlayout != null)
			frlayout.setOnCorpusSelectedListener(onCorpusSelectedListener);

		// Returns the host layout, not the inflated panel.
		return linearLayout;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onBackPressed()
	{
		return false;
	}

}
