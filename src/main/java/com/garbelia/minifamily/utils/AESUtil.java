/*
 * Both methods pass key and text unchanged to StringCrypto and return its result, so any exception
 * it throws reaches the caller.
 */
package com.garbelia.minifamily.utils;

import com.tencent.qrobotmini.utils.StringCrypto;

/**
 * 本地保存的机器人ID与密码的 AES 加解密，与 StringCrypto 同一算法。
 */
public class AESUtil {

	public static String encrypt(String key, String text) throws Exception {
		return StringCrypto.encrypt(key, text);
	}

	public static String decrypt(String key, String text) throws Exception {
		return StringCrypto.decrypt(key, text);
	}
}
