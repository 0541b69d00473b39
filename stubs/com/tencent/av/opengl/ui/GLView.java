// Stand-in for the QQ AV engine (video calls, which this app never opens): a pane drawn inside a
// GLRootView.
package com.tencent.av.opengl.ui;

public class GLView {

    private int mWidth;
    private int mHeight;

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    void layout(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
