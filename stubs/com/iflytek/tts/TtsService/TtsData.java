// Stand-in for the iflytek TTS SDK's TtsData: the list of entries (text, PCM, media, wait...) that one TTS run plays.
package com.iflytek.tts.TtsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Formats: 0 text, 2 record flag, 4 append mark, 5 PCM file, 6 media file, 7 wait (ms).
 */
public class TtsData {

	private static class Item {
		final int format;
		final String text;
		final String flag;
		final int params;

		Item(int format, String text, String flag, int params) {
			this.format = format;
			this.text = text;
			this.flag = flag;
			this.params = params;
		}
	}

	private final String action;
	private final List<Item> items = new ArrayList<Item>();

	public TtsData(String action, boolean append) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void addAppend() {
		items.add(new Item(4, "", "", 0));
	}

	public void addData(int format, String text) {
		addData(format, text, "");
	}

	/** For format 5 the param is the sample rate (22050), for 7 the text is the wait in ms. */
	public void addData(int format, String text, String flag) {
		int params = 0;
		if (format == 5) {
			params = 22050;
		} else if (format == 7) {
			try {
				params = Integer.parseInt(text.trim());
			} catch (NumberFormatException e) {
				params = 0;
			}
		}
		items.add(new Item(format, text, flag, params));
	}

	public int size() {
		return items.size();
	}

	public int getTtsFormat(int i) {
		return items.get(i).format;
	}

	public String getText(int i) {
		return items.get(i).text;
	}

	public String getFlag(int i) {
		return items.get(i).flag;
	}

	public int getParams(int i) {
		return items.get(i).params;
	}
}
