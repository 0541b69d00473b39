/*
 * Shows a confirmation screen for binding a device to the signed-in user and runs the bind through
 * a ScanBindFlow presenter. onCreate reads the DeviceInfo and token from the launching intent. It
 * then fills in the device name, user nickname and avatar, starts a device-icon fetch, wires the
 * close, not-now and bind buttons, and attaches the presenter. Pressing bind disables the button
 * and hands the device and token to the presenter. The presenter reports back through
 * onBindResult, or through onNeedWifiSetup, which moves to WifiDeviceBindActivity.
 */
package com.tencent.device.appsdk.activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.device.appsdk.R;
import com.tencent.device.appsdk.TDUtil;
import com.tencent.device.appsdk.presenter.ScanBindFlow;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.MobileQQObject;

public class BindActivity extends Activity implements View.OnClickListener, BindView {
    /**
     * Intent extra keys read in onCreate; WifiDeviceBindActivity uses deviceInfoKey when it
     * launches this screen.
     */
    public static String deviceTokenKey = "deviceToken";
    public static String deviceInfoKey  = "deviceInfo";

    private TextView  closeView;
    private TextView  deviceNameView;
    private TextView  nicknameView;
    private ImageView headImage;
    private Button    bindButton;
    private Button    notNowButton;

    private ScanBindFlow bindPresenter;

    private DeviceInfo deviceInfo;
    private String     deviceToken;

    private void showBindError(int errCode) {
        // Both buttons have null listeners, so either one just dismisses the dialog; the message
        // carries the raw errCode.
        new AlertDialog.Builder(this)
                .setTitle("绑定失败")
                .setMessage("绑定失败，错误码：" + errCode)
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", null)
                .create()
                .show();
    }

    private void showUserInfo() {
        deviceNameView.setText(deviceInfo.name);
        nicknameView.setText(MobileQQObject.getNickname());
        Bitmap userHeadImage = MobileQQObject.getHeadImg();
        // A null avatar leaves whatever image the layout provides.
        if (userHeadImage != null) {
            headImage.setImageBitmap(userHeadImage);
        }
    }

    private void startBinding() {
        // Disabled so a second tap cannot start another scan while one is running; onBindResult
        // re-enables it only on failure, since success finishes the activity.
        bindButton.setClickable(false);
        bindPresenter.startScan(deviceInfo, deviceToken);
    }

    private void gotoWifiSetup() {
        Intent intent = new Intent(this, WifiDeviceBindActivity.class);
        // These extra names match what WifiDeviceBindActivity.onCreate reads, and finish() takes
        // this screen off the back stack. FLAG_ACTIVITY_NO_USER_ACTION keeps this hand-off from
        // triggering onUserLeaveHint.
        intent.putExtra("DeviceSerialNum", deviceInfo.serialNum);
        intent.putExtra("productId", deviceInfo.productId);
        intent.putExtra("productType", deviceInfo.productType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBindResult(int errCode, String token) {
        // Zero means success; any other value is shown in the error dialog.
        if (errCode==0) {
            Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
            finish();
        }
        else {
            bindButton.setClickable(true);
            showBindError(errCode);
        }
    }

    @Override
    public void onNeedWifiSetup() {
        gotoWifiSetup();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close and not-now both finish without binding.
        if (id == R.id.bind_close || id == R.id.bind_notnow_button) {
            finish();
        } else if (id == R.id.bind_button) {
            startBinding();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tdr_activity_bind);
        Intent intent = getIntent();
        // The intent must carry a DeviceInfo under deviceInfoKey, because deviceInfo is
        // dereferenced below; a missing token extra leaves deviceToken null.
        deviceInfo = (DeviceInfo) intent.getSerializableExtra(deviceInfoKey);
        deviceToken = intent.getStringExtra(deviceTokenKey);

        closeView = (TextView) findViewById(R.id.bind_close);
        deviceNameView = (TextView) findViewById(R.id.bind_devname);
        nicknameView = (TextView) findViewById(R.id.bind_nickname);
        headImage = (ImageView) findViewById(R.id.bind_head);
        bindButton = (Button) findViewById(R.id.bind_button);
        notNowButton = (Button) findViewById(R.id.bind_notnow_button);

        // 设置设备图标
        ImageView deviceAvatar = (ImageView) findViewById(R.id.bind_devavatar);
        // Placeholder stays until BindIconCallback sets the fetched bitmap.
        deviceAvatar.setImageResource(R.drawable.tdr_camera_96);  //　设置默认图标
        TDUtil.getDeviceIcon(this, deviceInfo.productId,
                new BindIconCallback(this, deviceAvatar));

        // 用户信息
        showUserInfo();

        // 事件监听
        closeView.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        notNowButton.setOnClickListener(this);

        // 初始化扫描逻辑
        bindPresenter = new ScanBindFlow();
        // Paired with detach in onDestroy.
        bindPresenter.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bindPresenter.detach();
    }
}
