/*
 * Shows the platform date picker preset to the given date and reports the chosen date to the
 * listener; it adds nothing else.
 */
package com.tencent.qrobotmini.base.view.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框; monthOfYear counts from 0, as in DatePickerDialog.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }
}
