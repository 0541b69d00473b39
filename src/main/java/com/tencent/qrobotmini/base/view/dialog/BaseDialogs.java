/*
 * Builds a standard AlertDialog from a plain parameter holder. The title and custom view are
 * always applied. Each button is added only when its click listener is set, so a null listener
 * leaves that button out. The dialog is returned unshown; the caller is expected to call show().
 */
package com.tencent.qrobotmini.base.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class BaseDialogs {

    private static final String TAG = "BaseDialogs";

    public static AlertDialog getSimpleAlterDialog(Context context, SimpleAlterDialogParam simpleAlterDialogParam) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(simpleAlterDialogParam.dialogTitle);
        builder.setView(simpleAlterDialogParam.layoutView);

        if (simpleAlterDialogParam.confirmClickListener != null) {
            //添加AlertDialog.Builder对象的setPositiveButton()方法
            builder.setPositiveButton(simpleAlterDialogParam.confirmText, simpleAlterDialogParam.confirmClickListener);
        }

        if (simpleAlterDialogParam.cancelClickListener != null) {
            builder.setNegativeButton(simpleAlterDialogParam.cancelText, simpleAlterDialogParam.cancelClickListener);
        }

        return builder.create();
    }


    /**
     * A mutable holder. Unset fields stay null, and a null listener means its button is not added.
     */
    public static class SimpleAlterDialogParam {
        public String dialogTitle;
        public View layoutView;
        public String confirmText;
        public DialogInterface.OnClickListener confirmClickListener;
        public String cancelText;
        public DialogInterface.OnClickListener cancelClickListener;
    }


}
