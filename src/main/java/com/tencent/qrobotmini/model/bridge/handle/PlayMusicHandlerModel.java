/*
 * Routes every music command and query either to the remote play-music model or to the local music
 * service, as chosen by setRemoteFlag. In local mode each command first sends a heartbeat through
 * the remote model. Events from both players are copied into this interface's PlayerEntity and
 * fanned out to registered observers, with local ones posted to the main thread. A map from track
 * id to track, filled by initializePlayData and by recently-played results, lets local progress
 * events find their track and keeps the current track up to date. startLocalMusicService must run
 * before local commands, which dereference the service unchecked.
 */
package com.tencent.qrobotmini.model.bridge.handle;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qrobotmini.model.bridge.location.music.IPlayMusicModel;
import com.tencent.qrobotmini.model.bridge.location.music.MusicModelFactory;
import com.tencent.qrobotmini.model.bridge.location.music.MusicPlayerEntity;
import com.tencent.qrobotmini.model.bridge.remote.IRemotePlayMusicModel;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.support.asynctask.AsyncTask;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PlayMusicHandlerModel implements IPlayMusicHandlerModel{

    private static final String TAG = "PlayMusicHandlerModel";

    private IPlayMusicModel mLocalPlayMusicModel;
    private IRemotePlayMusicModel mRemotePlayMusicModel;
    /**
     * HashSets: adding the same observer twice keeps one entry, the add and remove methods ignore
     * null, and notification order is unspecified.
     */
    private Set<OnPlayMusicObserver> mOnPlayMusicObserverSet = new HashSet<>();
    private Set<OnRecentlyMusicObserver> mOnRecentlyMusicObserverSet = new HashSet<>();
    /**
     * Track id to track. initializePlayData clears and rebuilds it, recently-played results merge
     * into it, and local progress events read it to resolve their track.
     */
    private Map<Integer, T_Track> mTrackMap;
    /**是否存在远程流量,true:表示存在远程web请求**/
    private boolean isExistsRemote = false;
    /**
     * Last known track, set by initializePlayData, by local and remote progress events and by
     * recently-played results; getCurrentPlayTrack returns it without asking either player.
     */
    private T_Track mCurrentTrack;

    public PlayMusicHandlerModel() {
        ApplicationContextManager.getInstance().getApplicationContext();
        mLocalPlayMusicModel =  MusicModelFactory.getImplOf(IPlayMusicModel.class);
        mRemotePlayMusicModel = RemoteControlFactory.getImplOf(IRemotePlayMusicModel.class);
        // Both remote observers are attached at construction even though the flag starts false.
        // Remote play events therefore reach observers until setRemoteFlag(false) detaches the
        // play observer; the recently observer is never detached here.
        mRemotePlayMusicModel.setOnRemotePlayMusicObserver(mOnRemotePlayMusicObserver);
        mRemotePlayMusicModel.addOnRemoteRecentlyMusicObserver(mOnRemoteRecentlyMusicObserver);
        mTrackMap = new HashMap<>();
    }

    @Override
    public void startLocalMusicService() {
        mLocalPlayMusicModel.startMusicService();
        // The task polls getMusicService and attaches the local listener only once it is non-null.
        mWaitStartMusicService.execute();
    }

    @Override
    public void addOnPlayMusicObserver(OnPlayMusicObserver observer) {
        if(observer == null) return;
        mOnPlayMusicObserverSet.add(observer);
    }

    @Override
    public void removeOnPlayMusicObserver(OnPlayMusicObserver observer) {
        if(observer == null) return;
        mOnPlayMusicObserverSet.remove(observer);
    }

    @Override
    public void addOnRecentlyMusicObserver(OnRecentlyMusicObserver observer) {
        if(observer == null) return;
        mOnRecentlyMusicObserverSet.add(observer);
    }

    @Override
    public void removeOnRecentlyMusicObserver(OnRecentlyMusicObserver observer) {
        if(observer == null) return;
        mOnRecentlyMusicObserverSet.remove(observer);
    }

    @Override
    public void onPlaySong() {
        if(isExistsRemote) {
            mRemotePlayMusicModel.onRemotePlaySong();
        }else {
            mRemotePlayMusicModel.onRemoteHeartbeatPackage();
            mLocalPlayMusicModel.getMusicService().executPlayCommand(0);
        }
    }

    @Override
    public void onPuaseSong() {
        if(isExistsRemote) {
            mRemotePlayMusicModel.onRemotePuaseSong();
        }else {
            mRemotePlayMusicModel.onRemoteHeartbeatPackage();
            mLocalPlayMusicModel.getMusicService().executPauseCommand();
        }
    }

    @Override
    public void onStopSong() {
        if(isExistsRemote) {
            mRemotePlayMusicModel.onRemoteStopSong();
        }else {
            mRemotePlayMusicModel.onRemoteHeartbeatPackage();
            // In local mode, stop pauses before it stops.
            mLocalPlayMusicModel.getMusicService().executPauseCommand();
            mLocalPlayMusicModel.getMusicService().executStopCommand();
        }
    }

    @Override
    public void onResumeSong() {
        if(isExistsRemote) {
            // Remote resume first calls onRemoteRecentlyPlay(false) and then resumes;
            // onRecentlyPlay passes true instead.
            mRemotePlayMusicModel.onRemoteRecentlyPlay(false);
            mRemotePlayMusicModel.onRemoteResumeSong();
        }else {
            mRemotePlayMusicModel.onRemoteHeartbeatPackage();
            mLocalPlayMusicModel.getMusicService().executResumeCommand();
        }
    }

    @Override
    public void onPreviousSong() {
        if(isExistsRemote) {
            // If the local service is bound, local playback is paused before the remote skip is
            // sent; the same happens for next.
            if(mLocalPlayMusicModel != null && mLocalPlayMusicModel.getMusicService() != null) {
                mLocalPlayMusicModel.getMusicService().executPauseCommand();
            }
            mRemotePlayMusicModel.onRemotePreviousSong();
        }else {
            mRemotePlayMusicModel.onRemoteHeartbeatPackage();
            mLocalPlayMusicModel.getMusicService().executPreviousCommand();
        }
    }

    @Override
    public void onNextSong() {
        if(isExistsRemote) {
            if(mLocalPlayMusicModel != null && mLocalPlayMusicModel.getMusicService() != null) {
                mLocalPlayMusicModel.getMusicService().executPauseCommand();
            }
            mRemotePlayMusicModel.onRemoteNextSong();
        }else {
            mRemotePlayMusicModel.onRemoteHeartbeatPackage();
            mLocalPlayMusicModel.getMusicService().executNextCommand();
        }
    }

    @Override
    public void onRecentlyPlay() {
        if(isExistsRemote) {
            mRemotePlayMusicModel.onRemoteRecentlyPlay(true);
        }else {
            mRemotePlayMusicModel.onRemoteHeartbeatPackage();
            mLocalPlayMusicModel.getMusicService().executRecentlyPlayCommand();
        }
    }

    @Override
    public int getCurrentPlayerStatus() {
        return isExistsRemote ? mRemotePlayMusicModel.getCurrentPlayerStatus() :
                mLocalPlayMusicModel.getMusicService().getCurrentPlayStatus();
    }

    @Override
    public int getCurrentPlayPosition() {
        int position = 0;
        if(isExistsRemote) {
            // In remote mode, reading the position also detaches the local service listener as a
            // side effect.
            removeMusicServiceListener();
            position = mRemotePlayMusicModel.getCurrentPlayPosition();
        }else {
            position = mLocalPlayMusicModel.getMusicService().getCurrentPlayPostion();
        }
        return position;
    }

    @Override
    public T_Track getCurrentPlayTrack() {
        return mCurrentTrack;
    }

    @Override
    public void initializePlayData(boolean isRecently, List<T_Track> data, int position) {
        // Data must be non-null and position below its size; a negative position still reaches
        // data.get and throws IndexOutOfBoundsException. For three tracks, position 1 selects the
        // second; position 3 skips this block, but the routing below still runs.
        if(data != null && position < data.size()) {
            mTrackMap.clear();
            for(T_Track track : data) {
                // Duplicate ids keep the later track.
                mTrackMap.put(track.getFtrack_id(), track);
            }
            T_Track track = data.get(position);
            mCurrentTrack = track;

            // Builds a reset snapshot: progress 0, current and duration set to the formatted track
            // length, and total set to formatted 0. It goes through the remote observer, which
            // forwards it to every play observer and sets mCurrentTrack.
            IRemotePlayMusicModel.PlayerEntity playerentity = new IRemotePlayMusicModel.PlayerEntity();
            playerentity.current = mLocalPlayMusicModel.getFormatTime(track.getFduration());
            playerentity.duration = mLocalPlayMusicModel.getFormatTime(track.getFduration());
            playerentity.progress = 0;
            playerentity.status = 0;
            playerentity.total = mLocalPlayMusicModel.getFormatTime(0);
            playerentity.track = track;

            if(mOnRemotePlayMusicObserver != null) {
                mOnRemotePlayMusicObserver.onProgressRefresh(playerentity);
            }
        }
        // Remote mode pauses local playback if the service is bound, then hands the list and
        // position to the remote model.
        if(isExistsRemote) {
            if(mLocalPlayMusicModel != null && mLocalPlayMusicModel.getMusicService() != null) {
                mLocalPlayMusicModel.getMusicService().executPauseCommand();
            }
            mRemotePlayMusicModel.initializePlayData(data, position);
        }else {
            // In local mode, isRecently true only updates the map and the current track. Otherwise
            // the service receives the track ids in list order, so position indexes the same
            // track, and playback starts; null data yields an empty id list.
            if(!isRecently) {
                mLocalPlayMusicModel.getMusicService().resetPlayResource(getTrackIds(data), position);
                mLocalPlayMusicModel.getMusicService().executPlayCommand(0);
            }
        }
    }

    @Override
    public void setRemoteFlag(boolean isRemote) {
        isExistsRemote = isRemote;
        // Switching to remote stops local playback if bound, detaches the local listener and
        // attaches the remote observer. Switching back marks the remote model stopped, attaches
        // the local listener and detaches the remote observer. The attach is silently skipped if
        // the service is not bound yet.
        if(isExistsRemote) {
            if(mLocalPlayMusicModel.getMusicService() != null) {
                mLocalPlayMusicModel.getMusicService().executPauseCommand();
                mLocalPlayMusicModel.getMusicService().executStopCommand();
            }
            removeMusicServiceListener();
            addRemotePlayMusicListener();
        }else {
            mRemotePlayMusicModel.setStopStatus();
            addMusicServiceListener();
            removeRemotePlayMusicListener();
        }
    }

    @Override
    public void onWritePlayType(int playType) {
        if(isExistsRemote) {
            mRemotePlayMusicModel.onRemoteWritePlayType(playType);
        }else {
            if(mLocalPlayMusicModel != null && mLocalPlayMusicModel.getMusicService() != null) {
                mLocalPlayMusicModel.getMusicService().onWritePlayType(playType);
            }
        }
    }

    @Override
    public void onRequestPlayType(final OnCurrentPlayTypeObserver observer) {
        if(isExistsRemote) {
            // Remote mode answers through a callback, and the wrapper drops the result when
            // observer is null.
            mRemotePlayMusicModel.onRemoteRequestPlayType(new IRemotePlayMusicModel.OnRemotePlayTypeObserver() {
                @Override
                public void onPlayType(int playType) {
                    if(observer != null) {
                        observer.onPlayType(playType);
                    }
                }
            });
        }else {
            // Local mode answers synchronously; with no bound service or a null observer, nothing
            // is reported.
            if(mLocalPlayMusicModel != null && mLocalPlayMusicModel.getMusicService() != null) {
                if(observer != null) {
                    int playType = mLocalPlayMusicModel.getMusicService().onRequestPlayType();
                    observer.onPlayType(playType);
                }
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // Only PLAYER_STATUS_PLAY gives true; none, stop and pause all give false, as does an
        // unbound local service.
        if(isExistsRemote) {
            if(mRemotePlayMusicModel.getCurrentPlayerStatus() == PLAYER_STATUS_PLAY) {
                return true;
            }else {
                return false;
            }
        }else {
            if(mLocalPlayMusicModel != null && mLocalPlayMusicModel.getMusicService() != null) {
                if(mLocalPlayMusicModel.getMusicService().getCurrentPlayStatus() == PLAYER_STATUS_PLAY) {
                    return true;
                }else {
                    return false;
                }
            }else {
                return false;
            }
        }
    }

    // Polls until the local music service is bound, then attaches the listener
    private AsyncTask<Void, Void, Void> mWaitStartMusicService = new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params) {
            // Checks once per second. An interrupt is printed and the loop continues, so the task
            // never finishes if the service never becomes non-null.
            while (mLocalPlayMusicModel.getMusicService() == null){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            addMusicServiceListener();
        }
    };

    /**
     * Keeps list order, so a position into data also indexes the returned ids; null or empty data
     * yields an empty list.
     */
    private List<Integer> getTrackIds(List<T_Track> data) {
        List<Integer> results = new ArrayList<>();
        if(data == null || data.isEmpty()) return results;
        for(T_Track track : data) {
            results.add(track.getFtrack_id());
        }
        return results;
    }

    private void addMusicServiceListener() {
        // Does nothing when the service is not bound yet; removeMusicServiceListener behaves the
        // same way.
        if(mLocalPlayMusicModel != null && mLocalPlayMusicModel.getMusicService() != null) {
            mLocalPlayMusicModel.getMusicService().addMusicServicePlayListener(mMusicServicePlayListener);
        }
    }

    private void removeMusicServiceListener() {
        if(mLocalPlayMusicModel != null && mLocalPlayMusicModel.getMusicService() != null) {
            mLocalPlayMusicModel.getMusicService().removeMusicServicePlayListener(mMusicServicePlayListener);
        }
    }

    private void addRemotePlayMusicListener() {
        if(mRemotePlayMusicModel != null) {
            mRemotePlayMusicModel.setOnRemotePlayMusicObserver(mOnRemotePlayMusicObserver);
        }
    }

    private void removeRemotePlayMusicListener() {
        if (mRemotePlayMusicModel != null) {
            mRemotePlayMusicModel.removeOnRemotePlayMusicObserver(mOnRemotePlayMusicObserver);
        }
    }

    /**
     * The local service calls this listener with progress, status and position changes. Each
     * change is posted to the main looper, so play observers run on the main thread.
     */
    private final IPlayMusicModel.IMusicService.OnMusicServicePlayListener mMusicServicePlayListener
            = new IPlayMusicModel.IMusicService.OnMusicServicePlayListener(){

        @Override
        public void onPlayChange(MusicPlayerEntity music) {
            final PlayerEntity bean = new PlayerEntity();
            // The int cast happens before the division, so totalLength 215000 becomes 215 before
            // formatting. Current and duration get the same value, and total gets the service's
            // current-time text.
            bean.current = mLocalPlayMusicModel.getFormatTime((int)music.totalLength / 1000);
            bean.duration = mLocalPlayMusicModel.getFormatTime((int)music.totalLength / 1000);
            bean.progress = music.progress;
            bean.status = mLocalPlayMusicModel.getMusicService().getCurrentPlayStatus();
            bean.total = music.currentTime;
            // Null when the id is not in the map, e.g. before initializePlayData has filled it.
            bean.track = mTrackMap.get(music.trackId);
            mCurrentTrack = mTrackMap.get(music.trackId);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for(OnPlayMusicObserver observer : mOnPlayMusicObserverSet) {
                        observer.onProgressRefresh(bean);
                    }
                }
            });
        }

        @Override
        public void onStatusChange(final int trackId, final int status) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for(OnPlayMusicObserver observer : mOnPlayMusicObserverSet) {
                        observer.onStatusChange(status);
                    }
                }
            });
        }

        @Override
        public void onPlayError(Exception ex) {

        }

        @Override
        public void onPlayNext(final int postion) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for(OnPlayMusicObserver observer : mOnPlayMusicObserverSet) {
                        observer.onPositionChange(postion);
                    }
                }
            });
        }

        @Override
        public void onPlayComplete() {

        }
    };

    /**
     * Copies the remote entity into this interface's PlayerEntity and forwards status and position
     * unchanged. Unlike the local listener, it calls observers on the calling thread;
     * initializePlayData also calls it directly.
     */
    private final IRemotePlayMusicModel.OnRemotePlayMusicObserver mOnRemotePlayMusicObserver
            = new IRemotePlayMusicModel.OnRemotePlayMusicObserver(){

        @Override
        public void onProgressRefresh(IRemotePlayMusicModel.PlayerEntity entity) {
            PlayerEntity bean = new PlayerEntity();
            bean.current = entity.current;
            bean.duration = entity.duration;
            bean.progress = entity.progress;
            bean.status = entity.status;
            bean.total = entity.total;
            bean.track = entity.track;
            mCurrentTrack = entity.track;
            for(OnPlayMusicObserver observer : mOnPlayMusicObserverSet) {
                observer.onProgressRefresh(bean);
            }
        }

        @Override
        public void onStatusChange(int status) {
            for(OnPlayMusicObserver observer : mOnPlayMusicObserverSet) {
                observer.onStatusChange(status);
            }
        }

        @Override
        public void onPositionChange(int position) {
            for(OnPlayMusicObserver observer : mOnPlayMusicObserverSet) {
                observer.onPositionChange(position);
            }
        }
    };

    private final IRemotePlayMusicModel.OnRemoteRecentlyMusicObserver mOnRemoteRecentlyMusicObserver
            = new IRemotePlayMusicModel.OnRemoteRecentlyMusicObserver() {
        @Override
        public void onRecentlyMusic(List<T_Track> data, int position) {
            // Merges into the map rather than clearing it, so earlier ids stay resolvable. The
            // current track changes only when position is below the list size.
            if(mTrackMap != null && data != null) {
                for(T_Track track : data) {
                    mTrackMap.put(track.getFtrack_id(), track);
                }
                if(position < data.size()) {
                    T_Track track = data.get(position);
                    mCurrentTrack = track;
                }
            }
            // Recently observers are notified even when data is null, with the values exactly as
            // received.
            for(OnRecentlyMusicObserver observer : mOnRecentlyMusicObserverSet) {
                observer.onRecentlyMusic(data, position);
            }
        }
    };

}
