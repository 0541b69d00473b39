/*
 * Starts a download of the given tracks, or refuses when there is no network. Wi-Fi and mobile
 * state come from the INetworkConnectionTool implementation that NetworkFactory supplies. If
 * neither is connected, the no-network toast is shown and nothing is queued. Otherwise the track
 * list goes to AddDownloadHandler and the success toast is shown.
 */
package com.tencent.qrobotmini.module.listen.model.handler;

import android.content.Context;
import android.widget.Toast;

import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.network.INetworkConnectionTool;
import com.tencent.qrobotmini.model.support.network.NetworkFactory;
import com.tencent.qrobotmini.module.listen.model.download.AddDownloadHandler;

import java.util.ArrayList;

public class DownloadHandler {

    public static void startDownload(ArrayList<Integer> tracks) {
        Context context = ApplicationContextManager.getInstance().getApplicationContext();
        boolean isWifiConnect = NetworkFactory.getImplOf(INetworkConnectionTool.class).isWifiConnection();
        boolean isMobileConnect = NetworkFactory.getImplOf(INetworkConnectionTool.class).isMobileNetworkConnect();
        String textToast;
        if (!(isWifiConnect || isMobileConnect)) {
            textToast = context.getString(R.string.not_network_message);
            Toast.makeText(context, textToast, Toast.LENGTH_LONG).show();
        } else {
            textToast = context.getString(R.string.add_download_success_message);
            // The success toast follows this call, so it appears once startDownTrack returns, not
            // when any download finishes.
            AddDownloadHandler.getInstance(context).startDownTrack(tracks);
            Toast.makeText(context, textToast, Toast.LENGTH_LONG).show();
        }
    }
}
