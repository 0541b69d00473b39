/*
 * Static helpers that build, show and return Android dialogs in one call, so callers keep the
 * instance for dismissing it later. The alert dialogs share the same ok and cancel string
 * resources for their two buttons. The progress dialog alone is configured and shown through a
 * post to the main looper rather than inline.
 */
package com.tencent.qrobotmini.model.setting.view.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.qrobotmini.base.view.R;
import com.tencent.qrobotmini.base.view.dialog.MyDatePickerDialog;

/**
 * Dialog Util Class
 *
 */
public class DialogUtil {
    /**
     * The dialog is returned right away; its setup and show are posted to the main looper, so they
     * run after this method returns, not during it.
     */
    public static ProgressDialog showProgressDialog(final Context context, final int textResource) {
        final ProgressDialog pd = new ProgressDialog(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    pd.setCancelable(false);
                    pd.setMessage(context.getString(textResource));
                    // The dialog is not shown for an activity that is finishing, and any other
                    // context is shown without a check. An exception from setup or show is
                    // swallowed, so the caller still gets the dialog, just unshown.
                    if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                        pd.show();
                    }
                } catch (Exception ex) {
                }
            }
        });
        return pd;
    }

    /**
     * Single-choice dialog
     *
     * @return Dialog
     */
    public static AlertDialog showSingleChoiceDialog(
        Context context,
        String title,
        DialogInterface.OnClickListener mListener1,
        DialogInterface.OnClickListener mListener2,
        DialogInterface.OnClickListener singleListener,
        int defaultitem,
        CharSequence[] items) {
        // defaultitem is the index checked at start. singleListener fires on each choice tap,
        // separately from the ok listener, so the caller must keep track of the latest choice
        // itself.
        AlertDialog dialg = new AlertDialog.Builder(context)
            .setTitle(title)
            .setSingleChoiceItems(items, defaultitem, singleListener)
            .setPositiveButton(R.string.ok, mListener1)
            .setNegativeButton(R.string.cancel, mListener2)
            .create();

        dialg.show();

        return dialg;
    }

    public static AlertDialog showMessageDialog(
        Context context,
        int title,
        int message,
        DialogInterface.OnClickListener mListener1,
        DialogInterface.OnClickListener mListener2) {

        // Back presses cannot dismiss this dialog, so the user must press one of the two buttons.
        AlertDialog dialg = new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, mListener1)
            .setNegativeButton(R.string.cancel, mListener2)
            .create();

        dialg.show();

        return dialg;
    }

    public static DatePickerDialog showDatePickerDialog(
        Context context,
        final int year,
        final int monthOfYear,
        final int dayOfMonth,
        DatePickerDialog.OnDateSetListener mListener) {

        // Built as the app's MyDatePickerDialog and returned as its DatePickerDialog supertype,
        // with the date values passed straight through.
        MyDatePickerDialog dialog = new MyDatePickerDialog(context, mListener, year, monthOfYear, dayOfMonth);

        dialog.show();

        return dialog;
    }

    public static AlertDialog showCustomOkCancelDialog(
        Context context,
        int title,
        View view,
        DialogInterface.OnClickListener mListener1,
        DialogInterface.OnClickListener mListener2) {

        // The view becomes the dialog body. It must not already have a parent, since Android
        // allows a view in only one parent.
        AlertDialog dialg = new AlertDialog.Builder(context)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(R.string.ok, mListener1)
            .setNegativeButton(R.string.cancel, mListener2)
            .create();

        dialg.show();

        return dialg;
    }

    /**
     * itemsId names an array resource. The listener's which argument is the tapped item's index,
     * and tapping an item closes the dialog.
     */
    public static AlertDialog showListDialog(Context context, int itemsId, DialogInterface.OnClickListener listener) {
        AlertDialog dlg = new AlertDialog.Builder(context).setItems(itemsId, listener).create();
        dlg.show();
        return dlg;
    }

    /**
     * Same as the resource version but with the items given directly, so an item's array index is
     * what the listener receives.
     */
    public static AlertDialog showListDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog dlg = new AlertDialog.Builder(context).setItems(items, listener).create();
        dlg.show();
        return dlg;
    }
}
