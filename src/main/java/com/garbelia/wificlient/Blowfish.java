package com.garbelia.wificlient;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录密码加密: Blowfish (ECB, PKCS5 padding) with the UTF-8 bytes of the key, written as
 * lowercase hex. The server decrypts with the same key.
 */
public class Blowfish {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private final SecretKeySpec mKey;

    public Blowfish(String key) {
        mKey = new SecretKeySpec(key.getBytes(UTF_8), "Blowfish");
    }

    public String encryptString(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, mKey);
            byte[] data = cipher.doFinal(plain.getBytes(UTF_8));
            char[] out = new char[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                out[2 * i] = HEX[(data[i] >> 4) & 0xF];
                out[2 * i + 1] = HEX[data[i] & 0xF];
            }
            return new String(out);
        } catch (Exception e) {
            throw new IllegalStateException("Blowfish not available", e);
        }
    }
}
