/*
 * Callbacks the scan-bind flow uses: bind result, or a switch to Wi-Fi setup.
 */
package com.tencent.device.appsdk.activites;

public interface BindView extends ContextProvider {

    public void onBindResult(int errCode, String errMsg);

    public void onNeedWifiSetup();

}
