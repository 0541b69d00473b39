// Stand-in for the QQ Music SDK: the link from the app to its player service.
package com.tencent.miniqqmusic.basic.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.miniqqmusic.basic.log.MusicLog;

public class QQMusicServiceUtils {

    private static final String TAG = "QQMusicServiceUtils";

    /** The bound player service; null until it is bound. */
    public static IQQPlayerService sService;

    private static ServiceConnection sConnection;

    private QQMusicServiceUtils() {
    }

    /** Plays the song with this id from the start; nothing happens while no service is bound. */
    public static void playSong(long songId) {
        IQQPlayerService service = sService;
        if (service == null) {
            MusicLog.e(TAG, "playSong " + songId + ": no player service");
            return;
        }
        try {
            service.playSong(songId);
        } catch (RemoteException e) {
            MusicLog.e(TAG, e);
        }
    }

    public static synchronized void bindToService(Context context) {
        if (sConnection != null) {
            return;
        }
        sConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (binder instanceof QQPlayerService.LocalBinder) {
                    sService = ((QQPlayerService.LocalBinder) binder).getService();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                sService = null;
            }
        };
        context.bindService(new Intent(context, QQPlayerService.class), sConnection, Context.BIND_AUTO_CREATE);
    }

    public static synchronized void unbindFromService(Context context) {
        if (sConnection == null) {
            return;
        }
        context.unbindService(sConnection);
        sConnection = null;
        sService = null;
    }
}
