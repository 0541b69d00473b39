// Stand-in for QQ's native voice decoder (used only by the unused video audio): frames pass
// through as 16-bit PCM, 20 ms at 8 kHz mono each.
package com.tencent.mobileqq.utils;

import java.util.Arrays;

public class AudioDecoder {

    private static final int FRAME_BYTES = 8000 / 50 * 2;

    public AudioDecoder(int payloadType) {
    }

    public static int getFrameSize(int payloadType) {
        return FRAME_BYTES;
    }

    public byte[] decode(byte[] data, int length) {
        return Arrays.copyOf(data, length);
    }

    public void release() {
    }
}
