package com.qr.client;

/**
 * 登录密码的 Blowfish 加密，与 com.garbelia.wificlient.Blowfish 相同。
 */
public class Blowfish extends com.garbelia.wificlient.Blowfish {

	public Blowfish(String key) {
		super(key);
	}
}
