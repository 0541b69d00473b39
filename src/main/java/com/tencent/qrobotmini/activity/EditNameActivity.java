/*
 * Collects a name on first login and passes it on to EditInfoActivity. On create, ChnLengthFilter
 * caps the input and a counter below the field tracks its length, while a worker job asks the
 * server for the device name. If the server returns a non-empty name, the field is filled and
 * locked, mServerHasQname is set, and the screen moves on at once. Otherwise the user types a name
 * and taps the button to move on. The name and the server flag go to the next screen as intent
 * extras, and the upload task runs only from onExceptionConfirm.
 */
package com.tencent.qrobotmini.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qr.client.QRResult;
import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.ChnLengthFilter;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.StringAddition;
import com.tencent.qrobotmini.utils.ToastUtil;

/**
 * 第一次登录完善信息--设置名字
 *
 */
public class EditNameActivity extends LoginBaseInfoActivity implements View.OnClickListener {
    private static final String TAG = "EditNameActivity";

    private Button mNextStepBtn;
    private EditText mEditText;
    private TextView mLimitText;
    private String mQname;

    /**
     * True only after the server query returned a non-empty name; forwarded as the
     * "server_has_qname" extra so the next screen can tell that the name came from the server.
     */
    private boolean mServerHasQname;

    private static final int INPUT_TEXT_LIMIT = 20;// up to 20 English char or 10 chinese char


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.buletooth_activity_edit_name);
        mNextStepBtn = (Button) findViewById(R.id.login_name_btn);
        mNextStepBtn.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.qname_editor);
        // setFilters replaces any filters declared in the layout with this single length filter.
        mEditText.setFilters(new InputFilter[] {
                new ChnLengthFilter(INPUT_TEXT_LIMIT)
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the count from StringAddition.getBytes halved, over
                // INPUT_TEXT_LIMIT / 2 = 10. Integer division truncates, so a count of 7 shows as
                // 3 of 10.
                mLimitText.setText(getString(R.string.input_text_limit,
                        (StringAddition.getBytes(s.toString()) / 2), (INPUT_TEXT_LIMIT / 2)));

            }
        });
        mLimitText = (TextView) findViewById(R.id.text_limit);
        // The starting value of 0 of 10 is set here because the watcher only fires on later edits.
        mLimitText.setText(getString(R.string.input_text_limit, 0, (INPUT_TEXT_LIMIT / 2)));
        mLimitText.setVisibility(View.VISIBLE);

        // The dialog is dismissed as soon as the listener runs, including when the result is null.
        showProgressDialog(R.string.waiting);
        BaseApplication.getInstance().getWorkerJob().submit(new FetchDeviceNameTask(), new WorkerJob.WorkerListener<QRResult>() {
            @Override
            public void onWorkerDone(QRResult result) {
                dissmisProgressDialog();
                // The task returns null when the query throws. The field then stays editable for
                // manual entry.
                if (result == null) return;
                String deviceName = (String) result.getResult();
                if (!TextUtils.isEmpty(deviceName)) {
                    mServerHasQname = true;
                    mQname = deviceName;

                    // The widget changes and the navigation are wrapped in runOnUiThread, so they
                    // run on the main thread whichever thread calls the listener.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEditText.setText(deviceName);
                            // Disabling the field keeps the server's name from being edited if the
                            // user returns to this screen.
                            mEditText.setEnabled(false);

                            onResultSuccess();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupLeftView(true,getString(R.string.name_miniq));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_name_btn:
                // The text is read as is. An empty string shows a toast and stays here, but a name
                // made only of spaces is accepted.
                mQname = mEditText.getText().toString();

                if (!TextUtils.isEmpty(mQname)) {
                    onResultSuccess();
                } else {
                    ToastUtil.getInstance().showToast("请输入名字");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Uploads mQname through UpdateDeviceNameTask and hands the result, which may be null, to the
     * base class's handleResult.
     */
    private void updateDeviceName() {
        showProgressDialog(R.string.waiting);
        BaseApplication.getInstance().getWorkerJob().submit(new UpdateDeviceNameTask(), new WorkerJob.WorkerListener<QRResult>() {
            @Override
            public void onWorkerDone(QRResult result) {
                dissmisProgressDialog();
                handleResult(result);
            }
        });
    }

    @Override
    protected void onResultSuccess() {
        // This activity is not finished, so Back returns to it.
        Intent intent = new Intent(EditNameActivity.this, EditInfoActivity.class);
        intent.putExtra("qname", mQname);
        intent.putExtra("server_has_qname", mServerHasQname);
        startActivity(intent);
    }

    @Override
    protected void onExceptionConfirm() {
        updateDeviceName();
    }

    /**
     * Runs on the worker. Any exception is logged and gives a null result instead.
     */
    private class UpdateDeviceNameTask implements WorkerJob.Job<QRResult> {
        @Override
        public QRResult run() {
            QRResult result = null;
            try {
                result = WebServerManager.getInstance().updateDeviceName(mQname);
            } catch (Exception e) {
                LogUtility.e(TAG, "-->UpdateDeviceNameTask e = ", e);
            }
            return result;
        }
    }

    private class FetchDeviceNameTask implements WorkerJob.Job<QRResult> {
        @Override
        public QRResult run() {
            QRResult result = null;
            try {
                result = WebServerManager.getInstance().queryDeviceName();
            } catch (Exception e) {
                LogUtility.e(TAG, "-->FetchDeviceNameTask e = ", e);
            }
            return result;
        }
    }
}
