// Stand-in for the QQ AV engine (video calls, which this app never opens): the view that a video
// stream is drawn into. With no engine behind it, it keeps its settings and draws nothing.
package com.tencent.av.core;

import android.content.Context;

import com.tencent.av.opengl.texture.YUVTexture;
import com.tencent.av.opengl.ui.GLView;

public class AVObserver extends GLView {

    private final YUVTexture mTexture = new YUVTexture();

    public AVObserver(Context context) {
    }

    public YUVTexture getGlRender() {
        return mTexture;
    }

    public void setRenderRotation(int rotation) {
    }

    public void setViewState(int state) {
    }

    public void setRenderPaused(boolean paused) {
    }

    public void setVideoVisible(boolean visible) {
    }

    public void setActive(boolean active) {
    }

    public void setCleared(boolean cleared) {
    }

    public void release() {
    }
}
