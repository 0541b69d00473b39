/*
 * Encrypts text with AES/CBC/PKCS5Padding and encodes the result as uppercase hex, and decrypt
 * reverses this given the same key string. keySpec derives the AES key from the key string on
 * every call. encrypt puts a fresh random 16-byte IV in front of the ciphertext, so the first 32
 * hex digits of any output are the IV that decrypt reads back.
 */
package com.tencent.qrobotmini.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存数据（如 QQ 的 accesstoken）的加解密：AES/CBC，密钥为 key（包名）的 SHA-256 前 16 字节，
 * 密文为大写十六进制的 随机IV + 密文。
 */
public class StringCrypto {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String key, String text) throws Exception {
        byte[] iv = new byte[16];
        // A new random IV per call makes two encryptions of the same text differ.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : iv) {
            // b & 0xFF stops negative bytes from being sign-extended, so each byte prints as
            // exactly two hex digits.
            sb.append(String.format("%02X", b & 0xFF));
        }
        for (byte b : enc) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String decrypt(String key, String hex) throws Exception {
        // Two hex digits make one byte, and an odd trailing digit is dropped. Input shorter than
        // 32 digits has no full IV, so building the IvParameterSpec throws.
        byte[] all = new byte[hex.length() / 2];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(all, 0, 16));
        // Only the bytes after the 16-byte IV are deciphered. A wrong key or altered data that
        // breaks the padding check makes doFinal throw.
        return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        // Keeping the first 16 bytes of the SHA-256 digest gives a 128-bit AES key, whatever the
        // length of the key string.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        byte[] k = new byte[16];
        System.arraycopy(hash, 0, k, 0, 16);
        return new SecretKeySpec(k, "AES");
    }
}
