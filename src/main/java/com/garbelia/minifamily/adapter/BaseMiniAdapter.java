/*
 * An abstract base for panel adapters that share a context, a click listener and a LinearLayout
 * container, and that pass every message posted to the shared handler on to the subclass's
 * myHandleMessage. Subclasses build their view in rebuild and receive activity result, key, back
 * and destroy calls from their owner.
 */
package com.garbelia.minifamily.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseMiniAdapter {
	protected final Context activity;
	protected final View.OnClickListener onClickListener;
	protected final LinearLayout linearLayout;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
	 * adapters must be created on a Looper thread such as the main thread.
	 */
	protected Handler mHandler=new Handler(){
		@Override
        public void handleMessage(Message msg) {
			myHandleMessage(msg);
			super.handleMessage(msg);
        }
	};
	
	public BaseMiniAdapter(Context activity,View.OnClickListener onClickListener,LinearLayout linearLayout){
		this.activity=activity;
		this.onClickListener=onClickListener;
		this.linearLayout=linearLayout;
	}
	
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	
	public abstract View rebuild();
	public void onDestroy(){
		
	}
	protected abstract void runRunnable();
	protected abstract void onExit();
	protected abstract void myHandleMessage(Message msg);
	public abstract void clickEvent(View v);
	public abstract boolean onBackPressed();
	public abstract boolean onKeyDown(int keyCode, KeyEvent event);
}
