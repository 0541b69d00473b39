// Stand-in for the QQ Music SDK's entry point: starts and stops its player service and keeps the
// player settings.
package com.tencent.miniqqmusic;

import android.content.Context;

import com.tencent.miniqqmusic.basic.audio.QQMusicServiceUtils;
import com.tencent.miniqqmusic.basic.audio.UrlPlayerType;

public class MiniQQMusic {

    private static final MiniQQMusic INSTANCE = new MiniQQMusic();

    private Context mContext;
    private boolean mRequestAudioFocus = true;

    public static MiniQQMusic getMiniQQMusic() {
        return INSTANCE;
    }

    /** Binds the player service; QQMusicServiceUtils.sService is set once it is bound. */
    public synchronized void onAppStart(Context context) {
        mContext = context.getApplicationContext();
        QQMusicServiceUtils.bindToService(mContext);
    }

    public synchronized void onAppExit() {
        if (mContext != null) {
            QQMusicServiceUtils.unbindFromService(mContext);
        }
    }

    public void setIsRequestAudioFocus(boolean requestAudioFocus) {
        mRequestAudioFocus = requestAudioFocus;
    }

    public boolean isRequestAudioFocus() {
        return mRequestAudioFocus;
    }

    /** Only USE_URL_PLAYER is offered. */
    public void setUrlPlayerType(UrlPlayerType type) {
    }

    /** Album art is not fetched by this stand-in. */
    public void setIsDownloadAlbum(boolean downloadAlbum) {
    }
}
