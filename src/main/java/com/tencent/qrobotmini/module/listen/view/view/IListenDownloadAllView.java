/*
 * Contract for a view reporting a compound button's check changes to a listener.
 */
package com.tencent.qrobotmini.module.listen.view.view;

import android.widget.CompoundButton;

public abstract interface IListenDownloadAllView {
	public abstract void addOnClickListener(CompoundButton.OnCheckedChangeListener listener);
}
