/*
 * Callbacks the Wi-Fi setup presenter calls on its screen: SSID display, volume stream, syncing,
 * voice prompt and playback, and the connection result.
 */
package com.tencent.device.appsdk.activites;

public interface WifiView extends ContextProvider {

    public void showSsid(String ssid);

    public void lockVolumeStream();

    public void onConnectResult(int errCode);

    public void showVoicePrompt();

    public void showSyncing();

    public void onVoicePlayStart();

    public void onVoicePlayEnd();

}
