/*
 * Collects a Wi-Fi SSID and password for a device and drives configuration through a
 * WifiSettingPresenter, acting as its WifiView. onCreate reads the serial number, product id and
 * type from the intent and shows the product name and icon. It wires the SSID row and the password
 * eye toggle to helper listeners that share this activity's package-private fields, then attaches
 * and prepares the presenter. While syncing, the settings panel is swapped for a loading panel.
 * onConnectResult restores the settings panel and then either moves on to BindActivity on success
 * or shows a timeout toast.
 */
package com.tencent.device.appsdk.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.appsdk.R;
import com.tencent.device.appsdk.TDUtil;
import com.tencent.device.appsdk.presenter.WifiSettingPresenter;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.mobileqq.widget.ClearableEditText;

public class WifiDeviceBindActivity extends Activity implements WifiView {
    public static String logTag     = "WifiDeviceBindActivity";

    // 加载中图标
    private Drawable     loadingDrawable = null;

    // 基础信息
    private String serialNum = null;
    private int productType = 0;
    private int productId = 0;

    // 当前信息
    ClearableEditText passwordInput;
    /**
     * These fields are package-private so PasswordToggleListener and WifiBindClickListener can
     * read and change them.
     */
    TextView          ssidView;
    ImageView         passwordToggle;
    /**
     * True while the password is masked; the toggle listener and onActivityResult keep it in step
     * with the transformation method.
     */
    boolean           passwordHidden  = true;
    boolean           ssidSelected    = false;

    // 语音提示
    private LinearLayout voiceLayout;
    private ImageView voiceGif;

    /**
     * Package-private so WifiBindClickListener can start configuration.
     */
    WifiSettingPresenter wifiPresenter;
    private ImageView ssidArrow;

    private void gotoBindActivity() {
        Intent intent = new Intent(this, BindActivity.class);
        // Only product id, serial number and type go into the DeviceInfo, and no token extra is
        // added, so BindActivity starts with a null deviceToken; finish() takes this screen off
        // the back stack.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.productId = productId;
        deviceInfo.serialNum = serialNum;
        deviceInfo.productType = productType;
        Bundle bundle = new Bundle();
        bundle.putSerializable(BindActivity.deviceInfoKey, deviceInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void showSyncingState() {
        View syncingPanel = findViewById(R.id.wifi_syncing);
        if (syncingPanel != null) {
            syncingPanel.setVisibility(View.VISIBLE);
            // loadingDrawable doubles as a flag: null means no spinner is running, so repeated
            // calls load and start it only once. The resource is cast to Animatable, so it must be
            // an animated drawable. If the title view is missing, the drawable is kept but never
            // attached or started.
            if (loadingDrawable==null) {
                loadingDrawable = getResources().getDrawable(R.drawable.tdr_common_loading);
                TextView connectingTitle = (TextView) findViewById(R.id.connecting_title);
                if ( connectingTitle != null ) {
                    connectingTitle.setCompoundDrawablePadding(10);
                    connectingTitle.setCompoundDrawablesWithIntrinsicBounds(loadingDrawable, null, null, null);
                    ((Animatable) loadingDrawable).start();
                }
            }
        }
        // The settings panel and the syncing panel are shown one at a time.
        View confPanel = findViewById(R.id.wifi_setting);
        if (confPanel != null) {
            confPanel.setVisibility(View.GONE);
        }
    }

    private void hideSyncingState() {
        View syncingPanel = findViewById(R.id.wifi_syncing);
        if (syncingPanel != null) {
            syncingPanel.setVisibility(View.GONE);
            if (loadingDrawable!=null) {
                ((Animatable) loadingDrawable).stop();
                loadingDrawable = null;
            }
        }

        View confPanel = findViewById(R.id.wifi_setting);
        if (confPanel != null) {
            confPanel.setVisibility(View.VISIBLE);
        }
    }

    private void showTimeout() {
        Toast.makeText(this, "time out", Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showSsid(String ssid) {
        // A null or empty SSID shows a hint instead; INVISIBLE hides the arrow but keeps its space
        // in the layout.
        if( !TextUtils.isEmpty(ssid) ) {
            ssidView.setText(ssid);
            ssidArrow.setVisibility(View.VISIBLE);
        }
        else {
            ssidView.setHint("请选择网络");
            ssidArrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void lockVolumeStream() {
        // While this activity is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onConnectResult(int errCode) {
        // The syncing panel is hidden whatever the result, so on failure the settings panel is
        // back; every nonzero code gets the same timeout toast.
        hideSyncingState();
        if (errCode==0) {
            gotoBindActivity();
        }
        else {
            showTimeout();
        }
    }

    @Override
    public void showVoicePrompt() {
        // Views are looked up on each call, and the connecting text is replaced by the voice play
        // tip.
        voiceLayout = (LinearLayout)WifiDeviceBindActivity.this.findViewById(R.id.voice_layout);
        voiceGif = (ImageView) WifiDeviceBindActivity.this.findViewById(R.id.voice_gif);
        voiceLayout.setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.device_connecting_text);
        textView.setText(getString(R.string.tdr_device_voice_play_tips));
    }

    @Override
    public void onVoicePlayStart() {
    }

    @Override
    public void onVoicePlayEnd() {
    }

    @Override
    public void showSyncing() {
        showSyncingState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 100 is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            final String value = data.getStringExtra("ssid");

            // 如果被双引号包围，则去掉双引号
            String ssidvalue = value;
            // Example: a value that arrives as HomeNet wrapped in quote characters becomes
            // HomeNet; an unquoted value passes unchanged.
            if (ssidvalue != null
                    && ssidvalue.startsWith("\"")
                    && ssidvalue.endsWith("\"")) {
                ssidvalue = ssidvalue.substring(1, ssidvalue.length() - 1);
            }

            if (ssidView != null && ssidvalue != null) {
                ssidView.setText(ssidvalue);
            }

            if (passwordInput != null && passwordToggle != null) {
                // 重置输入框
                passwordInput.setText("");

                // 切换passwordInput明文密码不显示
                passwordToggle.setImageResource(R.drawable.tdr_device_wifi_eye_close);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Kept in step with the masked field so the next eye tap reveals the text.
                passwordHidden = true;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载配网配置页面
        super.setContentView(R.layout.tdr_device_wifibind);
        super.setTitle(R.string.tdr_device_wifi_title);

        // 获得设备信息
        final Intent intent = super.getIntent();
        // Extra names match what BindActivity.gotoWifiSetup puts; a missing id or type defaults to
        // 0.
        serialNum = intent.getStringExtra("DeviceSerialNum");
        productId = intent.getIntExtra("productId", 0);
        productType = intent.getIntExtra("productType", 0);

        // 用户输入
        passwordInput = (ClearableEditText) super.findViewById(R.id.wifipsd);
        ssidView = (TextView) super.findViewById(R.id.ssid);

        // 获得设备名称
        TextView deviceName = (TextView) super.findViewById(R.id.device_name);
        ProductInfo productInfo = TencentIMEngine.getProductInfo(productId);
        // Without product info, the layout's default name text stays.
        if (deviceName != null && productInfo != null) {
            deviceName.setText(productInfo.deviceName);
        }

        // 设置设备图标
        final ImageView deviceIcon = (ImageView) super.findViewById(R.id.device_icon);
        deviceIcon.setImageResource(R.drawable.tdr_camera_96);  //　设置默认图标
        // WifiIconCallback replaces the placeholder with the fetched bitmap.
        TDUtil.getDeviceIcon(this, productId,
                new WifiIconCallback(this, deviceIcon));

        // 网络栏点击处理
        ssidArrow = (ImageView) super.findViewById(R.id.device_right_click);
        RelativeLayout ssidLayout = (RelativeLayout) super.findViewById(R.id.ssidlayout);
        // Tapping the SSID row runs WifiBindClickListener, which starts configuration with the
        // current inputs.
        ssidLayout.setOnClickListener(new WifiBindClickListener(this));

        // 密码显隐处理
        passwordToggle = (ImageView) super.findViewById(R.id.device_eye);
        passwordToggle.setOnClickListener(new PasswordToggleListener(this));

        // 初始运行
        wifiPresenter = new WifiSettingPresenter();
        // Attached before prepare receives the device identity read above; onDestroy calls
        // release.
        wifiPresenter.attach(this);
        wifiPresenter.prepare(serialNum, productId, productType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wifiPresenter.release();
    }
}
