/*
 * Adds a feedback echo to 16-bit little-endian mono samples. A ring of 4410 past outputs is read
 * at pos, scaled by 0.45 and added to the current input, and the clamped result overwrites that
 * slot, so each output returns 4410 samples later. init clears the ring before a new recording,
 * and getLastData drains it after the last Process call.
 */
package com.garbelia.minifamily.voice;

/**
 * 回声效果（16位单声道）：输出 = 输入 + 衰减后的延时输出。
 */
public class Echo {

    private static final int DELAY_SAMPLES = 22050 / 5;   // 200 ms
    private static final float DECAY = 0.45f;

    private short[] history = new short[DELAY_SAMPLES];
    private int pos = 0;

    /**
     * @param totalLen 原始录音的字节数（只用于重新开始）
     */
    public void init(int totalLen) {
        history = new short[DELAY_SAMPLES];
        pos = 0;
    }

    public void Process(byte[] in, byte[] out, int len) {
        for (int i = 0; i + 1 < len; i += 2) {
            short s = (short) ((in[i] & 0xFF) | (in[i + 1] << 8));
            // Input 10000 with 20000 stored gives 10000 + 9000 = 19000, while input 30000 gives
            // 39000, clamped to 32767. Both bytes are read before out is written, so in and out
            // may be the same array.
            int v = clamp(s + history[pos] * DECAY);
            history[pos] = (short) v;
            pos = (pos + 1) % DELAY_SAMPLES;
            out[i] = (byte) (v & 0xFF);
            out[i + 1] = (byte) ((v >> 8) & 0xFF);
        }
    }

    /**
     * 输入结束后剩下的回声尾音。
     *
     * @return 写入 out 的采样数（最多 maxLen 字节）
     */
    public int getLastData(byte[] out, int maxLen) {
        // The count is in samples, not bytes: maxLen 2000 gives 1000 samples, which is 2000 bytes
        // written. Each slot is cleared as it is read, so the ring holds silence after one full
        // pass.
        int samples = Math.min(DELAY_SAMPLES, Math.min(maxLen, out.length) / 2);
        for (int i = 0; i < samples; i++) {
            int v = clamp(history[pos] * DECAY);
            history[pos] = 0;
            pos = (pos + 1) % DELAY_SAMPLES;
            out[2 * i] = (byte) (v & 0xFF);
            out[2 * i + 1] = (byte) ((v >> 8) & 0xFF);
        }
        return samples;
    }

    private static int clamp(double v) {
        return (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
    }
}
