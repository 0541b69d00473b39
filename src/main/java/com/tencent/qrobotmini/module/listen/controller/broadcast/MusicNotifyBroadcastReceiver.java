/*
 * Turns a broadcast into a playback command: it reads an int flag from the intent extra and drives
 * the play-music handler model from HandlerModelFactory, toggling pause and resume for the play
 * flag or skipping to the next song for the next flag.
 */
package com.tencent.qrobotmini.module.listen.controller.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;

public class MusicNotifyBroadcastReceiver extends BroadcastReceiver {

    public static final String FLAG_NAME = "MUSIC_NOTIFY_FLAG";

    /** default flag **/
    private static final int MUSIC_NOTIFY_DEFUAL_FLAG = -1;

    public static final int MUSIC_NOTIFY_FLAG_PLAY = 1;

    public static final int MUSIC_NOTIFY_FLAG_NEXT = 2;

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra yields the default -1, so broadcasts sent without this flag are ignored.
        int flag = intent.getIntExtra(FLAG_NAME, MUSIC_NOTIFY_DEFUAL_FLAG);
        if (flag == MUSIC_NOTIFY_DEFUAL_FLAG) {
            return;
        }

        IPlayMusicHandlerModel mPlayMusicHandleModel = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class);
        if (flag == MUSIC_NOTIFY_FLAG_PLAY) {
            // Status 1 pauses, and 2 or 3 resume. Any other status leaves playback unchanged. The
            // status is read again in each else-if branch.
            if (mPlayMusicHandleModel.getCurrentPlayerStatus() == 1) {
                mPlayMusicHandleModel.onPuaseSong();
            } else if (mPlayMusicHandleModel.getCurrentPlayerStatus() == 3) {
                mPlayMusicHandleModel.onResumeSong();
            } else if (mPlayMusicHandleModel.getCurrentPlayerStatus() == 2) {
                mPlayMusicHandleModel.onResumeSong();
            }
        } else if (flag == MUSIC_NOTIFY_FLAG_NEXT) {
            mPlayMusicHandleModel.onNextSong();
        }
    }

}
