/*
 * Collects a feedback title and content and sends them with MailReport inside a job on the
 * application's worker. The volatile mSending flag drops taps while a job is pending. It is
 * cleared when the title is empty or the send fails, so the user can try again. After a successful
 * send the activity shows a toast and finishes.
 */
package com.tencent.qrobotmini.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tencent.open.mail.MailReport;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.ToastUtil;

public class SettingFeedbackActivity extends TitleBarActivity implements View.OnClickListener{
	private String TAG = "SettingFeedbackActivity";
	private EditText mTitle;
	private EditText mContent;
	private volatile boolean mSending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buletooth_activity_setting_feedback);
		
		setupLeftView(true, getResources().getString(R.string.setting_feedback));
		
		mTitle = (EditText) findViewById(R.id.feedback_title);
		mContent = (EditText) findViewById(R.id.feedback_content);
		CheckBox cb = (CheckBox) findViewById(R.id.check_msg);
		cb.setSelected(true);
		
		findViewById(R.id.setting_feedback_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only one job runs at a time, and the fields are read on the UI thread before it is
		// submitted.
		if (mSending) {
			return;
		}
		mSending = true;
		final String title = mTitle.getText().toString();
		final String content = mContent.getText().toString();
		BaseApplication.getInstance().getWorkerJob().submit(new WorkerJob.Job<Void>() {

			@Override
			public Void run() {
				LogUtility.d(TAG, title);
				LogUtility.d(TAG, content);
				// Only the title is required: empty content is still sent, and a title of only
				// spaces isn't "" so it passes.
				if (title.equals("")) {
					mSending = false;
					ToastUtil.getInstance().showToast(getResources().getString(R.string.feedback_fail_notitle));
				} else {
					if (MailReport.doSendReport(title, content, null)) {
						ToastUtil.getInstance().showToast(getResources().getString(R.string.feedback_suc));
						// On success mSending stays true, so any taps before the screen closes are
						// ignored.
						finish();
					} else {
						mSending = false;
						ToastUtil.getInstance().showToast(getResources().getString(R.string.feedback_fail));
					}
				}
				return null;
			}
		});
	}

	
}
