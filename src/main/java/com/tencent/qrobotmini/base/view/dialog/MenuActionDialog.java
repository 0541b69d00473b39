/*
 * Shows a transparent dialog whose content is a single LinearLayout. Callers append menu item
 * views to it in the order they want them shown.
 */
package com.tencent.qrobotmini.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.base.view.R;

/**
 * 菜单弹窗，菜单项通过 addView 添加
 */
public class MenuActionDialog extends Dialog {

    private LinearLayout mLinearLayout;

    public MenuActionDialog(Context context) {
        super(context, R.style.TransparentNoTitle);
        // The layout must be set before findViewById, or the container lookup would find nothing.
        setContentView(R.layout.menu_dialog_layout);
        mLinearLayout = (LinearLayout) findViewById(R.id.menu_dialog_linear);
    }

    public void addView(View view) {
        mLinearLayout.addView(view);
    }

}
