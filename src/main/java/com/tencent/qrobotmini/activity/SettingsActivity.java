/*
 * Settings screen that loads two network preferences into checkboxes, shows the QQ nickname, and
 * routes taps to profile editing, about, chat clearing, sharing, logout, device change and version
 * switching. onCreate wires every listener and prepares the share dialog and a Tencent instance
 * carrying the stored openid and token. onResume fills in the nickname, fetching it from QQ when
 * neither the view nor the preferences hold one. In trial status the family and device rows are
 * relabelled, and onClick compares those labels to choose between the purchase or unlock pages and
 * the normal actions. Logout and device change both end in RestartConnect, which stops playback,
 * drops the Bluetooth link and reopens the connect screen as a fresh task.
 */
package com.tencent.qrobotmini.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.connected.MessageManager;
import com.garbelia.minifamily.utils.MiniPrefManager;
import com.tencent.connect.UserInfo;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.app_init.ApplicationManagerUtils;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.ShareEngine;
import com.tencent.qrobotmini.media.PlayManager;
import com.tencent.qrobotmini.utils.BulethoothUtils;
import com.tencent.qrobotmini.utils.Constants;
import com.tencent.qrobotmini.utils.DialogUtil;
import com.tencent.qrobotmini.utils.GoUrlPageUtil;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.utils.VersionUtils;
import com.tencent.qrobotmini.widget.CustomActionDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends TitleBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "SettingsActivity";

    /**
     * Built in onCreate after initShareMenu; that order works because the share buttons read this
     * field only when they are clicked.
     */
    private ShareEngine mShareEngine;
    /**
     * Action sheet with four share targets, filled once by initShareMenu and shown from the
     * about_share row.
     */
    private CustomActionDialog mShareDialog;

    /**
     * Holds the stored openid and access token; onResume takes its QQ token to request user info.
     */
    private Tencent mTencent = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buletooth_activity_setting_index);
        setupLeftView(true, this.getResources().getString(R.string.setting_index));

        // Both flags default to true when nothing has been saved yet.
        boolean g2g3_flag = SharePrefUtils.load(this, "warn_play_cellular_data", true);
        boolean downloadonlywifi_flag = SharePrefUtils.load(this, "download_only_wifi", true);
        CheckBox g2g3PlayRemind = (CheckBox) findViewById(R.id.check_play_remind);
        // Attaching the listener before setChecked means that, when the saved value differs from
        // the layout's initial state, onCheckedChanged runs here and writes the same value back.
        g2g3PlayRemind.setOnCheckedChangeListener(this);
        g2g3PlayRemind.setChecked(g2g3_flag);

        CheckBox downloadOnlyInWifi = (CheckBox) findViewById(R.id.check_download);
        downloadOnlyInWifi.setOnCheckedChangeListener(this);
        downloadOnlyInWifi.setChecked(downloadonlywifi_flag);
        //点击功能
        findViewById(R.id.setting_goto_family).setOnClickListener(this);
        findViewById(R.id.about_miniq).setOnClickListener(this);
        findViewById(R.id.delete_chat_record).setOnClickListener(this);
        findViewById(R.id.about_share).setOnClickListener(this);
        findViewById(R.id.set_index_button).setOnClickListener(this);
        findViewById(R.id.setting_change_equip).setOnClickListener(this);
        findViewById(R.id.set_change_version).setOnClickListener(this);
        initShareMenu();
        mShareEngine = new ShareEngine();

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mTencent.setOpenId(Constants.getOpenid(this));
        // The expiry comes from the stored "expires_in" value, or 0 when it is absent, and is
        // handed over as a string.
        mTencent.setAccessToken(SharePrefUtils.getToken(), String.valueOf(SharePrefUtils.loadLong("expires_in", 0)));
    }

    @Override
    protected void onLeftViewClick() {
        // After the base handling, going back from the title bar also starts HomeActivity.
        super.onLeftViewClick();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        //设置初始化界面数据
        final TextView roleView = (TextView) findViewById(R.id.set_member_name);
        final String nickname = SharePrefUtils.loadString("nickname");
        // Trial status relabels the family and device rows before the name is filled; onClick
        // later reads those labels to decide what a tap does.
        if( BulethoothUtils.isTrialStatus() ){
            setCurrentOffLineView();
        }

        if (TextUtils.isEmpty(roleView.getText()) && TextUtils.isEmpty(nickname)) { //获取不到名字,那么尝试重新获取
            // The request runs on the worker thread after 500 ms. On error or cancel nothing is
            // stored and the name stays blank, so the next onResume tries again.
            ThreadManager.getSubThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //动态获取名称
                    final UserInfo info = new UserInfo(SettingsActivity.this, mTencent.getQQToken());
                    info.getUserInfo(new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            JSONObject jsonObject = (JSONObject) o;
                            // Only a response carrying figureurl is treated as user info; if
                            // nickname is then missing, getString throws and nothing is saved or
                            // shown.
                            if (jsonObject.has("figureurl")) {
                                try {
                                    final String nick = jsonObject.getString("nickname");
                                    // Once saved, later visits take the else branch and skip the
                                    // network call.
                                    SharePrefUtils.save("nickname", nick);
                                    // Views may only be touched on the UI thread, so the text
                                    // update is posted to the main handler.
                                    ThreadManager.getMainThreadHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            roleView.setText(nick);
                                        }
                                    });
                                } catch (JSONException e) {
                                }
                            }
                        }

                        @Override
                        public void onError(UiError uiError) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }, 500);
        } else {
            roleView.setText(nickname);
        }
        super.onResume();
    }

    /**
     * Swaps the family and device row texts and icons to their trial versions. onClick recognises
     * trial mode by comparing against these same strings, so the two must stay in step.
     */
    private void setCurrentOffLineView(){
        TextView  haveTV = (TextView) findViewById(R.id.setting_family_text);
        ImageView haveIV = (ImageView) findViewById(R.id.family_info_flag);
        TextView unlockTV = (TextView) findViewById(R.id.setting_equip_text);
        ImageView unlockIV = (ImageView) findViewById(R.id.change_equip_flag);

        haveTV.setText(getString(R.string.setting_request_have));
        haveIV.setImageDrawable(getResources().getDrawable(R.drawable.setting_have));
        unlockTV.setText(getString(R.string.setting_unlock_all));
        unlockIV.setImageDrawable(getResources().getDrawable(R.drawable.setting_unlock));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_goto_family) {
            String have = getString(R.string.setting_request_have);
            // The label is searched inside the clicked row, so it must be a descendant of
            // setting_goto_family. It equals setting_request_have only after setCurrentOffLineView
            // has run, and in that case the tap opens the buy page.
            TextView  haveTV = (TextView) v.findViewById(R.id.setting_family_text);
            if(TextUtils.equals(have, haveTV.getText())) {
                GoUrlPageUtil.goBuyPage(this);
            }else {
                Intent intent = new Intent(this, EditInfoActivity.class);
                intent.putExtra("from", "settings");
                startActivity(intent);
            }
        } else if (id == R.id.about_miniq) {
            startActivity(new Intent(this, SettingAboutActivity.class));
        } else if (id == R.id.delete_chat_record) {
            dialogDeleteChatRecord();
        } else if (id == R.id.about_share) {
            mShareDialog.show();
        } else if (id == R.id.set_index_button) {
            //清除界面
            BaseApplication.getInstance().resetDataForGlobal();
            //清除重新注册的数据，需要注册到机器人
            MiniPrefManager.getInstance().clearRegInfo();
            // the family's chat rows are found by the openid that the preferences still hold
            MessageManager.getInstance().clearChatDataBase();
            SharePrefUtils.clear();

            // Logout reports the click, then restarts with isregister true, so MiniConnectActivity
            // receives no "from" extra.
            MTAReport.customReport(this, "100", "click_logout");
            RestartConnect(true);
        } else if (id == R.id.setting_change_equip) {
            String unlock = getString(R.string.setting_unlock_all);
            TextView unlockTV = (TextView) v.findViewById(R.id.setting_equip_text);
            // Same label test as the family row: in trial status the device row opens the unlock
            // page; otherwise a confirm dialog leads to RestartConnect(false).
            if(TextUtils.equals(unlock, unlockTV.getText())) {
                GoUrlPageUtil.goUnLockGarbeliaQ(this, true);
            }else {
                String action = getString(R.string.setting_change_request_action);
                String btnTxt = getString(R.string.return_btn);
                String textOk = getString(R.string.ok);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RestartConnect(false);
                    }
                };
                // Only the confirm button gets an action; null is passed for the other listener.
                DialogUtil.showDialog(this, action, btnTxt, textOk, listener, null);
            }
        } else if (id == R.id.set_change_version) {
            // Pending notifications are cancelled before the switch; getSystemService may return
            // null, hence the check.
            NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notifyMgr != null) {
                notifyMgr.cancelAll();
            }
            SharedPreferences sp = getSharedPreferences("shared_flag", MODE_APPEND);
            // Writing an empty string clears the version_change value, and commit stores it
            // synchronously before the start listener runs.
            sp.edit().putString("version_change", "").commit();

            ApplicationManagerUtils.getOnStartApplicationListener().onStartApplication();
        }
    }

    /**
     * Shared end of logout (isregister true) and device change (false). Playback is paused and,
     * outside trial status, the Bluetooth link is closed with the "change_close" reason before the
     * connect screen opens and this screen finishes.
     */
    private void RestartConnect(boolean isregister) {
        if (PlayManager.getInstance().isPlaying()) {
            PlayManager.getInstance().pause();
        }
        if( !BulethoothUtils.isTrialStatus() ) {
            RfCommManager.getInstance().unconnect(true, "change_close");
        }
        Intent in = new Intent(this, MiniConnectActivity.class);
        // trial_status_conn is set to true for both callers; only the "from" extra tells them
        // apart.
        in.putExtra("trial_status_conn", true);
        if (!isregister) {
            in.putExtra("from", "connect_only");
        }
        // FLAG_ACTIVITY_CLEAR_TASK exists only from Honeycomb on, so on older systems a new task
        // is started without clearing the existing stack.
        if (VersionUtils.isHoneycomb()) {
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(in);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box writes straight to its preference on every change; there is no separate save
        // step.
        int id = buttonView.getId();
        if (id == R.id.check_play_remind) {
            LogUtility.d(TAG, "check_play_remind:" + isChecked);
            SharePrefUtils.save(this, "warn_play_cellular_data", isChecked);
        } else if (id == R.id.check_download) {
            LogUtility.d(TAG, "check_download:" + isChecked);
            SharePrefUtils.save(this, "download_only_wifi", isChecked);
            // Only unchecking download-only-WiFi shows the download_all_network notice; checking
            // it is silent.
            if (!isChecked) {
                ToastUtil.getInstance().showToast(R.string.download_all_network);
            }
        }
    }

    /**
     * 删除聊天记录<br>
     */
    private void dialogDeleteChatRecord() {
        // The confirm listener clears the chat database, shows a toast and reports the click; the
        // cancel listener only reports.
        DialogUtil.showDialog(this, getString(R.string.del_chat_record), getString(R.string.cancel), getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageManager.getInstance().clearChatDataBase();
                ToastUtil.getInstance().showToast("已清除");
                MTAReport.customReport(SettingsActivity.this, "100", "click_ClearChatRecord_OK");
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                MTAReport.customReport(SettingsActivity.this, "100", "click_ClearChatRecord_cancle");
            }
        });
    }

    private void dialogDeleteCache() {
        DialogUtil.showDialog(this, getString(R.string.del_cache), getString(R.string.cancel), getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, null);
    }

    private void initShareMenu() {
        mShareDialog = new CustomActionDialog(this);
        // The QQ and QZone buttons both go through shareToQQ with models that differ only in
        // summary, and each turns the cancel, completion or error callback into a toast.
        mShareDialog.addButton(R.string.share_to_qq, R.drawable.share_qq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareEngine.ShareModel model = getQQModel();
                mShareEngine.shareToQQ(SettingsActivity.this, model, new IUiListener() {
                    @Override
                    public void onCancel() {
                        ToastUtil.getInstance().showToast("取消了分享");
                    }

                    @Override
                    public void onComplete(Object o) {
                        ToastUtil.getInstance().showToast("完成了分享");
                    }

                    @Override
                    public void onError(UiError uiError) {
                        LogUtility.w(TAG, uiError.errorMessage);
                        ToastUtil.getInstance().showToast("分享遇错误:" + uiError.errorMessage);
                    }
                });
                // The sheet is dismissed right after the share starts, so any result toast appears
                // with the sheet already closed.
                mShareDialog.dismiss();
                MTAReport.customReport(SettingsActivity.this, "100", "click_share_to_QQ");
            }
        });
        mShareDialog.addButton(R.string.share_to_qzone, R.drawable.share_qzone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareEngine.ShareModel model = getQZoneModel();
                mShareEngine.shareToQQ(SettingsActivity.this, model, new IUiListener() {
                    @Override
                    public void onCancel() {
                        ToastUtil.getInstance().showToast("取消了分享");
                    }

                    @Override
                    public void onComplete(Object o) {
                        ToastUtil.getInstance().showToast("完成了分享");
                    }

                    @Override
                    public void onError(UiError uiError) {
                        LogUtility.w(TAG, uiError.errorMessage);
                        ToastUtil.getInstance().showToast("分享遇错误:" + uiError.errorMessage);
                    }
                });
                mShareDialog.dismiss();
                MTAReport.customReport(SettingsActivity.this, "100", "click_share_to_Qzone");
            }
        });
        mShareDialog.addButton(R.string.share_to_wx, R.drawable.share_weixin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareEngine.ShareModel model = getWXModel();
                // The WeChat and Moments buttons pass a null listener, so no result toast follows
                // those shares.
                mShareEngine.shareToWX(SettingsActivity.this, model, null);
                mShareDialog.dismiss();
                MTAReport.customReport(SettingsActivity.this, "100", "click_share_to_wechat");
            }
        });
        mShareDialog.addButton(R.string.share_to_wx_timeline, R.drawable.share_friend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareEngine.ShareModel model = getTimelineModel();
                mShareEngine.shareToTimeline(SettingsActivity.this, model, null);
                mShareDialog.dismiss();
                MTAReport.customReport(SettingsActivity.this, "100", "click_share_to_moments");
            }
        });
    }

    /**
     * The four model builders fill identical name, title, image and link strings and differ only
     * in the summary resource.
     */
    private ShareEngine.ShareModel getQQModel() {
        ShareEngine.ShareModel model = new ShareEngine.ShareModel();
        model.appName = getString(R.string.app_name);
        model.title = getString(R.string.app_name);
        model.imageUrl = getString(R.string.share_to_imageUrl_content);
        model.targetUrl = getString(R.string.share_to_targetUrl_content);
        model.summary = getString(R.string.share_to_qq_content);
        return model;
    }

    private ShareEngine.ShareModel getQZoneModel() {
        ShareEngine.ShareModel model = new ShareEngine.ShareModel();
        model.appName = getString(R.string.app_name);
        model.title = getString(R.string.app_name);
        model.imageUrl = getString(R.string.share_to_imageUrl_content);
        model.targetUrl = getString(R.string.share_to_targetUrl_content);
        model.summary = getString(R.string.share_to_qzone_content);
        return model;
    }

    private ShareEngine.ShareModel getWXModel() {
        ShareEngine.ShareModel model = new ShareEngine.ShareModel();
        model.appName = getString(R.string.app_name);
        model.title = getString(R.string.app_name);
        model.imageUrl = getString(R.string.share_to_imageUrl_content);
        model.targetUrl = getString(R.string.share_to_targetUrl_content);
        model.summary = getString(R.string.share_to_wx_content);
        return model;
    }

    private ShareEngine.ShareModel getTimelineModel() {
        ShareEngine.ShareModel model = new ShareEngine.ShareModel();
        model.appName = getString(R.string.app_name);
        model.title = getString(R.string.app_name);
        model.imageUrl = getString(R.string.share_to_imageUrl_content);
        model.targetUrl = getString(R.string.share_to_targetUrl_content);
        model.summary = getString(R.string.share_to_wx_timeline_content);
        return model;
    }

}
