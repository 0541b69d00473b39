/*
 * Profile form whose behaviour is set by intent extras. From settings it first fetches the qname
 * and the profile on a worker and fills the form. On finish it saves on a worker: first the qname,
 * and only when the server lacks it, then the profile. Of the two base-class hooks overridden
 * here, onResultSuccess opens home unless the form came from settings, and onExceptionConfirm
 * reruns the whole save.
 */
package com.tencent.qrobotmini.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garbelia.minifamily.connected.WebServerManager;
import com.qr.client.Ofuserinfo;
import com.qr.client.QRResult;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.DialogUtil;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.SharePrefUtils;

import java.util.Calendar;

/**
 * 完善信息--家长身份、宝宝生日与性别、邮箱。
 * 第一次登录时从 EditNameActivity 进入（qname 为小Q的名字，server_has_qname 为服务器上是否已有该名字），
 * 完成后进入首页；从设置进入（from=settings）时先读取服务器上的信息，完成后返回。
 */
public class EditInfoActivity extends LoginBaseInfoActivity implements View.OnClickListener {
    private static final String TAG = "EditInfoActivity";

    private TextView mQnameText;
    private EditText mRoleEdit;
    private TextView mBirthdayText;
    private RadioGroup mSexGroup;
    private EditText mEmailEdit;
    private String mQname;
    /**
     * True once the server is known to hold mQname: from the intent, a successful name query or a
     * successful name update.
     */
    private boolean mServerHasQname;
    private boolean mFromSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buletooth_activity_edit_info);
        setupLeftView(true, getString(R.string.edit_info_title));
        mQnameText = (TextView) findViewById(R.id.edit_info_qname);
        mRoleEdit = (EditText) findViewById(R.id.edit_info_role);
        mBirthdayText = (TextView) findViewById(R.id.edit_info_birthday);
        mSexGroup = (RadioGroup) findViewById(R.id.edit_info_sex);
        mEmailEdit = (EditText) findViewById(R.id.edit_info_email);
        mBirthdayText.setOnClickListener(this);
        findViewById(R.id.edit_info_finish).setOnClickListener(this);

        Intent intent = getIntent();
        mQname = intent.getStringExtra("qname");
        // Defaults to false, so without this extra a non-empty qname is sent to the server on
        // save.
        mServerHasQname = intent.getBooleanExtra("server_has_qname", false);
        mFromSettings = "settings".equals(intent.getStringExtra("from"));
        mQnameText.setText(mQname);
        if (mFromSettings) {
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        showProgressDialog(R.string.waiting);
        BaseApplication.getInstance().getWorkerJob().submit(new WorkerJob.Job<QRResult[]>() {
            @Override
            public QRResult[] run() {
                // Both queries run in turn on one worker; the UI side skips an entry that is null,
                // failed or of the wrong type.
                return new QRResult[]{WebServerManager.getInstance().queryDeviceName(),
                        WebServerManager.getInstance().queryUserInfo()};
            }
        }, new WorkerJob.WorkerListener<QRResult[]>() {
            @Override
            public void onWorkerDone(final QRResult[] result) {
                dissmisProgressDialog();
                if (result == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result[0] != null && result[0].isRet() && result[0].getResult() instanceof String) {
                            mQname = (String) result[0].getResult();
                            // A name found on the server counts as saved, so saveInfo does not
                            // send it again.
                            mServerHasQname = true;
                            mQnameText.setText(mQname);
                        }
                        if (result[1] != null && result[1].isRet() && result[1].getResult() instanceof Ofuserinfo) {
                            Ofuserinfo info = (Ofuserinfo) result[1].getResult();
                            mRoleEdit.setText(info.getRole());
                            mBirthdayText.setText(info.getBabyBirthday());
                            mEmailEdit.setText(info.getEmail());
                            mSexGroup.check(info.getBabySex() == 1 ? R.id.edit_info_girl : R.id.edit_info_boy);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_info_birthday) {
            Calendar c = Calendar.getInstance();
            DialogUtil.showDatePickerDialog(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Calendar months start at 0, so the month is shifted by one; month 0
                            // and day 5 print as 01 and 05.
                            mBirthdayText.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                        }
                    });
        } else if (id == R.id.edit_info_finish) {
            saveInfo();
        }
    }

    /**
     * 先保存小Q的名字（服务器上还没有时），再保存用户资料。
     */
    private void saveInfo() {
        final Ofuserinfo info = new Ofuserinfo();
        info.setRole(mRoleEdit.getText().toString());
        info.setBabyBirthday(mBirthdayText.getText().toString());
        // Only the girl button stores 1; any other choice, including none checked, stores 0.
        info.setBabySex(mSexGroup.getCheckedRadioButtonId() == R.id.edit_info_girl ? 1 : 0);
        info.setEmail(mEmailEdit.getText().toString());
        // The nickname comes from shared preferences rather than this form; an unset key gives an
        // empty string.
        info.setNickName(SharePrefUtils.load(this, "nick_name", ""));
        showProgressDialog(R.string.waiting);
        BaseApplication.getInstance().getWorkerJob().submit(new WorkerJob.Job<QRResult>() {
            @Override
            public QRResult run() {
                QRResult result = null;
                try {
                    // Because the flag is set after a name update succeeds, a retry after a failed
                    // profile save skips the name step.
                    if (!mServerHasQname && !TextUtils.isEmpty(mQname)) {
                        result = WebServerManager.getInstance().updateDeviceName(mQname);
                        // A null or non-zero-code name result is returned as is, and the profile
                        // is not saved.
                        if (result == null || result.getErrCode() != 0) {
                            return result;
                        }
                        mServerHasQname = true;
                    }
                    result = WebServerManager.getInstance().updateUserInfo(info);
                } catch (Exception e) {
                    LogUtility.e(TAG, "-->saveInfo e = ", e);
                }
                return result;
            }
        }, new WorkerJob.WorkerListener<QRResult>() {
            @Override
            public void onWorkerDone(QRResult result) {
                dissmisProgressDialog();
                handleResult(result);
            }
        });
    }

    @Override
    protected void onResultSuccess() {
        if (!mFromSettings) {
            Intent intent = new Intent(this, HomeActivity.class);
            // If home is already in the task, the activities above it are closed instead of
            // another copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onExceptionConfirm() {
        // The retry uses the form's current values.
        saveInfo();
    }
}
