/*
 * Process-wide volume controller, created lazily as a singleton. It forwards each volume command
 * to the remote volume model or, in local mode, sends a remote heartbeat and then adjusts the
 * device music stream through AudioManager. Readings from either side reach observers through one
 * shared remote observer, which the local get path also calls directly.
 */
package com.tencent.qrobotmini.model.bridge.handle;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.qrobotmini.model.bridge.remote.IRemoteVolumeModel;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Description:音量处理类
 */
public class VolumeHandleModel implements IVolumeHandleModel {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VolumeHandleModel instance;

    private Context mContext;
    private Set<OnVolumeObserver> mVolumeObserverSet;
    private IRemoteVolumeModel mRemoteVolumeModel;
    private AudioManager mAudioManager;
    /**是否存在远程,true:表示存在远程web**/
    private boolean mIsExistsRemote = false;

    private VolumeHandleModel() {
        mContext = ApplicationContextManager.getInstance().getApplicationContext();
        mVolumeObserverSet = new HashSet<OnVolumeObserver>();
        mRemoteVolumeModel = RemoteControlFactory.getImplOf(IRemoteVolumeModel.class);
    }

    public static VolumeHandleModel getInstance() {
        if(instance == null) {
            synchronized (VolumeHandleModel.class) {
                if(instance == null) {
                    instance = new VolumeHandleModel();
                }
            }
        }
        return instance;
    }

    @Override
    public void setOnVolumeObserver(OnVolumeObserver observer) {
        // Each add registers the shared remote observer; it is unregistered once the last observer
        // is removed.
        mRemoteVolumeModel.setOnRemoteVolumeObserver(mRemoteVolumeObserver);
        if(mVolumeObserverSet != null) {
            mVolumeObserverSet.add(observer);
        }
    }

    @Override
    public void removeOnVolumeObserver(OnVolumeObserver observer) {
        if(mVolumeObserverSet != null) {
            mVolumeObserverSet.remove(observer);
            if(mVolumeObserverSet.isEmpty()) {
                mRemoteVolumeModel.removeOnRemoteVolumeObserver(mRemoteVolumeObserver);
            }
        }
    }

    @Override
    public void executVolumeUp() {
        if(mIsExistsRemote) {
            mRemoteVolumeModel.executVolumeUp();
        }else {
            mRemoteVolumeModel.executeRemoteHeartbeatPackage();
            int current = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            // Steps the music stream up by one index from its current level. Flags 0 means no
            // volume UI is shown; e.g. level 7 becomes 8.
            getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, current + 1, 0);
        }
    }

    @Override
    public void executVolumeDown() {
        if(mIsExistsRemote) {
            mRemoteVolumeModel.executVolumeDown();
        }else {
            mRemoteVolumeModel.executeRemoteHeartbeatPackage();
            int current = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            // Same as volume up but one step lower; e.g. level 7 becomes 6.
            getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, current - 1, 0);
        }
    }

    @Override
    public void executSetVolume(int volume) {
        if(mIsExistsRemote) {
            mRemoteVolumeModel.executSetVolume(volume);
        }else {
            mRemoteVolumeModel.executeRemoteHeartbeatPackage();
            // The value is used directly as a music-stream volume index.
            getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    @Override
    public void executVolumeGet() {
        if(mIsExistsRemote) {
            mRemoteVolumeModel.executVolumeGet();
        }else {
            mRemoteVolumeModel.executeRemoteHeartbeatPackage();
            int current = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The local reading goes through the same remote observer, so observers receive
            // current and max the same way in both modes, e.g. 7 of 15.
            mRemoteVolumeObserver.onGetVolume(current, max);
        }
    }

    @Override
    public void setRemoteFlag(boolean isRemote) {
        // Only the flag changes; observer registration stays as it is.
        this.mIsExistsRemote = isRemote;
    }

    private AudioManager getAudioManager() {
        if(mAudioManager == null) {
            // Fetched lazily on first use, using double-checked locking on the AudioManager class.
            synchronized (AudioManager.class) {
                if(mAudioManager == null) {
                    mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                }
            }
        }
        return mAudioManager;
    }

    private IRemoteVolumeModel.OnRemoteVolumeObserver mRemoteVolumeObserver
            = new IRemoteVolumeModel.OnRemoteVolumeObserver(){

        @Override
        public void onGetVolume(int current, int max) {
            if(mVolumeObserverSet != null) {
                // Iterates over a copy, so an observer can remove itself, or add another, during
                // the callback without breaking the loop.
                for(OnVolumeObserver observer : new HashSet<OnVolumeObserver>(mVolumeObserverSet)) {
                    observer.onGetVolume(current, max);
                }
            }
        }
    };

}
