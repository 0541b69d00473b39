/*
 * Plain record for one online album: mid, cover, title, timeInvalidate and album text, all stored
 * exactly as given. Unlike OnlineMusicPush, it keeps its timeInvalidate string unparsed.
 */
package com.qr.client;

import net.tsz.afinal.annotation.sqlite.Id;

public class OnlineAlbum {
	/**
	 * afinal's Id annotation marks _id as the row key. Here get_id and set_id let callers read or
	 * assign it directly.
	 */
	@Id
	private int _id;
	private String mid;
	private String cover;
	private String title;
	private String timeInvalidate;
	private String album;

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAlbum() {
		return this.album;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMid() {
		return this.mid;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCover() {
		return this.cover;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTimeInvalidate(String timeInvalidate) {
		this.timeInvalidate = timeInvalidate;
	}

	public String getTimeInvalidate() {
		return this.timeInvalidate;
	}
	
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
