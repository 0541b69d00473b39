/*
 * Feedback form with a title field, a content field, a checkbox and a submit button, plus a
 * progress layout that replaces the button once a submission starts. The submit handler is
 * attached during inflation, but it acts only after setOnCommitFeedbackListener has supplied a
 * listener. That listener then receives the checkbox state and both texts.
 */
package com.tencent.qrobotmini.model.setting.view.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.model.setting.R;

public class SetPageFeedbackView extends LinearLayout implements ISetPageFeedbackView {
    private static final String TAG = "SetPageFeedbackView";
    public SetPageFeedbackView(Context context) {
        super(context);
        loadInitLayout();
    }

    public SetPageFeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitLayout();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SetPageFeedbackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitLayout();
    }

    private void loadInitLayout() {
        final LayoutInflater mInfLater = LayoutInflater.from(getContext());
        mInfLater.inflate(R.layout.view_set_page_feedback, this);
        mSettingFeedbackBtn = (Button) findViewById(R.id.wifi_setting_feedback_btn);
        mSettingCheckMsg = (CheckBox) findViewById(R.id.wifi_check_msg);
        mFeedbackTitle = (EditText) findViewById(R.id.wifi_feedback_title);
        mFeedbackContent = (EditText) findViewById(R.id.wifi_feedback_content);
        mFeedbackJoinProgressLayout = findViewById(R.id.mFeedbackJoinProgressLayout);

        mSettingFeedbackBtn.setOnClickListener(mSettingFeedbackClickListener);
    }

    @Override
    public void setOnCommitFeedbackListener(OnCommitFeedbackListener listener) {
        // Accepts null, which turns later submit taps into no-ops.
        mOnCommitFeedbackListener = listener;
    }

    private Button mSettingFeedbackBtn;
    private CheckBox mSettingCheckMsg;
    private EditText mFeedbackTitle;
    private EditText mFeedbackContent;
    private View mFeedbackJoinProgressLayout;
    private OnCommitFeedbackListener mOnCommitFeedbackListener;

    /**
     * @Fields mSettingFeedbackClickListener 提交feedback
     */
    private View.OnClickListener mSettingFeedbackClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the inputs first, then shows the progress layout and hides the button before
            // calling onCommit, so the button cannot be tapped again from this view. An empty
            // title or content is passed on as an empty string without checks.
            if (mOnCommitFeedbackListener != null) {
                boolean isCheck = mSettingCheckMsg.isChecked();
                String title = mFeedbackTitle.getText().toString();
                String context = mFeedbackContent.getText().toString();
                mFeedbackJoinProgressLayout.setVisibility(VISIBLE);
                mSettingFeedbackBtn.setVisibility(GONE);
                mOnCommitFeedbackListener.onCommit(isCheck, title, context);
            }
        }
    };
}
