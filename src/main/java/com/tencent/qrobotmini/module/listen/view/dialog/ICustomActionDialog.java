/*
 * Contract for a dialog that lets callers append child views to it.
 */
package com.tencent.qrobotmini.module.listen.view.dialog;

import android.view.View;

public abstract interface ICustomActionDialog {
	public abstract void addView(View view);
}
