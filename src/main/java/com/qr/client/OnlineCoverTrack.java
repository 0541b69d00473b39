/*
 * Groups a cover and title with a list of OnlineTrackList entries. Each entry carries a slot
 * number, its own cover, title and timeInvalidate string, and a list of OnlineMusic items. Both
 * classes only store what their setters hand them, and every field stays null or zero until set.
 */
package com.qr.client;

import java.util.ArrayList;
import java.util.List;

public class OnlineCoverTrack {

	private String cover;
	private String title;
	private List<OnlineTrackList> trackList;

	public void setTrackList(List<OnlineTrackList> track) {
		this.trackList = track;
	}

	public List<OnlineTrackList> getTrackList() {
		return this.trackList;
	}

	public String getTitle() {
		return this.title;
	}

	public String getCover() {
		return this.cover;
	}

	/**
	 * The setter for cover is named setTrackCover, while its getter is getCover.
	 */
	public void setTrackCover(String cover) {
		this.cover = cover;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * This is a non-static inner class, so each instance needs an enclosing OnlineCoverTrack,
	 * created with outer.new OnlineTrackList().
	 */
	public class OnlineTrackList {
		private int slot;
		private String cover;
		private String title;
		private String timeInvalidate;
		/**
		 * Declared as ArrayList rather than List, so setMusic accepts only an ArrayList.
		 */
		private ArrayList<OnlineMusic> music;

		public void setMusic(ArrayList<OnlineMusic> music) {
			this.music = music;
		}

		public ArrayList<OnlineMusic> getMusic() {
			return this.music;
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

		public void setSlot(int slot) {
			this.slot = slot;
		}

		public int getSlot() {
			return this.slot;
		}
	}
}
