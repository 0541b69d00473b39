/*
 * Message dialog with a title, text, up to two buttons and progress views, shown on a transparent
 * window without a title bar. The constructor sets up the window before setContentView, and the
 * setContentView override caches the child views that every setter relies on. The button setters
 * give a TextView a click handler that calls the caller's DialogInterface listener and can then
 * dismiss the dialog; the setters return this so calls can be chained. The owning Activity is held
 * weakly.
 */
package com.tencent.qrobotmini.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qrobotmini.buletooth.R;

import java.lang.ref.WeakReference;

public class CustomDialog extends Dialog {
    TextView title;
    TextView text;
    TextView lBtn;
    TextView rBtn;
    TextView percentTxt;
    ProgressBar progressBar;
    ImageView dialogDivider;
    /**
     * Held weakly so the dialog does not keep the activity alive; once the activity is collected,
     * getActivity returns null.
     */
    protected final WeakReference<Activity> mActivity;

    public CustomDialog(Activity activity) {
        super(activity);
        this.mActivity = new WeakReference<Activity>(activity);
        // Must come before setContentView, because a window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent window background, so only the layout's own drawing shows.
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setAlpha(0);
        getWindow().setBackgroundDrawable(colorDrawable);
        setContentView(R.layout.buletooth_custom_dialog);
    }

    public Activity getActivity() {
        Activity activity = this.mActivity.get();
        if (activity == null) {
            activity = null;
        }
        return activity;
    }

    /**
     * Any layout passed here needs these ids; otherwise the fields are null and the setters that
     * use them throw.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        title = (TextView)findViewById(R.id.dialogTitle);
        text = (TextView)findViewById(R.id.dialogText);
        lBtn = (TextView)findViewById(R.id.dialogLeftBtn);
        rBtn = (TextView)findViewById(R.id.dialogRightBtn);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        percentTxt = ((TextView)findViewById(R.id.progress_percent));
    }

    /**
     * A null title leaves the current text, and unlike setTitle(int) this does not change
     * visibility.
     */
    public CustomDialog setTitle(String pTitle) {
        if (pTitle != null)
            title.setText(pTitle);
        return this;
    }

    public void setTitle(int titleId) {
        title.setText(titleId);
        title.setVisibility(View.VISIBLE);
    }

    public CustomDialog setMessage(String pText) {
        if (pText != null)
            text.setText(pText);
        return this;
    }

    /**
     * Positive maps to the left button and negative to the right one; both dismiss after the
     * click.
     */
    public CustomDialog setPositiveButton(int textId, final android.content.DialogInterface.OnClickListener listener) {
        return setLeftButton(textId, listener, true);
    }

    public CustomDialog setNegativeButton(int textId, final android.content.DialogInterface.OnClickListener listener) {
        return setRightButton(textId, listener, true);

    }

    public CustomDialog setLeftButton(int textId, final android.content.DialogInterface.OnClickListener listener,
                    final boolean dismissDialog) {
        // A null listener hides the button rather than showing one that does nothing.
        if (listener == null) {
            lBtn.setVisibility(View.GONE);
        } else {

            lBtn.setText(textId);
            lBtn.setVisibility(View.VISIBLE);
            lBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        // Both buttons pass 0 as the which argument, so a listener shared by both
                        // cannot tell them apart from it.
                        listener.onClick(CustomDialog.this, 0);
                    }
                    if (dismissDialog) {
                        CustomDialog.this.dismiss();
                    }
                }
            });
        }
        return this;
    }

    public CustomDialog setRightButton(int textId, final android.content.DialogInterface.OnClickListener listener,
                    final boolean dismissDialog) {
        if (listener == null) {
            rBtn.setVisibility(View.GONE);
        } else {
            rBtn.setText(textId);
            rBtn.setVisibility(View.VISIBLE);
            rBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(CustomDialog.this, 0);
                    }
                    if (dismissDialog) {
                        CustomDialog.this.dismiss();
                    }
                }
            });
        }
        return this;
    }

    /**
     * 安全关闭，不会报错
     */
    @Override
    public void dismiss() {
        // Any exception from super.dismiss is swallowed, so callers never see a failure here.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
