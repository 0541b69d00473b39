package com.qr.client;

/**
 * 用户资料，与 com.garbelia.wificlient.Ofuserinfo 相同，另可设置昵称。
 */
public class Ofuserinfo extends com.garbelia.wificlient.Ofuserinfo {

	private String nickName = "";

	@Override
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
