/*
 * Listens for connectivity-change broadcasts and, when an active network is available, checks real
 * reachability by posting to a status URL before telling one registered observer whether the
 * device is remotely connected and over which link type. The caller builds it with a Context, sets
 * the observer, then calls regiterBroadcast; unregiterBroadcast detaches it from that same
 * Context. The observer field is shared by the broadcast path and the asynchronous HTTP callbacks,
 * so replacing or clearing it also affects results still in flight.
 */
package com.tencent.qrobotmini.model.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ConnectivityBroadcast extends BroadcastReceiver
        implements IConnectivityBroadcast {

    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private Context mContext;
    private FinalHttp mFinalHttp;
    private OnNetwrokConnectChangeObserver mConnectChangeObserver;
    /**
     * Default probe target; a system property named qrmini.status.url overrides it, and the
     * property is read again on every request.
     */
    private static final String REQUEST_URL = "http://device-portal.example/status";

    public ConnectivityBroadcast(Context context) {
        mContext = context;
        mFinalHttp = new FinalHttp();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = mConnectivityManager.getActiveNetworkInfo();
            // No active network, or one marked unavailable, goes straight to the observer as
            // TYPE_NONE without any request; an available network of a type other than Wi-Fi,
            // Ethernet or mobile produces no callback at all.
            if (netInfo != null && netInfo.isAvailable()) {

                /** 判断WiFi网络 */
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    isConnectNetwork(OnNetwrokConnectChangeObserver.TYPE_WIFI);
                    /** 判断以太网 */
                } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    isConnectNetwork(OnNetwrokConnectChangeObserver.TYPE_ETHERNET);
                }
                /** 判断移动数据网络 */
                else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    isConnectNetwork(OnNetwrokConnectChangeObserver.TYPE_MOBILE);
                }

                /** 判断无网络 */
            } else {
                if (mConnectChangeObserver != null) {
                    mConnectChangeObserver.onConnectChange(false,
                            OnNetwrokConnectChangeObserver.TYPE_NONE);
                }
            }

        }
    }

    /**
     * 判断是否真正连接上网络
     */
    private void isConnectNetwork(final int type) {
        // Only the outcome of the post matters: any success reports connected with the given type,
        // and any failure reports not connected but still passes that type, so the observer can
        // tell a dead Wi-Fi link from having no network.
        mFinalHttp.post(System.getProperty("qrmini.status.url", REQUEST_URL), new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                if (mConnectChangeObserver != null) {
                    mConnectChangeObserver.onConnectChange(true, type);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (mConnectChangeObserver != null) {
                    mConnectChangeObserver.onConnectChange(false, type);
                }
            }

        });
    }

    @Override
    public void regiterBroadcast() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(this, mFilter);
    }

    @Override
    public void unregiterBroadcast() {
        // Swallowing the exception lets this be called before registration, or twice, without
        // crashing.
        try {
            mContext.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }

    @Override
    public void setnNetwrokConnectChangeObserver(
            OnNetwrokConnectChangeObserver observer) {

        this.mConnectChangeObserver = observer;
    }
}
