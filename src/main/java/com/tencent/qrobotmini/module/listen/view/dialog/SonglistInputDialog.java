/*
 * Shows a two-button dialog around a text field with a live character counter beside it. The
 * constructor inflates the field once, caps it at INPUT_MAX_COUNT and attaches a TextWatcher that
 * rewrites the counter after each edit; showDialog then hands that same view to BaseDialogs.
 * Button clicks go to the caller's OnDialogActionClickListener, which gets the entered text on
 * confirm.
 */
package com.tencent.qrobotmini.module.listen.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.dialog.BaseDialogs;
import com.tencent.qrobotmini.model.listen.R;

/**
 * 歌单输入对话框
 */
public class SonglistInputDialog {

    private static final String TAG = "SonglistInputDialog";

    /**
     * Used both by the LengthFilter and as the second argument of the counter text, so changing it
     * moves the cap and the shown limit together.
     */
    private static final int INPUT_MAX_COUNT = 20; // 输入框最大字数

    private Context mContext;
    private View mInputEditView; // 输入框
    private TextView mInputTextView; // 输入文本框
    private TextView mInputCountView; // 输入文本个数

    public SonglistInputDialog(Context context) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        mInputEditView = inflater.inflate(R.layout.dialog_listen_email_edit, null);
        mInputTextView = (TextView) mInputEditView.findViewById(R.id.common_email);
        mInputCountView = (TextView) mInputEditView.findViewById(R.id.text_limit);
        // LengthFilter drops characters past 20, so the typed text, and the count shown, stays at
        // 20 or below.
        mInputTextView.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(INPUT_MAX_COUNT)
        });
        // mTextChangedListener is already set here: field initializers run before the constructor
        // body, even though the field is declared further down.
        mInputTextView.addTextChangedListener(mTextChangedListener);

        // Starts the counter at 0 of INPUT_MAX_COUNT before anything is typed, since the watcher
        // fires only on changes.
        String inputCountText = context.getString(R.string.input_text_limit, 0, INPUT_MAX_COUNT);
        mInputCountView.setText(inputCountText);
        mInputCountView.setVisibility(View.VISIBLE);
    }

    private AlertDialog mAlertDialog;

    public void showDialog() {
        BaseDialogs.SimpleAlterDialogParam dialogParam = new BaseDialogs.SimpleAlterDialogParam();
        // 设置按钮文字
        dialogParam.confirmText = "确定";
        dialogParam.cancelText = "取消";
        dialogParam.dialogTitle = "新增歌单";
        // 设置布局
        dialogParam.layoutView = mInputEditView;
        // 设置按钮监听
        dialogParam.confirmClickListener = mConfirmClickListener;
        dialogParam.cancelClickListener = mCancelClickListener;
        // Each call builds a new dialog around the same input view and replaces mAlertDialog, so
        // dismissDialog closes only the latest one.
        mAlertDialog = BaseDialogs.getSimpleAlterDialog(mContext, dialogParam);
        mAlertDialog.show();
    }

    public void dismissDialog() {
        // Does nothing if showDialog has never run or the dialog is already closed.
        if (null != mAlertDialog && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * 通过监听输入的变化来设置输入框右边的数字
     */
    private final TextWatcher mTextChangedListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: after typing five characters the counter is formatted with 5 and 20.
            int inputLength = s.toString().length();
            mInputCountView.setText(mContext.getString(R.string.input_text_limit, inputLength,
                    INPUT_MAX_COUNT));

        }
    };

    public static interface OnDialogActionClickListener {

        void onCancel();

        void onConfirm(String editText);
    }

    /**
     * Stays null until set; the button handlers then only log a warning.
     */
    private OnDialogActionClickListener mActionListener;

    public void setOnDialogActionClickListener(OnDialogActionClickListener listener) {
        mActionListener = listener;
    }

    private DialogInterface.OnClickListener mConfirmClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (null != mActionListener) {
                mActionListener.onConfirm(mInputTextView.getText().toString());
            } else {
                Log.w(TAG, "mConfirmClickListener.mActionListener == null.");
            }

        }
    };

    private DialogInterface.OnClickListener mCancelClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (null != mActionListener) {
                mActionListener.onCancel();
            } else {
                Log.w(TAG, "mCancelClickListener.mActionListener == null");
            }

        }
    };
}
