/*
 * Toggles WifiDeviceBindActivity's password field between masked and plain text, swaps the eye
 * icon and keeps the cursor at the end. It reads and flips the activity's shared passwordHidden
 * flag.
 */
package com.tencent.device.appsdk.activites;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.tencent.device.appsdk.R;

class PasswordToggleListener implements View.OnClickListener {
    final WifiDeviceBindActivity activity;

    PasswordToggleListener(WifiDeviceBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String passwordString = activity.passwordInput.getText().toString();
        // passwordHidden holds the state before this click: true reveals the text with the
        // open-eye icon, false masks it again.
        if (activity.passwordHidden) {
            activity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            activity.passwordToggle.setImageResource(R.drawable.tdr_device_wifi_eye_open);

        } else {
            activity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            activity.passwordToggle.setImageResource(R.drawable.tdr_device_wifi_eye_close);
        }
        // Changing the transformation can move the cursor, so it is put back after the last
        // character.
        if (!TextUtils.isEmpty(passwordString)){
            activity.passwordInput.setSelection(passwordString.length());
        }
        // Flipped last so the branch above sees the old state.
        activity.passwordHidden = !activity.passwordHidden;
    }
}
