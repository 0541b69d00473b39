/*
 * A lazily created process-wide instance, built under a double-checked lock on the class, holds a
 * map from key to text. It also holds one key string, which updateNewKey sets and getNewNewKey
 * returns. getStore returns "" for an unknown key.
 */
package com.garbelia.minifamily.utils;

import java.util.HashMap;
import java.util.Map;

public class MagicTextFileManager {

	private static MagicTextFileManager instance = null;
	private Map<String, String> textList = new HashMap<String, String>();
	private String _key = "";

	public static MagicTextFileManager getInstance() {
		if (instance == null) {
			synchronized (MagicTextFileManager.class) {
				if (instance == null) {
					instance = new MagicTextFileManager();
				}
			}
		}
		return instance;

	}

	public void storeText(String key, String text) {
		textList.put(key, text);
	}

	public String getStore(String index) {
		String text = "";

		if (textList.containsKey(index))
			text = textList.get(index);

		return text;
	}

	public void updateNewKey(String key) {
		_key = key;
	}

	public String getNewNewKey() {
		return _key;
	}
}
