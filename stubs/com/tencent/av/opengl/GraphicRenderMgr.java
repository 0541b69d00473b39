// Stand-in for the QQ AV engine (video calls, which this app never opens): ties video streams to
// their textures. Without the native renderer there are no frame hooks (0) and nothing to tie.
package com.tencent.av.opengl;

import com.tencent.av.opengl.texture.YUVTexture;

public class GraphicRenderMgr {

    private static final GraphicRenderMgr INSTANCE = new GraphicRenderMgr();

    public int decoderPtrRef;

    public static GraphicRenderMgr getInstance() {
        return INSTANCE;
    }

    public void setAccountUin(String uin) {
    }

    public int getRecvDecoderFrameFunctionptr() {
        return 0;
    }

    public void setProcessEncodeFrameFunctionPtr(int ptr) {
    }

    public void setGlRender(String key, YUVTexture texture) {
    }
}
