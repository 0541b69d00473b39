/*
 * The constructor hashes the passphrase once into a key, and every encryptString call reuses it. A
 * fresh Cipher is made per call, so calls do not share cipher state.
 */
package com.qr.client;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录密码的 Blowfish 加密（ECB/PKCS5，密钥为口令的 SHA-1），输出小写十六进制。
 */
public class Blowfish {

	private final SecretKeySpec mKey;

	public Blowfish(String password) {
		// If hashing throws, the key stays null, cipher init then throws inside encryptString, and
		// it returns null.
		SecretKeySpec key = null;
		try {
			key = new SecretKeySpec(MessageDigest.getInstance("SHA-1").digest(password.getBytes("UTF-8")), "Blowfish");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mKey = key;
	}

	/**
	 * @return 密文的十六进制，失败时为 null
	 */
	public String encryptString(String text) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, mKey);
			byte[] enc = cipher.doFinal(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : enc) {
				// Each byte becomes two hex digits, and the mask keeps the sign out, so byte -1
				// prints as ff. A 5-byte text pads to one 8-byte block and gives 16 digits.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
