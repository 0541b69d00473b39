/*
 * Shows a name input with a clear icon, a live character count and a next-step button, and hands
 * the entered text to a listener. Every constructor inflates the same layout into this
 * LinearLayout and wires the clear icon and the text watcher. The next button stays unwired until
 * setNextStepClickListener receives a non-null listener. Clearing the field fires the watcher, so
 * the count follows the text in every case.
 */
package com.tencent.qrobotmini.view.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.R;

/**
 * @brief 命名View
 */

public class DenominateView extends LinearLayout implements IDenominateView {
    private static final String TAG = "DenominateView";
    // 下一步按钮
    private Button mNextStepBtn;

    // 编辑框, 删除View
    private EditText mEditNameView;
    private ImageView mNameClearView;
    // 文字的长度
    private TextView mDisplayInputSize;
    private OnRenameNextClickListener mRenameNextClickListener;

    public DenominateView(Context context) {
        super(context);
        loadInitLayout();
    }

    public DenominateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitLayout();
    }

    public DenominateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadInitLayout();
    }

    /**
     * Runs in the constructor body, after field initializers. So mClearClickListener and
     * mTextChangedListener are already set when they are handed to the views.
     */
    private void loadInitLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_denominate_text_layout, this);

        mNextStepBtn = (Button) findViewById(R.id.denominate_next_step);

        mNameClearView = (ImageView) findViewById(R.id.denominate_clear_view);
        mEditNameView = (EditText) findViewById(R.id.denominate_input_name);
        mDisplayInputSize = (TextView) findViewById(R.id.denominate_name_size);


        int editSize = mEditNameView.getText().length();
        // Puts the cursor after any text the layout preset, and the count starts from that same
        // length. For example, a preset of 4 characters shows 4 in the denominate_test_number
        // format.
        mEditNameView.setSelection(editSize);
        mDisplayInputSize.setText(getResources().getString(R.string.denominate_test_number, editSize));

        mNameClearView.setOnClickListener(mClearClickListener);

        mEditNameView.addTextChangedListener(mTextChangedListener);

    }

    private OnClickListener mClearClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEditNameView != null) {
                // Emptying the field goes through the text watcher, so the count drops to 0 with
                // no extra call.
                mEditNameView.setText("");
            }
        }
    };

    private TextWatcher mTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the length from the field itself. Typing "abc" gives 3, formatted into the
            // count string.
            int editLength = mEditNameView.getText().toString().length();
            String displayText = getResources().getString(R.string.denominate_test_number, editLength);
            mDisplayInputSize.setText(displayText);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void setNextStepClickListener(OnRenameNextClickListener listener) {
        // A null listener is only logged. Any earlier listener and the button wiring stay as they
        // were.
        if (listener == null) {
            Log.d(TAG, "Set next step listener can not be null.");
            return;
        }
        mRenameNextClickListener = listener;
        mNextStepBtn.setOnClickListener(mNextClickListener);
    }

    private OnClickListener mNextClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mRenameNextClickListener != null) {
                // Sends the text as it is at click time, which may be empty.
                mRenameNextClickListener.onClick(mEditNameView.getText().toString());
            }
        }
    };
}
