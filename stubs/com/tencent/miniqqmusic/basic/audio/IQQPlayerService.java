// Stand-in for the QQ Music SDK: the player service as its clients see it.
package com.tencent.miniqqmusic.basic.audio;

import android.os.RemoteException;

import com.tencent.miniqqmusic.basic.pojo.SongInfo;

public interface IQQPlayerService {

    void playSong(long songId) throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void stop() throws RemoteException;

    void seek(long pos) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    /** The player's state (see APlayer), or 3 when no song is loaded. */
    int getPlayState() throws RemoteException;

    long getCurrTime() throws RemoteException;

    long getDuration() throws RemoteException;

    long getTotalLength() throws RemoteException;

    SongInfo getCurrent() throws RemoteException;
}
