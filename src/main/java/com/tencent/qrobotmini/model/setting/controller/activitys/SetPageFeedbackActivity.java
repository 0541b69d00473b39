/*
 * Lets the user send feedback along with the local log files. When the feedback view commits, the
 * title and body are kept in the listener and the locally stored user info is loaded. That
 * callback builds the report title from the did value and the typed title, collects the log file
 * paths, and hands everything to a FeedbackHandler. The handler's result message is toasted and
 * the activity finishes. Between onCreate and onDestroy, the title bar's battery icon follows the
 * shared battery source.
 */
package com.tencent.qrobotmini.model.setting.controller.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.loginqrobot.IUserLoginModel;
import com.tencent.qrobotmini.model.bridge.loginqrobot.UserModelFactory;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.setting.R;
import com.tencent.qrobotmini.model.setting.view.views.ISetPageFeedbackView;
import com.tencent.qrobotmini.model.support.feedback.FeedbackHandler;
import com.tencent.qrobotmini.model.support.feedback.IFeedbackHandler;

import java.io.File;

/**
 * 功能：用户反馈界面设置
 */
public class SetPageFeedbackActivity extends Activity {
    private static final String TAG = "SetPageFeedbackActivity";

    private IBaseTitleBarView mTitleBar;
    private ISetPageFeedbackView mFeedbackView;

    // *********************** 监听 **************************** //
    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {
        @Override
        public void onBattery(int battery) {
            mTitleBar.setIconBattery(battery);
        }
    };

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private ISetPageFeedbackView.OnCommitFeedbackListener mOnCommitFeedbackListener = new ISetPageFeedbackView.OnCommitFeedbackListener() {
        // These hold the committed title and body until the asynchronous user-info callback reads
        // them. A second commit before that callback overwrites them.
        private String mEmailTitle;
        private String mEmailContext;

        @Override
        public void onCommit(boolean isCheck, String title, String context) {
            // Only the values are stored here; the report is sent from the user-info callback, not
            // from this method.
            this.mEmailTitle = title;
            this.mEmailContext = context;
            //（start）用户反馈
            UserModelFactory.getUserLoginModel(SetPageFeedbackActivity.this).loadLocalForUserInfo(mLocalForUserObserver);
        }

        public IUserLoginModel.OnLoadUserInfoObserver mLocalForUserObserver = new IUserLoginModel.OnLoadUserInfoObserver() {
            @Override
            public void onLoadFinish(String openId, String did) {
                // The title starts as did, and a non-empty typed title is appended after a dash.
                // For example, did "d1" with title "crash" gives "d1-crash"; with an empty title
                // it stays "d1".
                String loginTitle = did;
                if (!TextUtils.isEmpty(mEmailTitle)) {
                    loginTitle = new StringBuffer().append(loginTitle).append("-").append(mEmailTitle).toString();
                }
                //如果标题为空提示错误
                if (loginTitle.equals("")) {
                    String msg = getResources().getString(R.string.feedback_fail_notitle);
                    Toast.makeText(SetPageFeedbackActivity.this, msg, Toast.LENGTH_LONG).show();
                    return;
                }

                //文件集合
                File dir = new File(Log.getConfigCopy().getLogFilesDir());
                // The array is sized to every entry in the log directory, while the loop below
                // fills slots only for files it keeps.
                String[] filepath = new String[dir.listFiles().length];
                int index = 0;
                for (File file : dir.listFiles()) {
                    // Zip files in the log directory are left out of the report.
                    if (file.isFile() && file.exists() && !file.getName().endsWith(".zip")) {
                        filepath[index++] = file.getAbsolutePath();
                    }
                }
                FeedbackHandler handler = new FeedbackHandler(SetPageFeedbackActivity.this);
                handler.setOnSendFeedbackObserver(mOnSendFeedbackObserver);
                // The observer must be set before sending so the result message can reach
                // mOnSendFeedbackObserver.
                handler.doSendReport(loginTitle, mEmailContext, filepath);
            }
        };

        //发送反馈监听
        public IFeedbackHandler.OnSendFeedbackObserver mOnSendFeedbackObserver = new IFeedbackHandler.OnSendFeedbackObserver() {
            @Override
            public void onSendFeedback(String msg) {
                // Whatever message the handler reports is shown, and the screen closes in every
                // case.
                Toast.makeText(SetPageFeedbackActivity.this, msg, Toast.LENGTH_LONG).show();
                finish();
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_page_feedback);
        mTitleBar = (IBaseTitleBarView) findViewById(R.id.setting_feedback_tabbar);
        mFeedbackView = (ISetPageFeedbackView) findViewById(R.id.setting_feedback_view);
        mTitleBar.setBackClickListener(mBackClickListener);
        IRemoteBattery mIRemoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        mTitleBar.setIconBattery(mIRemoteBattery.getBatteryProgress());
        mIRemoteBattery.addOnSendBatteryObserver(mOnSendBatteryObserver);
        mTitleBar.setCenterTitle("用户反馈");
        //提交反馈
        mFeedbackView.setOnCommitFeedbackListener(mOnCommitFeedbackListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IRemoteBattery mIRemoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        mIRemoteBattery.removeSendBatteryObserver(mOnSendBatteryObserver);
    }
}
