// Stand-in for the QQ AV engine (video calls, which this app never opens): the texture a decoded
// frame is drawn into.
package com.tencent.av.opengl.texture;

public class YUVTexture {
}
