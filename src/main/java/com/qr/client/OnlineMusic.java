/*
 * Read-only record with no setters or constructor, so its fields stay null unless filled
 * externally.
 */
package com.qr.client;

/**
 * 服务器返回的一首歌（Gson 解析）：歌名、歌曲ID与所属专辑名。
 */
public class OnlineMusic {

	private String name;
	private String trackid;
	private String album;

	public String getName() {
		return name;
	}

	public String getTrackid() {
		return trackid;
	}

	public String getAlbum() {
		return album;
	}
}
