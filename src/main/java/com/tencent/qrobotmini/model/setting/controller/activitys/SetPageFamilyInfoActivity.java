/*
 * Shows and edits the family settings: the device name, the user's family role, the baby's
 * birthday and sex, the contact email, and a list of bound family members with their avatars.
 * onCreate finds the title bar and family view, then starts three asynchronous loads whose
 * observers fill the view as the results arrive. It also wires each row click to a dialog in the
 * view. When the view reports finish with its edited data, the device name and the user info are
 * sent as two separate updates, and the activity closes once the user-info update answers. Between
 * onCreate and onDestroy, the title bar's battery icon follows the shared battery source.
 */
package com.tencent.qrobotmini.model.setting.controller.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.device.DeviceModelFactory;
import com.tencent.qrobotmini.model.bridge.device.IDeviceLoadName;
import com.tencent.qrobotmini.model.bridge.device.IDeviceUpdateName;
import com.tencent.qrobotmini.model.bridge.loginqrobot.IUserPerfectModel;
import com.tencent.qrobotmini.model.bridge.loginqrobot.UserModelFactory;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.bridge.user.IRequestServerInfo;
import com.tencent.qrobotmini.model.bridge.user.UserInfoFactory;
import com.tencent.qrobotmini.model.setting.R;
import com.tencent.qrobotmini.model.setting.view.views.ISetPageFamilyInfoView;
import com.tencent.qrobotmini.model.support.server.http.request_bean.RequestUpdateUserInfoBean;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseUserInfoBean;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseUserListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：家庭信息界面设置
 */
public class SetPageFamilyInfoActivity extends Activity {
    private static final String TAG = "SetPageFamilyInfoActivity";
    /**
     * Intent extra key for the nickname the caller passes in. The value is not shown or edited
     * here; it is sent back unchanged as the nickname when the user saves.
     */
    public static final String FLAG_NICK_VALUE = "nick_flag";

    private IBaseTitleBarView mTitleBar;
    private ISetPageFamilyInfoView mFamilyView;

    // the system property qrmini.avatar.url points it elsewhere
    private static final String HEAD_PROTRAIT_START_URL = System.getProperty("qrmini.avatar.url", "http://q.qlogo.cn/qqapp/");
    /**
     * Closes every member avatar URL. The base in HEAD_PROTRAIT_START_URL comes from the system
     * property when it is set, otherwise from its default.
     */
    private static final String HEAD_PROTRAIT_START_SIZE = "/100";

    /**
     * Replaced in onCreate by the intent extra, so it holds whatever the caller sent, or null if
     * the extra is absent.
     */
    private String mNickValue = "";
    // **********************数据以及对象*********************** //
    private IUserPerfectModel mUserPerfectModel;
    private IDeviceUpdateName mDeviceUpdateNameModel;
    /**
     * Last family-info response. It is stored only when the view already exists at callback time.
     */
    private ResponseUserInfoBean mResponseUserInfoBean;

    /**
     * Fills only the device-name row once the device model has loaded the name. Failures are
     * printed and the row is left as it was.
     */
    private IDeviceLoadName.LoadDeviceNameObserver mLoadDeviceNameObserver = new IDeviceLoadName.LoadDeviceNameObserver() {
        @Override
        public void onLoadFinish(String deviceName) {
            if (mFamilyView != null) {
                // A fresh data object carrying only deviceName, so this callback and the
                // family-info callback each send their own fields separately.
                ISetPageFamilyInfoView.SetPageFamilyViewData viewdata = new ISetPageFamilyInfoView.SetPageFamilyViewData();
                viewdata.deviceName = deviceName;
                mFamilyView.setFamilyViewData(viewdata);
            }
        }

        @Override
        public void onLoadFail(Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Copies the server's family info into the view: role, birthday, sex and email.
     */
    private IRequestServerInfo.OnRequestServerInfoObserver<ResponseUserInfoBean> mFamilyInfoObserver = new IRequestServerInfo.OnRequestServerInfoObserver<ResponseUserInfoBean>() {
        @Override
        public void onLoadFinish(ResponseUserInfoBean bean) {
            if (mFamilyView != null) {
                mResponseUserInfoBean = bean;
                ISetPageFamilyInfoView.SetPageFamilyViewData viewdata = new ISetPageFamilyInfoView.SetPageFamilyViewData();
                viewdata.familyRole = bean.role;
                viewdata.babyBirthday = bean.babyBirthday;
                // Only the code 1 shows "男"; any other code, such as 0 or 2, shows "女".
                viewdata.babySex = bean.babySex == 1 ? "男" : "女";
                viewdata.relationEmail = bean.email;
                mFamilyView.setFamilyViewData(viewdata);
            }
        }

        @Override
        public void onLoadFail(Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
    };

    private IRequestServerInfo.OnRequestServerInfoObserver<ResponseUserListBean> mBindUserInfoObserver = new IRequestServerInfo.OnRequestServerInfoObserver<ResponseUserListBean>() {
        @Override
        public void onLoadFinish(ResponseUserListBean bean) {
            // Builds one row per bound user, skipping incomplete entries and repeated nicknames.
            ResponseUserListBean.ResponseUserListItemBean[] list = bean.userlist;
            List<ISetPageFamilyInfoView.FamilyRecyclerViewData> viewdatas = new ArrayList<>();
            List<String> nicknames = new ArrayList<>();
            for (ResponseUserListBean.ResponseUserListItemBean item : list) {
                // Skipped when the nickname or role is empty, or the nickname is already in the
                // list, so the first entry with a given nickname wins. For example, [A/role1,
                // A/role2, B/empty role] yields only A/role1.
                if (TextUtils.isEmpty(item.nickname) || TextUtils.isEmpty(item.role) || nicknames.contains(item.nickname)) {
                    //昵称为空或者身份为空  过滤这个item
                } else {
                    // The avatar URL is the base, the fixed app-id segment, the user's username,
                    // then "/100". Username u1 gives base + that segment + "u1/100".
                    StringBuffer headProtraitSb = new StringBuffer();
                    headProtraitSb.append(HEAD_PROTRAIT_START_URL);//消息头
                    headProtraitSb.append("APP_ID_PLACEHOLDER/");//固定值：客户端的appid
                    headProtraitSb.append(item.username);
                    headProtraitSb.append(HEAD_PROTRAIT_START_SIZE);
                    //准备数据
                    ISetPageFamilyInfoView.FamilyRecyclerViewData viewdata = new ISetPageFamilyInfoView.FamilyRecyclerViewData();
                    viewdata.familyRole = item.role;
                    viewdata.nickName = item.nickname;
                    viewdata.headPortraitUrl = headProtraitSb.toString();
                    //添加数据
                    viewdatas.add(viewdata);
                    nicknames.add(item.nickname);
                }
            }
            // Replaces the member list in one call with the filtered rows; an empty server list
            // gives an empty list.
            mFamilyView.setFamilyRecyclerViewData(viewdatas);
        }

        @Override
        public void onLoadFail(Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
    };

    // ********************************************************** //

    // ********************* 监听 ******************************** //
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

    //设备名称点击
    private View.OnClickListener mDeviceNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mFamilyView.showDeviceNameInputDialog();
        }
    };

    //宝宝生日点击
    private View.OnClickListener mBabyBirthdayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mFamilyView.showBirthdayInfoDialog();
        }
    };

    //宝宝性别点击
    private View.OnClickListener mBabySexClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mFamilyView.showSexInfoDialog(new String[]{"男", "女"});
        }
    };

    //邮箱点击
    private View.OnClickListener mEmailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mFamilyView.showEmailInfoDialog();
        }
    };

    //角色点击（身份）
    private View.OnClickListener mRoleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The role dialog offers these four fixed choices in this order.
            mFamilyView.showRoleInfoDialog(new String[]{"爸爸", "妈妈", "爷爷", "奶奶"});
        }
    };

    //完成点击
    private ISetPageFamilyInfoView.OnFinishClickListener mInfoFinishListener = new ISetPageFamilyInfoView.OnFinishClickListener() {
        // Sends the device-name and user-info updates independently. Neither waits for the other,
        // and only the user-info result closes the screen.
        @Override
        public void onFinish(ISetPageFamilyInfoView.SetPageFamilyViewData data) {
            //更新设备名称
            mDeviceUpdateNameModel.updateDeviceName(data.deviceName, mUpdateDeviceNameListener);
            //更新
            RequestUpdateUserInfoBean infobean = new RequestUpdateUserInfoBean();
            infobean.babybirthday = data.babyBirthday;
            // Reverse of the display mapping: "女" saves as 0 and any other text saves as 1. So a
            // loaded code of 2, shown as "女", is saved back as 0.
            infobean.babysex = TextUtils.equals(data.babySex, "女") ? 0 : 1;
            infobean.email = data.relationEmail;
            infobean.role = data.familyRole;
            // The nickname comes from the intent extra, not from the edited form data.
            infobean.nickname = mNickValue;
            mUserPerfectModel.updateUserInfo(infobean, mUpdateNameListener);
        }

        // Toasts success or failure, then finishes in both cases, so the screen closes even when
        // the save failed.
        private IUserPerfectModel.OnUpdateUserInfoObserver mUpdateNameListener = new IUserPerfectModel.OnUpdateUserInfoObserver() {
            @Override
            public void onFinish(boolean isUpdate) {
                String message;
                if (isUpdate) {
                    message = "更新家庭信息成功";
                } else {
                    message = "更新家庭信息失败";
                }
                Toast.makeText(SetPageFamilyInfoActivity.this, message, Toast.LENGTH_LONG).show();
                SetPageFamilyInfoActivity.this.finish();
            }
        };

        //更新服务端设备名称监听
        private IDeviceUpdateName.OnDeviceUpdateNameObserver mUpdateDeviceNameListener = new IDeviceUpdateName.OnDeviceUpdateNameObserver() {
            // The device-name result is only printed to standard output; it never reaches the user
            // or affects closing.
            @Override
            public void onUpdateFinish() {
                System.out.println("更新设备信息成功");
            }

            @Override
            public void onUpdateError(Exception ex) {
                if (ex != null) {
                    ex.printStackTrace();
                }
                System.out.println("更新设备信息失败");
            }
        };
    };

    // ********************************************************** //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_page_family);
        //获取绑定 与 信息掺改 对象
        mUserPerfectModel = UserModelFactory.getUserPerfectModel(this);
        // Both models must exist before the finish listener can fire, because its onFinish calls
        // them without checks.
        mDeviceUpdateNameModel = DeviceModelFactory.getImplOf(IDeviceUpdateName.class);
        mTitleBar = (IBaseTitleBarView) findViewById(R.id.setting_family_tabbar);
        // The views are found before the loads below start, so the load observers can see
        // mFamilyView when their results come back.
        mFamilyView = (ISetPageFamilyInfoView) findViewById(R.id.setting_family_view);
        //拿到设备昵称
        Intent intent = getIntent();
        // getStringExtra returns null when the extra was not supplied.
        mNickValue = intent.getStringExtra(FLAG_NICK_VALUE);
        //loadDeviceName
        DeviceModelFactory.getImplOf(IDeviceLoadName.class).loadDeviceName(mLoadDeviceNameObserver);
        //加载信息
        UserInfoFactory.getUserFailyInfo(this).loadRequestServerInfo(mFamilyInfoObserver);
        // Bound-user list load. Its observer calls mFamilyView without a null check, so the view
        // must already be set here.
        UserInfoFactory.getBingUserInfo(this).loadRequestServerInfo(mBindUserInfoObserver);
        //初始化UI
        mTitleBar.setBackClickListener(mBackClickListener);
        IRemoteBattery mIRemoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        // Shows the current level at once, then the observer keeps it updated. The observer is
        // removed again in onDestroy.
        mTitleBar.setIconBattery(mIRemoteBattery.getBatteryProgress());
        mIRemoteBattery.addOnSendBatteryObserver(mOnSendBatteryObserver);
        mFamilyView.setDeviceNameClickListener(mDeviceNameClickListener);
        mFamilyView.setFamilyBabyBirthdayClickListener(mBabyBirthdayClickListener);
        mFamilyView.setFamilyBabySexClickListener(mBabySexClickListener);
        mFamilyView.setFamilyEmailClickListener(mEmailClickListener);
        mFamilyView.setFamilyRoleClickListener(mRoleClickListener);
        // The finish listener receives the view's edited data and starts both server updates.
        mFamilyView.setFamilyInfoFinishClickListener(mInfoFinishListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IRemoteBattery mIRemoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        // Unregisters the observer so the shared battery source stops calling this destroyed
        // activity's title bar.
        mIRemoteBattery.removeSendBatteryObserver(mOnSendBatteryObserver);
    }
}
