// Stand-in for the QQ Music SDK: hears when the proxy's cached song is no longer played.
package com.tencent.miniqqmusic.basic.proxy;

public interface ProxyCacheOperaterListener {

    void onPlayEnd(String playUrl);
}
