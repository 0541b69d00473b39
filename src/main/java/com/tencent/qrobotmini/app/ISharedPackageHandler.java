/*
 * Share-flow contract: callers register a listener for finish or cancel, and the host activity
 * forwards onActivityResult so the share result can come back.
 */
package com.tencent.qrobotmini.app;

import android.content.Intent;

public interface ISharedPackageHandler
{
	public interface OnSharedResultListener
	{
		public void onFinishShared();

		public void onCancelShared();
	}

	/**
	 * add a onShareResult lisnter
	 * 
	 * @param l
	 */
	public void addOnSharedResultListener(OnSharedResultListener l);

	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
