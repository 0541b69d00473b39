// Stand-in for the QQ Music SDK: hears how the local proxy's downloads of a song go.
package com.tencent.miniqqmusic.basic.proxy;

public interface ProxyDownloaderListener {

    void onProxyDownloaderStart(String playUrl, String cacheUrl);

    void onProxyDownloaderFailed(String playUrl, String cacheUrl);

    void onProxyDownloaderSucceed(String playUrl, String cacheUrl);

    void onProxyDownloaderEnd(String playUrl, String cacheUrl);

    void onSDcardError(String playUrl);

    void onMeet403();
}
