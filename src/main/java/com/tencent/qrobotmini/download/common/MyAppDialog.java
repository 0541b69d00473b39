/*
 * Builds the update dialog in code: a vertical layout with title, message, a hidden horizontal
 * progress bar and two equal-width buttons. The buttons report the negative and positive
 * DialogInterface ids. updateView shows the bar and re-enables the right button when a download is
 * paused or removed, undoing disableRightButton.
 */
package com.tencent.qrobotmini.download.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 更新提示框：标题、说明、下载进度与左右两个按钮。
 */
public class MyAppDialog extends Dialog {

    private final TextView mTitle;
    private final TextView mMessage;
    private final ProgressBar mProgress;
    private final Button mLeft;
    private final Button mRight;

    public MyAppDialog(Activity activity) {
        super(activity);
        // This has to come before setContentView, since window features must be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        mTitle = new TextView(activity);
        mTitle.setTextSize(18);
        mMessage = new TextView(activity);
        // The horizontal style gives a determinate bar. A maximum of 100 matches the percent
        // values from DownloadManager.
        mProgress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        mProgress.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(activity);
        mLeft = new Button(activity);
        mRight = new Button(activity);
        // Width 0 with weight 1 splits the row evenly. The second button gets its own copy of the
        // parameters.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(mLeft, half);
        buttons.addView(mRight, new LinearLayout.LayoutParams(half));
        root.addView(mTitle);
        root.addView(mMessage);
        root.addView(mProgress);
        root.addView(buttons);
        setContentView(root);
    }

    public void setLeftButton(int textId, DialogInterface.OnClickListener listener, boolean dismiss) {
        setButton(mLeft, textId, listener, DialogInterface.BUTTON_NEGATIVE, dismiss);
    }

    public void setRightButton(int textId, DialogInterface.OnClickListener listener, boolean dismiss) {
        setButton(mRight, textId, listener, DialogInterface.BUTTON_POSITIVE, dismiss);
    }

    /**
     * which lets one listener tell the two buttons apart. The listener may be null, and dismiss
     * happens after it runs.
     */
    private void setButton(Button button, int textId, final DialogInterface.OnClickListener listener,
                           final int which, final boolean dismiss) {
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(MyAppDialog.this, which);
                }
                if (dismiss) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes into the dialog's own TextView because the window title was removed.
        mTitle.setText(title);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void disableRightButton() {
        mRight.setEnabled(false);
    }

    /**
     * 显示下载进度：state 2 下载中，3 暂停，4 已完成，20 等待，10 已取消。
     */
    public void updateView(int progress, int state) {
        // STATE_DONE always shows 100 whatever progress says. Only paused or removed re-enables
        // the right button; other states leave it as it is.
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setProgress(state == DownloadManager.STATE_DONE ? 100 : progress);
        if (state == DownloadManager.STATE_PAUSED || state == DownloadManager.STATE_REMOVED) {
            mRight.setEnabled(true);
        }
    }
}
