/*
 * On a tap, hides the soft keyboard and starts Wi-Fi configuration with the SSID and password
 * currently on screen. Both values come from WifiDeviceBindActivity's package-private fields.
 */
package com.tencent.device.appsdk.activites;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class WifiBindClickListener implements View.OnClickListener {
    final WifiDeviceBindActivity activity;

    WifiBindClickListener(WifiDeviceBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                WifiDeviceBindActivity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.passwordInput.getWindowToken(), 0);
        }

        // Values are read at click time, so an empty field passes an empty string.
        activity.wifiPresenter.startConfig(
                activity.ssidView.getText().toString(),
                activity.passwordInput.getText().toString());
        if (!activity.ssidSelected) {
        }
    }
}
