/*
 * Bundles one push's music list, slot count and invalidate string. The constructor converts the
 * string to a Date once.
 */
package com.qr.client;

import com.garbelia.minifamily.utils.MyDate;

import java.util.Date;
import java.util.List;

public class OnlineMusicPush {
	private List<OnlineMusic> musicList = null;
	private int slotNum = 0;
	private String invalidate = "";
	private Date date;

	public OnlineMusicPush(List<OnlineMusic> list, int num, String invalide) {
		this.musicList = list;
		this.slotNum = num;
		this.invalidate = invalide;
		// The string is parsed once, here, with MyDate.formatStamp, and getPushDate returns this
		// stored result. The raw string has no getter.
		date = MyDate.formatStamp(invalidate);
	}

	public int getPushNum() {
		return this.slotNum;
	}

	public List<OnlineMusic> getPushTrackList() {
		return this.musicList;
	}

	public Date getPushDate() {
		return this.date;
	}
}
