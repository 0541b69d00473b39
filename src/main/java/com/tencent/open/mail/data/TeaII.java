package com.tencent.open.mail.data;

import com.tencent.qrobotmini.app.BaseApplication;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * TEA 解密（32 轮，8 字节一组），密钥为包名的 MD5，结果去掉末尾的 0 后按 UTF-8 转成字符串。
 */
public class TeaII {

    private static final int DELTA = 0x9E3779B9;

    public static String decryptByTea(byte[] data) throws Exception {
        int[] key = toInts(MessageDigest.getInstance("MD5").digest(
                BaseApplication.getInstance().getContext().getPackageName().getBytes("UTF-8")));
        ByteBuffer in = ByteBuffer.wrap(data);
        ByteBuffer out = ByteBuffer.allocate(data.length / 8 * 8);
        while (in.remaining() >= 8) {
            int v0 = in.getInt();
            int v1 = in.getInt();
            int sum = DELTA * 32;
            for (int i = 0; i < 32; i++) {
                v1 -= ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
                v0 -= ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
                sum -= DELTA;
            }
            out.putInt(v0);
            out.putInt(v1);
        }
        byte[] plain = out.array();
        int len = plain.length;
        while (len > 0 && plain[len - 1] == 0) {
            len--;
        }
        return new String(plain, 0, len, "UTF-8");
    }

    private static int[] toInts(byte[] b) {
        ByteBuffer buf = ByteBuffer.wrap(b);
        return new int[]{buf.getInt(), buf.getInt(), buf.getInt(), buf.getInt()};
    }
}
