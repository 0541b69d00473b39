/*
 * Builds and shows dialogs and returns each one, so callers can dismiss or inspect it later. Most
 * methods create the dialog and call show at once on the calling thread. showProgressDialog
 * instead posts its setup and show to the main looper, and showDialog inflates a custom two-button
 * layout whose labels and callbacks come from the caller.
 */
package com.tencent.qrobotmini.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.base.view.dialog.MyDatePickerDialog;

/**
 * 对话框工具类
 */
public class DialogUtil {
    /**
     * 显示进度对话框
     */
    public static ProgressDialog showProgressDialog(final Context context, final int textResource) {
        // The dialog is created here but configured and shown later on the main thread, so the
        // returned object may not be visible yet when this method returns.
        final ProgressDialog pd = new ProgressDialog(context);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    pd.setCancelable(false);
                    pd.setMessage(context.getString(textResource));
                    // A finishing Activity gets no show call. Any exception during setup is
                    // swallowed, so a failed show leaves a hidden dialog and no error.
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {

                    } else {
                        pd.show();
                    }
                } catch (Exception e) {

                }
            }
        });
        return pd;
    }

    /**
     * 单选对话框，带确定和取消按钮
     */
    public static AlertDialog showSingleChoiceDialog(Context context, String string1, DialogInterface.OnClickListener positiveOnclickListener,
            DialogInterface.OnClickListener negativeOnClickListern, DialogInterface.OnClickListener singleChoiceOnClickistener, int defaultitem,
            CharSequence[] items) {
        // defaultitem selects the entry that starts checked. The positive and negative buttons use
        // the shared ok and cancel strings.
        AlertDialog dialg = new AlertDialog.Builder(context).setTitle(string1)
                .setSingleChoiceItems(items, defaultitem, singleChoiceOnClickistener).setPositiveButton(R.string.ok, positiveOnclickListener)
                .setNegativeButton(R.string.cancel, negativeOnClickListern).create();
        dialg.show();
        return dialg;
    }

    /**
     * 提示用户消息对话框
     */
    public static AlertDialog showMessageDialog(Context context, int titleResource, int messageResource,
            DialogInterface.OnClickListener positiveOnclickListener, DialogInterface.OnClickListener negativeOnClickListern) {
        // setCancelable(false) means the back key does not dismiss it, so the user must pick a
        // button.
        AlertDialog dialg = new AlertDialog.Builder(context).setTitle(titleResource).setMessage(messageResource).setCancelable(false)
                .setPositiveButton(R.string.ok, positiveOnclickListener).setNegativeButton(R.string.cancel, negativeOnClickListern).create();
        dialg.show();
        return dialg;
    }

    public static DatePickerDialog showDatePickerDialog(Context context, int year, int monthOfYear, int dayOfMonth,
            DatePickerDialog.OnDateSetListener callBack) {
        // MyDatePickerDialog is returned as a DatePickerDialog, and callBack receives the chosen
        // date.
        MyDatePickerDialog dialog = new MyDatePickerDialog(context, callBack, year, monthOfYear, dayOfMonth);
        dialog.show();
        return dialog;
    }

    public static AlertDialog showCustomOkCancelDialog(Context context, int titleResource, View v,
            DialogInterface.OnClickListener positiveOnclickListener, DialogInterface.OnClickListener negativeOnClickListern) {
        AlertDialog dialg = new AlertDialog.Builder(context).setTitle(titleResource).setView(v).setPositiveButton(R.string.ok, positiveOnclickListener)
                .setNegativeButton(R.string.cancel, negativeOnClickListern).create();
        dialg.show();
        return dialg;
    }

    /**
     * Here items is an array resource id. The overload below takes the labels directly.
     */
    public static AlertDialog showListDialog(Context context, int items, DialogInterface.OnClickListener clickListener) {
        AlertDialog dlg = new AlertDialog.Builder(context).setItems(items, clickListener).create();
        dlg.show();
        return dlg;
    }

    public static AlertDialog showListDialog(Context context, String[] items, DialogInterface.OnClickListener clickListener) {
        AlertDialog dlg = new AlertDialog.Builder(context).setItems(items, clickListener).create();
        dlg.show();
        return dlg;
    }

    public static Dialog showDialog(Context mContext, String Content, String button1, String button2, final View.OnClickListener positiveClick,
            final View.OnClickListener negativeClick) {
        LayoutInflater view = LayoutInflater.from(mContext);
        // The dialog is not cancelable, so only the two buttons close it. Each runs its callback,
        // if any, before dismissing.
        final Dialog dialog = new Dialog(mContext);
        View popView = view.inflate(R.layout.buletooth_activity_mini_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popView);
        dialog.setCancelable(false);
        // v1 is the negative button bound to negativeClick, and v2 is the positive one bound to
        // positiveClick.
        TextView v1 = (TextView) popView.findViewById(R.id.connect_share_canel);
        v1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (negativeClick != null) {
                    negativeClick.onClick(v);
                }
                dialog.dismiss();
            }
        });
        // An empty or null label hides that button. Passing both empty leaves a dialog that can
        // only be closed from code through the returned object.
        if (TextUtils.isEmpty(button1)) {
            v1.setVisibility(View.GONE);
        } else {
            v1.setText(button1);
        }
        TextView v2 = (TextView) popView.findViewById(R.id.connect_share_gifts);
        v2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (positiveClick != null) {
                    positiveClick.onClick(v);
                }
                dialog.dismiss();
            }
        });
        if (TextUtils.isEmpty(button2)) {
            v2.setVisibility(View.GONE);
        } else {
            v2.setText(button2);
        }
        TextView vT = (TextView) popView.findViewById(R.id.mini_tips);
        vT.setText(Content);
        // The dialog is shown before returning, so callers get an already visible dialog.
        dialog.show();

        return dialog;
    }
}
