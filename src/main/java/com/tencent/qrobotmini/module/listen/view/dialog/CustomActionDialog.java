/*
 * Shows a dialog in the TransparentNoTitle style whose bg_layout LinearLayout receives caller
 * views one after another through addView.
 */
package com.tencent.qrobotmini.module.listen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.model.listen.R;

public class CustomActionDialog extends Dialog implements ICustomActionDialog {
	
	private LinearLayout mLinearLayout;

	public CustomActionDialog(Context context) {
		super(context, R.style.TransparentNoTitle);
		// Must run before findViewById, which searches only the content set here.
		setContentView(R.layout.dialog_listen_custion);
		this.mLinearLayout = (LinearLayout) findViewById(R.id.bg_layout);
	}

	@Override
	public void addView(View view) {
		this.mLinearLayout.addView(view);
	}
}
