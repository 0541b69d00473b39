// Stand-in for QQ's native voice encoder (used only by the unused video talk-back): frames pass
// through as 16-bit PCM.
package com.tencent.mobileqq.utils;

import java.util.Arrays;

public class AudioEncoder {

    public AudioEncoder(int codecType) {
    }

    public byte[] encode(byte[] pcm, int length) {
        return Arrays.copyOf(pcm, length);
    }

    public void release() {
    }
}
