/*
 * Collects the user's family role, email, baby birthday and baby sex, and submits them with the QQ
 * nickname as a user-info update. onCreate sets up the title bar, fills the form header from the
 * locally stored QQ user, and gives the view one listener per field. Each field listener only
 * opens a dialog on IPerfectInfoView, which holds the entered values. The finish listener copies
 * the view's ViewData into a RequestUpdateUserInfoBean and sends it through IUserPerfectModel. On
 * success its observer opens HomeActivity and registers this screen with PreHomeActivityKiller; on
 * failure it shows a toast.
 */
package com.tencent.qrobotmini.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.loginqrobot.IUserPerfectModel;
import com.tencent.qrobotmini.model.bridge.loginqrobot.IUserPerfectModel.OnUpdateUserInfoObserver;
import com.tencent.qrobotmini.model.bridge.loginqrobot.UserModelFactory;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory.ITencentLoginModel;
import com.tencent.qrobotmini.model.support.server.http.request_bean.RequestUpdateUserInfoBean;
import com.tencent.qrobotmini.view.view.IPerfectInfoView;
import com.tencent.qrobotmini.view.view.IPerfectInfoView.OnFinishClickListener;
import com.tencent.qrobotmini.view.view.IPerfectInfoView.OnSelectRoleDialogListener;
import com.tencent.qrobotmini.view.view.IPerfectInfoView.ViewData;

public class PerfectinfoActivity extends Activity {

    private static final String TAG = "PerfectinfoActivity";
    /**
     * Serves as both the form and its dialogs; the values it collects come back only as ViewData
     * in the finish callback.
     */
    private IPerfectInfoView mPerfectInfoView;
    private ITencentLoginModel.QQUserBean mQQUserBean;
    private IBaseTitleBarView mTitleBar;
    private IUserPerfectModel mUserPerfectModel;
    /***
     * 退出
     */
    private OnClickListener mBackClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Leaves without submitting anything entered in the form.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfectinfo_layout);
        mUserPerfectModel = UserModelFactory.getUserPerfectModel(this);
        // Both casts require the layout's views to implement these interfaces, otherwise onCreate
        // fails with a ClassCastException.
        mTitleBar = (IBaseTitleBarView) findViewById(R.id.perfectinfo_tabbar_view);
        mPerfectInfoView = (IPerfectInfoView) findViewById(R.id.perfectinfo_view);
        // The listener fields are instance initializers, so they already exist when onCreate runs,
        // even though most are declared below it.
        mPerfectInfoView.setOnFinishClickListener(mFinishClickListener);
        mTitleBar.setIconVisible(View.GONE);
        mTitleBar.setBackTextVisible(View.VISIBLE);
        mTitleBar.setCenterTitle("完善信息");
        mTitleBar.setBackClickListener(mBackClickListener);
        // The locally stored QQ user bean may be missing. When present, its avatar and nickname
        // are shown here, and the nickname is sent again on submit.
        mQQUserBean = LoginFactory.getImplOf(ITencentLoginModel.class).getLocalUserInfoBean();
        if (mQQUserBean != null) {
            mPerfectInfoView.setUserInfo(mQQUserBean.figureurl_qq_2, mQQUserBean.nickname);
        }
        mPerfectInfoView.setFamilyClickListener(mFamilyRoleClickListener);
        mPerfectInfoView.setEamilClickListener(mPerfectEmailClickListener);
        mPerfectInfoView.setBabyBirthdayClickListener(mPerfectBirthadyClickListener);
        mPerfectInfoView.setBabySexClickListener(mPerfectSexClickListener);
    }

    /**
     * 完善信息界面 完成点击回调接口
     */
    private OnFinishClickListener mFinishClickListener = new OnFinishClickListener() {

        // One observer instance serves every submit, so repeated taps on finish all report through
        // it.
        private OnUpdateUserInfoObserver mUpdateUserInfoObserver = new OnUpdateUserInfoObserver() {

            @Override
            public void onFinish(boolean isUpdate) {
                Log.d(TAG, "update user info to server:" + isUpdate);
                if (isUpdate) {
                    Intent intent = new Intent(PerfectinfoActivity.this, HomeActivity.class);
                    startActivity(intent);

                    // This screen is not finished here; it stays in the back stack until
                    // PreHomeActivityKiller.onHomeActivityCreate finishes it.
                    PreHomeActivityKiller.addPendingKillActivity(PerfectinfoActivity.this);
                } else {
                    // On failure the form stays open, so the user can tap finish again.
                    Toast.makeText(PerfectinfoActivity.this, "提交信息出错了", Toast.LENGTH_SHORT).show();
                }
            }
        };

        @Override
        public void onFinish(ViewData data) {
            RequestUpdateUserInfoBean bean = new RequestUpdateUserInfoBean();
            bean.role = data.role;
            bean.babybirthday = data.birthday;
            // An unset sex is also sent as 1: TextUtils.equals(null, "女") is false, so null and
            // "男" both map to 1.
            bean.babysex = TextUtils.equals(data.sex, "女") ? 0 : 1; //女传入0,其余传入1
            bean.email = data.email;
            // When there is no local QQ user, the nickname goes out as null.
            bean.nickname = mQQUserBean != null ? mQQUserBean.nickname : null;
            // The fields are passed as the view reports them, with no checks here; the outcome
            // comes back through mUpdateUserInfoObserver.
            mUserPerfectModel.updateUserInfo(bean, mUpdateUserInfoObserver);
        }

    };

    /**
     * 选择家庭成员回调
     */
    private OnClickListener mFamilyRoleClickListener = new OnClickListener() {

        public OnSelectRoleDialogListener mSelectRoleListener = new OnSelectRoleDialogListener() {

            @Override
            public void onSelectRole(String role) {
                // Only the view's label changes; the chosen role is read back later from
                // ViewData.role on finish.
                mPerfectInfoView.setRoleText(role);
            }
        };

        @Override
        public void onClick(View v) {
            // A fixed list of four roles; a new array is built on each tap.
            mPerfectInfoView.showRoleInfoDialog(new String[] {"爸爸", "妈妈", "爷爷", "奶奶"}, mSelectRoleListener);
        }

    };

    /**
     * 弹出填写邮箱对话框
     */
    private OnClickListener mPerfectEmailClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mPerfectInfoView.showEmailInfoDialog();
        }
    };

    /**
     * 弹出填写宝宝生日对话框
     */
    private OnClickListener mPerfectBirthadyClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mPerfectInfoView.showBirthdayInfoDialog();
        }
    };

    /**
     * 弹出选择宝宝性别对话框
     */
    private OnClickListener mPerfectSexClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The "女" label must stay identical to the string tested in onFinish, or every
            // selection is sent as 1.
            mPerfectInfoView.showSexInfoDialog(new String[] {"男", "女"});
        }
    };

}
