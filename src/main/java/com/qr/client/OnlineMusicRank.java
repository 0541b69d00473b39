/*
 * Pairs an OnlineMusic with an integer times count. Both are public fields that the getters and
 * setters also reach.
 */
package com.qr.client;

public class OnlineMusicRank {
	public int times;
	public OnlineMusic music;

	public OnlineMusicRank(OnlineMusic music, String name, int times) {
		this.music = music;
		this.times = times;
	}

	public OnlineMusic getMusic() {
		return this.music;
	}

	public void setName(OnlineMusic music) {
		this.music = music;
	}

	public int getTimes() {
		return this.times;
	}

	public void setTimes(int times) {
		this.times = times;
	}
}
