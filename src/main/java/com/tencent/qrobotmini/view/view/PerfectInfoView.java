/*
 * Collects profile details on one form: role, email, baby birthday and baby sex, shown next to the
 * user's avatar and name. Row clicks go to caller listeners, which can call the matching
 * show...Dialog methods. The email, birthday and sex dialogs write their choice back into a
 * TextView on this form. The role dialog instead hands its choice to OnSelectRoleDialogListener,
 * and the text changes only when the caller calls setRoleText. On finish, the current text of the
 * four fields is copied into a ViewData and passed to OnFinishClickListener, so the TextViews hold
 * the form's state.
 */
package com.tencent.qrobotmini.view.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.base.view.asyncimage.AsyncImageLoader;
import com.tencent.qrobotmini.base.view.asyncimage.commontasks.RoundImageTask;
import com.tencent.qrobotmini.utils.DialogUtil;

/**
 * 完善信息view实现
 * <p/>
 */
public class PerfectInfoView extends LinearLayout implements IPerfectInfoView {
    private static final String TAG = "PerfectInfoView";
    private ImageView mPerfectInfoPortrait;
    private TextView mPerfectInfoUsername;
    private Button mPerfectInfoFinishBtn;

    private View mPerfectInfoRoleAction;
    private View mPerfectInfoEmailAction;
    private View mPerfectInfoBirthdayAction;
    private View mPerfectInfoSexAction;
    private TextView mSexText;
    private TextView mBirthdayText;
    private TextView mEmailText;
    private TextView mPerfectRoleText;

    private OnSelectRoleDialogListener mRoleSelectListener;
    private OnFinishClickListener mClickFinishListener;

    public PerfectInfoView(Context context) {
        super(context);
        loadInitLayout();
    }

    public PerfectInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitLayout();
    }

    public PerfectInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitLayout();
    }

    private void loadInitLayout() {

        LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_perfect_info_layout, this);

        mPerfectInfoFinishBtn = (Button) findViewById(R.id.perfect_info_finish);
        mPerfectInfoPortrait = (ImageView) findViewById(R.id.perfect_info_portrait);
        mPerfectInfoUsername = (TextView) findViewById(R.id.perfect_info_username);
        mPerfectInfoRoleAction = findViewById(R.id.perfect_role_action);
        mPerfectInfoEmailAction = findViewById(R.id.perfect_email_action);
        mPerfectInfoBirthdayAction = findViewById(R.id.perfect_birthday_action);
        mPerfectInfoSexAction = findViewById(R.id.perfect_sex_action);
        mPerfectRoleText = (TextView) findViewById(R.id.perfect_role_text);
        mEmailText = (TextView) findViewById(R.id.perfect_email_text);
        mBirthdayText = (TextView) findViewById(R.id.perfect_birthday_text);
        mSexText = (TextView) findViewById(R.id.perfect_sex_text);
    }

    @Override
    public void setFamilyClickListener(View.OnClickListener listener) {
        // The four rows take the caller's listener directly. The finish button gets an internal
        // wrapper instead.
        mPerfectInfoRoleAction.setOnClickListener(listener);
    }

    @Override
    public void setEamilClickListener(View.OnClickListener listener) {
        mPerfectInfoEmailAction.setOnClickListener(listener);
    }

    @Override
    public void setBabyBirthdayClickListener(View.OnClickListener listener) {
        mPerfectInfoBirthdayAction.setOnClickListener(listener);
    }

    @Override
    public void setBabySexClickListener(View.OnClickListener listener) {
        mPerfectInfoSexAction.setOnClickListener(listener);
    }

    @Override
    public void setOnFinishClickListener(PerfectInfoView.OnFinishClickListener listener) {
        // The button always gets mViewFinishClickListener, which builds ViewData and then calls
        // the stored listener. Passing null leaves the button wired, but its clicks then do
        // nothing.
        mClickFinishListener = listener;
        mPerfectInfoFinishBtn.setOnClickListener(mViewFinishClickListener);
    }

    @Override
    public void setUserInfo(String figureurl, String nickname) {
        // RoundImageTask loads the avatar asynchronously; the name is set at once.
        AsyncImageLoader.post(new RoundImageTask(mPerfectInfoPortrait, figureurl));
        mPerfectInfoUsername.setText(nickname);
    }

    @Override
    public void setRoleText(String roleText) {
        mPerfectRoleText.setText(roleText);
    }

    @Override
    public void showRoleInfoDialog(String[] roles, OnSelectRoleDialogListener listener) {
        // Both are kept in fields because mRoleBuilderListener only receives the tapped index and
        // must map it back to a string.
        mRolesResources = roles;
        mRoleSelectListener = listener;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(roles, mRoleBuilderListener);

        // Kept so dismissRoleInfoDialog can close it. Each call creates a new dialog and
        // overwrites this reference.
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @Override
    public void dismissRoleInfoDialog() {
        // Does nothing when no role dialog has been created yet or the last one is already closed.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void showEmailInfoDialog() {
        // The field is prefilled with the email already shown on the form.
        View emailTView = LayoutInflater.from(getContext()).inflate(R.layout.buletooth_dialog_email_edit, null);
        mEmailEdit = (EditText) emailTView.findViewById(R.id.common_email);
        mEmailEdit.setText(mEmailText.getText());
        int emailValueId = R.string.common_email;
        // On OK, mEditEamilListener copies the edited text back into mEmailText. Cancel gets no
        // listener, so the form stays as it was.
        mEmailInputDialog = DialogUtil.showCustomOkCancelDialog(getContext(), emailValueId,
                emailTView, mEditEamilListener, null);
        mEmailInputDialog.show();
    }

    @Override
    public void showBirthdayInfoDialog() {
        // Parses the shown birthday as year-month-day with a 1-based month, e.g. "2012-5-9" gives
        // 2012, 5, 9. A missing or non-numeric part makes the empty catch keep the defaults for
        // the remaining parts, but values parsed before the failure stay. So "2012-x" gives 2012,
        // 1, 1, and empty text gives 1999, 1, 1.
        String[] split = mBirthdayText.getText().toString().split("-");
        int year = 1999;
        int month = 1;
        int day = 1;
        try {
            year = Integer.valueOf(split[0]);
            month = Integer.valueOf(split[1]);
            day = Integer.valueOf(split[2]);
        } catch (Exception e) {
        }
        // DatePicker months are 0-based, so the 1-based month from the text is shifted down here.
        // mDateSetListener adds the one back.
        month--;

        DialogUtil.showDatePickerDialog(getContext(), year, month, day, mDateSetListener);
    }

    @Override
    public void showSexInfoDialog(String[] sex) {
        // Stored so mSexBuilderListener can turn the tapped index into text.
        mSexResources = sex;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(sex, mSexBuilderListener);
        mSexAlertDialog = builder.create();
        mSexAlertDialog.show();
    }

    private AlertDialog mAlertDialog;
    private String[] mRolesResources;
    private String[] mSexResources;
    private AlertDialog mSexAlertDialog;
    DialogInterface.OnClickListener mSexBuilderListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Skips a null array or an index past its end. The chosen label goes straight into
            // mSexText, with no callback to the caller.
            if (mSexResources != null && mSexResources.length > which) {
                mSexText.setText(mSexResources[which]);
            }
        }
    };

    DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mBirthdayText.setFocusable(false);
            mBirthdayText.requestFocus();
            // Writes year-month-day with the month shifted back to 1-based and no zero padding.
            // For example 2012, 4 (May), 9 gives "2012-5-9", the same form showBirthdayInfoDialog
            // parses.
            mBirthdayText.setText(year + "-" + (monthOfYear + 1) + "-"
                    + dayOfMonth);
        }
    };
    private AlertDialog mEmailInputDialog;
    private EditText mEmailEdit;
    private DialogInterface.OnClickListener mEditEamilListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            // Copies the text from the mEmailEdit of the most recent showEmailInfoDialog call. No
            // format check is made.
            mEmailText.setText(mEmailEdit.getText());
        }

    };
    private DialogInterface.OnClickListener mRoleBuilderListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // The role text is not written here. It goes only to the listener, and the form shows
            // it once the caller calls setRoleText.
            if (mRoleSelectListener != null && mRolesResources != null
                    && mRolesResources.length > which) {
                mRoleSelectListener.onSelectRole(mRolesResources[which]);
            }
        }

    };

    private OnClickListener mViewFinishClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mClickFinishListener != null) {
                ViewData viewdata = new ViewData();
                // consult is always true, whatever the form holds.
                viewdata.consult = true;
                // Each value is the TextView's current text, so a field never filled in arrives as
                // whatever the layout shows by default.
                viewdata.sex = mSexText.getText().toString();
                viewdata.birthday = mBirthdayText.getText().toString();
                viewdata.email = mEmailText.getText().toString();
                viewdata.role = mPerfectRoleText.getText().toString();
                mClickFinishListener.onFinish(viewdata);
            }
        }
    };
}
