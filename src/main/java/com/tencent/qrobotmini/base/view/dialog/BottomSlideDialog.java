/*
 * Provides a dialog themed to slide up from the bottom. Its window is pinned to the bottom edge,
 * and it rejects a null content view.
 */
package com.tencent.qrobotmini.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.tencent.qrobotmini.base.view.R;

/**
 * 从底部弹起的dialog
 */
public class BottomSlideDialog extends Dialog {
    public BottomSlideDialog(Context context) {
        super(context, R.style.BottomSlideDialog);
        // Bottom gravity keeps the window anchored to the bottom edge whatever height its content
        // has.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void setContentView(View view) {
        // Only this View overload checks for null; layout-id content goes through the normal path.
        if (view == null) {
            throw new NullPointerException("view == null !!!");
        }
        super.setContentView(view);
    }
}
