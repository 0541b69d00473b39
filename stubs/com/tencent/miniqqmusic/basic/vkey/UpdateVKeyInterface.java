// Stand-in for the QQ Music SDK: hears when a play key (vkey) arrives.
package com.tencent.miniqqmusic.basic.vkey;

public interface UpdateVKeyInterface {

    void updateVKeyFinished(int errCode, String vKey);
}
