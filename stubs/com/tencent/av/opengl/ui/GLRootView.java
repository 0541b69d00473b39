// Stand-in for the QQ AV engine (video calls, which this app never opens): the GL surface that
// holds a video pane; it clears the surface and lays the pane out to its size.
package com.tencent.av.opengl.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRootView extends GLSurfaceView {

    protected GLView mContentView;

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                gl.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                synchronized (GLRootView.this) {
                    onDrawFrameLocked(gl);
                }
            }
        });
    }

    public synchronized void setContentPane(GLView content) {
        mContentView = content;
        if (content != null) {
            content.layout(getWidth(), getHeight());
        }
    }

    protected void onDrawFrameLocked(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        if (mContentView != null) {
            mContentView.layout(getWidth(), getHeight());
        }
    }
}
