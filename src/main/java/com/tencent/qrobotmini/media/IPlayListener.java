/*
 * Callback contract for playback progress updates and for state changes tied to a track.
 */
package com.tencent.qrobotmini.media;

import com.tencent.qrobotmini.data.TrackEntity;

public interface IPlayListener {
    public void OnPlayProgressChanged();

    public void onPlayStateChanged(int state, TrackEntity track);
}
