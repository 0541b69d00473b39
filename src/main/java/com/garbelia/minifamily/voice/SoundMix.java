/*
 * Mixes a background track into recorded 16-bit mono audio, one chunk at a time. Call init first,
 * because it closes any open background file and sets the header skip: 44 bytes for .wav paths,
 * none otherwise. Then call openBkFile. For each chunk, call getBkData with the byte offset into
 * the background data, then call process with the same length. mBkData is reused between calls and
 * only grows.
 */
package com.garbelia.minifamily.voice;

import android.content.Context;

import com.tencent.isux.tonytony.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 背景音混音（16位单声道）：按偏移读取背景文件（WAV 跳过 44 字节头），与录音逐采样相加。
 */
public class SoundMix {

    private static final String TAG = "SoundMix";
    private static final int WAV_HEADER = 44;

    private RandomAccessFile mBkFile = null;
    private int mHeader = 0;
    private byte[] mBkData = new byte[0];
    private int mBkLen = 0;

    public SoundMix(Context context) {
    }

    public void init(String bkPath, int sampleRate) {
        closeBkFile();
        mHeader = bkPath != null && bkPath.endsWith(".wav") ? WAV_HEADER : 0;
    }

    public boolean openBkFile(String bkPath) {
        try {
            mBkFile = new RandomAccessFile(bkPath, "r");
            return true;
        } catch (IOException e) {
            Log.w(TAG, "open background failed: " + bkPath);
            mBkFile = null;
            return false;
        }
    }

    /**
     * 背景数据（不含文件头）的字节数。
     */
    public long getLenOfBk() {
        try {
            // Returns zero with no file, on error, or when the file is shorter than the header.
            return mBkFile == null ? 0 : Math.max(0, mBkFile.length() - mHeader);
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 读取偏移 offset 处 len 字节的背景，供下一次 process 使用；背景不足处为静音。
     */
    public int getBkData(long offset, int len) {
        if (mBkData.length < len) {
            mBkData = new byte[len];
        }
        // Zeroing first means a short read or a missing file leaves silence in the unread part.
        java.util.Arrays.fill(mBkData, 0, len, (byte) 0);
        mBkLen = len;
        int read = 0;
        if (mBkFile != null) {
            try {
                // offset counts from the start of the audio data, after the header. Past the end,
                // read returns -1 and the whole chunk stays silent.
                mBkFile.seek(mHeader + offset);
                while (read < len) {
                    int n = mBkFile.read(mBkData, read, len - read);
                    if (n <= 0) {
                        break;
                    }
                    read += n;
                }
            } catch (IOException e) {
                Log.w(TAG, "read background failed");
            }
        }
        // This is the number of real bytes read, which may be less than len. Mixing still uses all
        // len bytes.
        return read;
    }

    /**
     * 录音与背景相加，背景按一半音量。
     */
    public void process(byte[] in, byte[] out, int len, int style) {
        for (int i = 0; i + 1 < len; i += 2) {
            // Both input bytes are read before out is written, so in and out may be the same
            // array.
            int s = (short) ((in[i] & 0xFF) | (in[i + 1] << 8));
            // Samples beyond the last getBkData length are mixed with silence.
            int b = i + 1 < mBkLen ? (short) ((mBkData[i] & 0xFF) | (mBkData[i + 1] << 8)) : 0;
            // Halving rounds toward zero. A sample of 10000 with background 8000 gives 14000, and
            // 30000 with 8000 gives 34000, clamped to 32767.
            int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s + b / 2));
            out[i] = (byte) (v & 0xFF);
            out[i + 1] = (byte) ((v >> 8) & 0xFF);
        }
    }

    public void closeBkFile() {
        if (mBkFile != null) {
            try {
                mBkFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mBkFile = null;
        }
    }
}
