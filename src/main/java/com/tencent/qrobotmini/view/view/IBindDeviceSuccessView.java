/*
 * Contract for a screen that renders a DeviceInfo and reports back and next-step clicks.
 */
package com.tencent.qrobotmini.view.view;

import android.view.View;

import com.tencent.device.datadef.DeviceInfo;

public interface IBindDeviceSuccessView {

    void setOnTitleBackClickListener(View.OnClickListener listener);

    void setOnNexStepClickListener(View.OnClickListener listener);

    void render(DeviceInfo deviceInfo);
}
