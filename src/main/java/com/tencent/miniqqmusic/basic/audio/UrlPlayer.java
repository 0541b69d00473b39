/*
 * Streams one song over HTTP through an Android MediaPlayer and reports each state change through
 * notifyEvent. The constructor picks a Wi-Fi or low-rate URL. onPrepare then either waits for a
 * VKey, with a listener and a timeout timer, or rewrites the URL, routes it through the local
 * proxy server when one is returned, and calls prepareAsync. The prepared callback starts
 * playback. mPlayState and mIsInitialized are inherited and gate every playback call, and
 * onStop(boolean) tears down the listener, timer, pending message and player. The static
 * VKeyIsNeed flag is shared by every instance.
 */
package com.tencent.miniqqmusic.basic.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.tencent.miniqqmusic.basic.log.MusicLog;
import com.tencent.miniqqmusic.basic.net.ApnManager;
import com.tencent.miniqqmusic.basic.pojo.SongInfo;
import com.tencent.miniqqmusic.basic.proxy.MiniQQMusicMediaServer;
import com.tencent.miniqqmusic.basic.proxy.ProxyCacheOperaterListener;
import com.tencent.miniqqmusic.basic.proxy.ProxyDownloaderListener;
import com.tencent.miniqqmusic.basic.util.Util;
import com.tencent.miniqqmusic.basic.vkey.UpdateVKeyInterface;
import com.tencent.miniqqmusic.basic.vkey.VKeyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UrlPlayer extends APlayer {
    public static final String TAG = "UrlPlayer";
    private static final String BUFFER_NAME = "QQPlayerbuffer";
    private static final int MSG_SEND_CONN_ERROR_BROADCAST = 99;
    private String mTempFilePath;
    private String mPlayUri;
    private long mCurrTime;
    private long mDurationTime;
    private long mTotalLength;
    private String mBufferPercent = "0%";
    private int bufferPercent;
    protected static final int ADJUST_TIME = 3000;
    public volatile boolean NeedDoPrepare = true;
    private boolean mBufferLackPause = false;
    private boolean mNeedReplay = false;
    private boolean mLowBitRateUrl = false;
    private String mType = "";
    /**
     * Static, so a change made by one player applies to every later prepare; when false, onPrepare
     * swaps mid-valid songs to the vkey-free URL.
     */
    public static boolean VKeyIsNeed = true;

    protected long beforePrepare = 0;
    private String mPlayName;
    /**
     * Delay in milliseconds before the timer task checks whether the VKey has arrived.
     */
    private long VKEY_CHECK_TIME = 10000;
    /** Songs are fetched from here; the system property qrmini.audio.url points it elsewhere. */
    public static final String AUDIO_URL = System.getProperty("qrmini.audio.url", "http://audio-cdn.example/");

    /**
     * Wi-Fi picks the Wi-Fi URL; any other network picks the low-rate URL and marks the song as
     * low bit rate.
     */
    public UrlPlayer(Context ctx, SongInfo songInfo,
            PlayerListener playListener) {
        super(ctx, songInfo, playListener);
        isWifiUrl = ApnManager.isWifiNetWork(ctx);
        String dlUrl;
        if (isWifiUrl) {
            mLowBitRateUrl = false;
            dlUrl = songInfo.getWifiUrl();
        } else {
            mLowBitRateUrl = true;
            dlUrl = songInfo.getWapLowRateUrl();
        }
        mPlayName = Util.getDownloadSongName(songInfo.getId());

        int sign = dlUrl.lastIndexOf(".");
        if (sign > 0) {
            mType = dlUrl.substring(sign);
            int t = mType.indexOf("?");
            if (t > 1) {
                mType = mType.substring(0, t);
            }
        }

        mPlayUri = dlUrl;
    }

    private Timer timer;
    /**
     * Runs on the Timer's own thread, so it posts a message instead of calling notifyEvent
     * directly; the event is then raised on the main looper.
     */
    private TimerTask mVKeyCheckTimerTask = new TimerTask() {

        @Override
        public void run() {
            MusicLog.d(TAG, "Vkey check.");
            if (!VKeyManager.sharedInstance().isVKeyReady()) {
                MusicLog.e(TAG, "Vkey timeout!");
                mMainThreadHandler.sendEmptyMessage(MSG_SEND_CONN_ERROR_BROADCAST);
            }
        }
    };
    private boolean isWifiUrl;

    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SEND_CONN_ERROR_BROADCAST:
                notifyEvent(7, -101);
                break;

            default:
                break;
            }
        }
    };

    /**
     * onStop(true) releases the player without its own state event, so only the completion event
     * is reported.
     */
    private OnCompletionListener mCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            onStop(true);
            notifyEvent(1, -1);
        }
    };

    public ProxyDownloaderListener mProxyDownloaderListener = new ProxyDownloaderListener() {
        @Override
        public void onProxyDownloaderStart(String playUrl, String cacheUrl) {

        }

        @Override
        public void onProxyDownloaderFailed(String playUrl, String cacheUrl) {

        }

        // Only the download for the URI this player is using is cached, and only when the cache
        // file really exists.
        @Override
        public void onProxyDownloaderSucceed(String playUrl, String cacheUrl) {
            if (playUrl != null && playUrl.equals(mPlayUri)) {
                File cacheFile = new File(cacheUrl);
                if (!cacheFile.exists()) {
                    return;
                } else {
                    CacheSongManager.getInstance().save(new File(cacheUrl),
                            mSongInfo);
                }
            }
        }

        @Override
        public void onProxyDownloaderEnd(String playUrl, String cacheUrl) {

        }

        @Override
        public void onSDcardError(String playUrl) {
            if (playUrl != null && playUrl.equals(mPlayUri)) {
                notifyEvent(2, -107);
                MusicLog.i("QMSDK", "player error :-107");
            }
        }

        @Override
        public void onMeet403() {
            VKeyIsNeed = false;

        }

    };

    @SuppressLint("NewApi")
    @Override
    public boolean onPrepare() {
        boolean flag = true;
        MiniQQMusicMediaServer.getInstance().setDownloaderListener(
                mProxyDownloaderListener);
        MusicLog.i("QMSDK", "player onPrepare");
        // The code waits only when there is neither a ready VKey nor a valid mid.
        // mUpdateVKeyListener re-runs onPrepare once a key arrives.
        if (!( VKeyManager.sharedInstance().isVKeyReady() || mSongInfo
                .isMidValidate()) ) {
            VKeyManager.sharedInstance().addUpdateVKeyListener(
                    mUpdateVKeyListener);
            mPlayState = 4;
            notifyEvent(4, -1);
            if (timer == null) {
                timer = new Timer();
            }
            // If the key is still missing after VKEY_CHECK_TIME, the task posts the connection
            // error to the main handler.
            timer.schedule(mVKeyCheckTimerTask, VKEY_CHECK_TIME);
            return flag;
        } else {
            // A valid mid without a key is played through the vkey-free URL.
            if( mSongInfo.isMidValidate() && !VKeyManager.sharedInstance().isVKeyReady() ){
                VKeyIsNeed = false;
            }
            
            final MediaPlayer tmpPlayer = this.mPlayer;
            mPlayState = 4;
            notifyEvent(4, -1);
            if (tmpPlayer != null) {
                beforePrepare = System.currentTimeMillis();
                try {
                    tmpPlayer.reset();
                    MusicLog.i(TAG, "UrlPlayer get play url:" + mPlayUri);
                    String host = Util.getHost(mPlayUri);
                    String referer;
                    if (host.startsWith("http://")) {
                        referer = host;
                    } else {
                        referer = "http://" + host;
                    }
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Cookie", "qqmusic_fromtag=42");
                    headers.put("Referer", referer);
                    // Songs of type 8 keep their URL. Every other type is rebuilt on AUDIO_URL
                    // with the current vkey and guid.
                    if (mSongInfo.getType()!= 8){
                        mPlayUri = getDownloadUrl(mPlayUri,
                                VKeyManager.sharedInstance().getVKey(),
                                VKeyManager.sharedInstance().getGuid());
                    }
                    if(!VKeyIsNeed && mSongInfo.isMidValidate()){
                        mPlayUri = getFreeVKeyDownloadUrl(mPlayUri);
                    }
                    // When the proxy returns no address, the player fetches the rewritten URL
                    // directly.
                    String url = MiniQQMusicMediaServer.getInstance()
                            .getProxyUrl(mPlayUri,
                                    mSongInfo.getType());
                    if (url == null) {
                        url = mPlayUri;
                    }
                    MusicLog.i(TAG, "UrlPlayer get play url:" + url);
                    try {
                        // On API 14 and up the URL is set without the Cookie and Referer headers.
                        // Older releases pass the headers through the hidden three-argument
                        // setDataSource via reflection, and fall back to the plain call if that
                        // fails.
                        if (Build.VERSION.SDK_INT >= 14) {
                            tmpPlayer.setDataSource(url);
                        } else {
                            try {
                                Method setDataSourceMethod = tmpPlayer
                                        .getClass()
                                        .getMethod("setDataSource",
                                                Context.class, Uri.class,
                                                Map.class);
                                setDataSourceMethod.invoke(tmpPlayer, mContext,
                                        Uri.parse( url ), headers);
                            } catch (Exception e) {
                                e.printStackTrace();
                                tmpPlayer.setDataSource( url );
                            }
                        }
                    } catch (Throwable ex) {
                        MusicLog.e(TAG, "setDataSource(): " + ex);
                    }

                    tmpPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    tmpPlayer
                            .setOnPreparedListener(new OnPreparedListener() {

                                // Only here does the player become initialized and enter state 0.
                                // Until then onPlay does nothing and the time getters return 0.
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    if (mp != null) {
                                        try {
                                            mp.start();
                                        } catch (IllegalStateException e) {
                                            MusicLog.e(TAG, e.getMessage());
                                        }

                                        mIsInitialized = true;
                                        mPlayState = 0;

                                        notifyEvent(4, -1);
                                    }
                                }
                            });
                    tmpPlayer.setOnCompletionListener(mCompletionListener);
                    tmpPlayer.setOnErrorListener(mErrorListenerForUrlPlayer);

                    // A partial wake lock keeps the CPU running while the screen is off. Android
                    // requires the WAKE_LOCK permission for this call.
                    tmpPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);

                    tmpPlayer.prepareAsync();
                } catch (Throwable e) {
                    // Any failure from reset through prepareAsync makes onPrepare return false.
                    MusicLog.e("onPrepare(): ", e);
                    flag = false;
                }
            }
        }
        return flag;
    }
    
    private String getDownloadUrl(String originalUrl, String vkey,
            String guid) {
        StringBuffer finalUrl = new StringBuffer();
        finalUrl.append(AUDIO_URL);
        String songName = null;
        if (originalUrl.contains("?")
                && originalUrl.lastIndexOf("/") + 1 < originalUrl
                        .indexOf("?")) {
            songName = originalUrl
                    .substring(originalUrl.lastIndexOf("/") + 1,
                            originalUrl.indexOf("?"));
        } else {
            songName = originalUrl
                    .substring(originalUrl.lastIndexOf("/") + 1);
        }
        finalUrl.append(songName);
        finalUrl.append("?vkey=");
        finalUrl.append(vkey);
        finalUrl.append("&guid=");
        finalUrl.append(guid);
        finalUrl.append("&fromtag=42");
        return finalUrl.toString();
    }

    /**
     * Builds AUDIO_URL + getFileNameByMid(mid, 0) + "?fromtag=42". If that throws, the URL passed
     * in is returned unchanged.
     */
    private String getFreeVKeyDownloadUrl(String originalUrl) {
        try {
            StringBuffer finalUrl = new StringBuffer();
            finalUrl.append(AUDIO_URL);
            String songName = getFileNameByMid(mSongInfo.getMid(), 0);
            finalUrl.append(songName);
            finalUrl.append("?fromtag=42");
            originalUrl = finalUrl.toString();
        } catch (Throwable t) {
            MusicLog.e(TAG, t);
        } 
        return originalUrl;
    }

    /**
     * On success the flag is set and preparation restarts. On failure an error is raised and the
     * listener is removed, and a null key also clears VKeyIsNeed.
     */
    private UpdateVKeyInterface mUpdateVKeyListener = new UpdateVKeyInterface() {

        @Override
        public void updateVKeyFinished(int errCode, String vKey) {
            if (errCode == 0) {
                VKeyIsNeed = true;
                onPrepare();
            } else {
                notifyEvent(7, -105);
                
                VKeyManager.sharedInstance().removeUpdateVKeyListene(this);
                if(vKey == null){
                    VKeyIsNeed = false;
                }
            }
        }

    };

    /**
     * If seekTo throws, the old player is stopped and replaced by a new one that is prepared from
     * scratch. The requested position is returned either way, and 0 only when there is no player.
     */
    @Override
    public long seek(int pos) {
        long posi = 0;
        if (mPlayer != null) {
            try {
                mPlayer.seekTo(pos);
            } catch (Throwable t) {
                t.printStackTrace();
                onStop();
                mPlayer = new MediaPlayer();
                mIsInitialized = false;
                onPrepare();
            }
            posi = pos;
        }
        return posi;
    }

    /**
     * 停止并释放播放器
     */
    protected void onStop() {
        VKeyManager.sharedInstance().removeUpdateVKeyListene(mUpdateVKeyListener);
        mPlayState = 2;
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (Exception e) {
                MusicLog.e(TAG, e);
            } finally {
                try {
                    mPlayer.release();
                } catch (Exception e) {
                    MusicLog.e(TAG, e);
                }
            }
        }
    }

    @Override
    public long getBufferLen() {
        return 100;
    }

    @Override
    public void onResume() {
        if (this.mPlayer != null) {
            if (mIsInitialized) {
                mPlayer.start();
                mPlayState = 0;
            } else {
                mPlayState = 5;
            }
            notifyEvent(4, -1);
        }
    }
    
    @Override
    public void onPlay() {
        if (mPlayer != null && mIsInitialized) {
            mPlayer.start();
            mPlayState = 0;

            notifyEvent(4, -1);
        }
    }

    @Override
    public void onPause() {
        if (mPlayer != null) {
            if (mIsInitialized) {
                mPlayer.pause();
                mPlayState = 1;
            }

            notifyEvent(4, -1);
        }
    }

    @Override
    public void onStop(boolean reset) {
        VKeyManager.sharedInstance().removeUpdateVKeyListene(mUpdateVKeyListener);
        if (timer != null) {
            timer.cancel();
        }
        // Drops a timeout error still queued, so it is not reported after the stop.
        mMainThreadHandler.removeMessages(MSG_SEND_CONN_ERROR_BROADCAST);
        mPlayState = 2;
        if (this.mPlayer != null) {
            try {
                this.mPlayer.stop();
            } catch (Throwable e) {
                MusicLog.e(TAG, e);
            } finally {
                try {
                    this.mPlayer.release();
                } catch (Throwable e) {
                    MusicLog.e(TAG, e);
                }
            }
        }

        // Clearing the player and the flags makes getDuration and getCurrTime return 0, and the
        // next onPrepare find no player to prepare.
        this.mPlayer = null;
        this.mIsInitialized = false;
        this.mDurationTime = 0;
        this.mCurrTime = 0;
        this.mTotalLength = 0;
        this.mContext = null;

        if (!reset) {
            notifyEvent(4, -1);
        }
        ProxyCacheOperaterListener proxyListener = null;
        if (proxyListener != null) {
            proxyListener.onPlayEnd(mPlayUri);
        }
    }

    @Override
    public long getDuration() {
        return (mIsInitialized && this.mPlayer != null) ? this.mPlayer
                .getDuration() : 0;
    }

    @Override
    public long getCurrTime() {
        return (mIsInitialized && this.mPlayer != null) ? this.mPlayer
                .getCurrentPosition() : 0;
    }

    @Override
    public long getTotalLen() {
        return getDuration();
    }

    @Override
    public boolean isPlaying() {
        return this.mPlayState == 0 ||
                this.mPlayState == 4 || 
                this.mPlayState == 5;
    }

    @Override
    public boolean isLowBitRateSong() {
          return this.mLowBitRateUrl;
    }

    @Override
    public String getBufferPercent() {
        return mBufferPercent;
    }

    private OnErrorListener mErrorListenerForUrlPlayer = new OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            MusicLog.e("UrlPlayer:onError::", "APlayer onError. what : " + what + " ; extra : " + extra);
            boolean ret = false;
            switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                ret = true;
                break;

            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                if( extra == -1004 ){
                    notifyEvent(7, -101);
                }else{
                    notifyEvent(2, -1);
                }
                break;
            default:
                notifyEvent(2, -1);
                break;
            }
            return ret;
        }
    };

    /**
     * The name is a prefix chosen by type, then the mid, then the extension. Type 0 gives "C100" +
     * mid + ".m4a". Types 6, 7 and any other value give the bare mid followed by "." and no
     * extension.
     */
    private static String getFileNameByMid(String mid, int type) {
        StringBuffer sbFilename = new StringBuffer();
        String fileExt = "";
        String tempMid = mid;
        switch (type) {
        case 0:
            tempMid = "C100" + mid;
            fileExt = "m4a";
            break;

        case 1:
            tempMid = "C200" + mid;
            fileExt = "m4a";
            break;

        case 2:
            tempMid = "C400" + mid;
            fileExt = "m4a";
            break;

        case 3:
            tempMid = "M500" + mid;
            fileExt = "mp3";
            break;

        case 4:
            tempMid = "O600" + mid;
            fileExt = "ogg";
            break;

        case 5:
            tempMid = "C600" + mid;
            fileExt = "m4a";
            break;

        case 6:
        case 7:
            break;
        }
        sbFilename.append(tempMid);
        sbFilename.append(".");
        sbFilename.append(fileExt);

        return sbFilename.toString();
    }
}
